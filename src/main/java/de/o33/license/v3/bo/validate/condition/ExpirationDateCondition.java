/*
 * Checks a license's end time against the current time from an injected date-time utility. The
 * failure message shows the end time as that utility formats it.
 */
package de.o33.license.v3.bo.validate.condition;

import de.o33.license.v3.util.IDateTimeUtil;

import java.time.ZonedDateTime;

public class ExpirationDateCondition
    implements Condition
{
    private final IDateTimeUtil dateTimeUtil;
    private final ZonedDateTime validUntil;

    public ExpirationDateCondition( IDateTimeUtil dateTimeUtil,
                                    ZonedDateTime validUntil )
    {
        this.dateTimeUtil = dateTimeUtil;
        this.validUntil = validUntil;
    }

    @Override
    public boolean isValid()
    {
        ZonedDateTime now = dateTimeUtil.now();
        // The check is strict, so at the exact end instant the license already counts as expired.
        return now.isBefore( validUntil );
    }

    @Override
    public String getError()
    {
        return "This license exceeds its expiration date. It was valid until " + dateTimeUtil.format_EEEE_MMM_DD_YYYY( validUntil ) + ".";
    }
}
