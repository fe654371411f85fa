package de.o33.license.v3.bo.validate.condition;

import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.persistence.connector.GroupHandler;

/**
 * Compares the number of accounts in one group with a licensed maximum. The group's name and
 * member count are read once in the constructor. As a result, isValid and getError reflect the
 * group as it was when the condition was built.
 */
public class MaxAllowedGroupUsersCondition
    implements Condition
{
    private final Integer maxAllowedUsers;
    private final String groupName;
    private final int groupSize;

    public MaxAllowedGroupUsersCondition( IRuntimeEnvironment context,
                                          Integer groupId,
                                          Integer maxAllowedUsers )
    {
        this.maxAllowedUsers = maxAllowedUsers;
        this.groupName = ((GroupHandler) context.provider().fetch( GroupHandler.class )).getGroupById( groupId ).getName();
        this.groupSize = ((GroupHandler) context.provider().fetch( GroupHandler.class )).getAccountsForGroup( groupId ).size();
    }

    @Override
    public boolean isValid()
    {
        // The limit is inclusive: a group of 5 against a maximum of 5 is valid, while 6 is not.
        return groupSize <= maxAllowedUsers;
    }

    @Override
    public String getError()
    {
        return "This license is only valid for a group of max. " + maxAllowedUsers + " user account(s)." +
               " You currently have " + groupSize + " account(s) assigned to group " + groupName + ".";
    }
}
