/*
 * Builds a small PBX and runs the same kinds of conditions through ValidatorBO twice. The first
 * run uses limits and values the PBX meets and expects no error. The second breaks each condition
 * and expects exactly one message per condition, in the order the conditions were added. The
 * expected texts pin the wording of every condition's error message, so changing one means
 * changing this test too.
 */
package de.o33.license.v3.bo.validate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.o33.license.v3.bo.validate.condition.Condition;
import de.o33.license.v3.bo.validate.condition.ExpirationDateCondition;
import de.o33.license.v3.bo.validate.condition.MaxAllowedCallboardAgentsCondition;
import de.o33.license.v3.bo.validate.condition.MaxAllowedGroupUsersCondition;
import de.o33.license.v3.bo.validate.condition.MaxAllowedUsersCondition;
import de.o33.license.v3.bo.validate.condition.ProductNumberCondition;
import de.o33.license.v3.bo.validate.condition.StarfaceServerLicenseCondition;
import de.o33.license.v3.bo.validate.condition.StarfaceVersionCondition;
import de.o33.license.v3.util.DateTimeUtil;
import de.starface.license.manager.LicenseComponent;
import de.starface.license.manager.ws.beans.license.License;
import de.starface.rest.events.RestQueueEvents;
import de.vertico.starface.module.core.model.Module;
import de.vertico.starface.module.core.model.ModuleInstance;
import de.vertico.starface.module.core.runtime.StandInRuntimeEnvironment;
import de.vertico.starface.persistence.connector.GroupHandler;
import de.vertico.starface.persistence.connector.PersonAndAccountHandler;

import java.io.File;
import java.time.ZonedDateTime;
import java.util.List;

import org.apache.commons.logging.impl.SimpleLog;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ValidatorBOTest {
    /**
     * A fixed past instant, so the expiry message below can be built from it exactly.
     */
    private static final ZonedDateTime EXPIRED = ZonedDateTime.parse("2020-01-31T00:00:00+01:00");

    private StandInRuntimeEnvironment context;

    @BeforeEach
    void setUpPbx() {
        // Matches the version pattern of the passing test and not the pattern of the failing one.
        System.setProperty("starface.version", "6.7.1.16");
        Module module = new Module();
        module.setInputVar("PRODUCT_NUMBER", "OB-4711");
        module.setInputVar("CALLBOARD_PRODUCT", "OB-0815");
        context = new StandInRuntimeEnvironment(new File("."), new SimpleLog("test"), module, new ModuleInstance("m"));
        PersonAndAccountHandler accounts = context.provider().fetch(PersonAndAccountHandler.class);
        // Three person accounts: a user limit of 3 passes, and a limit of 2 fails with "You
        // currently have 3".
        for (String login : List.of("alice", "bob", "carol")) {
            accounts.addLocalAccount(PersonAndAccountHandler.AccountType.PERSON, login);
        }
        GroupHandler groups = context.provider().fetch(GroupHandler.class);
        // The Support group has three members, so its limit behaves the same way: 3 passes and 2
        // fails.
        groups.addGroup(10, "Support", 1, 2, 3);
        // Two agents log in to group 10 and the third to another group, so the Support queue
        // counts 2 active agents.
        groups.login(1, 10);
        groups.login(2, 10);
        groups.login(3, 11);
        // Links the queue name Support to the same id as the group.
        context.provider().fetch(RestQueueEvents.class).addQueue("Support", 10);
        context.provider().fetch(LicenseComponent.class).setServerLicense(new License("SF12-34AB-56CD"));
    }

    @AfterEach
    void resetVersion() {
        System.clearProperty("starface.version");
    }

    @Test
    void conditionsMetByThePbx() {
        // Every limit equals the PBX's count, so reaching a limit is allowed. The server key
        // passes in lower case and without dashes, and the blank queue name is not reported as a
        // missing queue.
        ValidatorBO validator = validator(
                new ProductNumberCondition(context, "OB-4711"),
                new ProductNumberCondition(context, "CALLBOARD_PRODUCT", "OB-0815"),
                new ExpirationDateCondition(DateTimeUtil.getInstance(), ZonedDateTime.now().plusDays(1)),
                new StarfaceVersionCondition("6\\.7\\..*"),
                new StarfaceServerLicenseCondition(context, "sf1234ab56cd"),
                new MaxAllowedUsersCondition(context, 3),
                new MaxAllowedGroupUsersCondition(context, 10, 3),
                // agent 3 is in the queue but not logged in to it
                new MaxAllowedCallboardAgentsCondition(context, List.of("Support", " "), 2));

        assertTrue(validator.allValid(), () -> validator.getErrors().toString());
        assertFalse(validator.isInvalid(StarfaceVersionCondition.class));
    }

    @Test
    void conditionsBrokenByThePbx() {
        // The second product condition names an input variable that is not set, which counts as a
        // mismatch. The server key differs only in its last character, and Sales has no queue.
        ValidatorBO validator = validator(
                new ProductNumberCondition(context, "OB-9999"),
                new ProductNumberCondition(context, "MISSING_VAR", "OB-4711"),
                new ExpirationDateCondition(DateTimeUtil.getInstance(), EXPIRED),
                new StarfaceVersionCondition("7\\..*"),
                new StarfaceServerLicenseCondition(context, "SF12-34AB-56CE"),
                new MaxAllowedUsersCondition(context, 2),
                new MaxAllowedGroupUsersCondition(context, 10, 2),
                new MaxAllowedCallboardAgentsCondition(context, List.of("Support"), 1),
                new MaxAllowedCallboardAgentsCondition(context, List.of("Sales"), 5));

        // Errors follow the order of the conditions. The version message shows the pattern as
        // written, and the missing-queue message ends with a space.
        assertEquals(List.of(
                "This license is not issued for this module.",
                "This license is not issued for this module.",
                "This license exceeds its expiration date. It was valid until "
                        + DateTimeUtil.getInstance().format_EEEE_MMM_DD_YYYY(EXPIRED) + ".",
                "This license is only valid for STARFACE versions 7\\..*.",
                "This license is not registered for this STARFACE Server License",
                "This license is only valid for max. 2 user account(s). You currently have 3 account(s).",
                "This license is only valid for a group of max. 2 user account(s). "
                        + "You currently have 3 account(s) assigned to group Support.",
                "This license is only valid for a total number of 1 active agents. There are currently 2 active agents.",
                "Callboard configuration seems to be invalid. Cannot find any iQueue with name Sales. "),
                validator.getErrors());
        assertTrue(validator.isInvalid(StarfaceVersionCondition.class));
    }

    /**
     * Adds the conditions in argument order, the order getErrors is expected to follow.
     */
    private static ValidatorBO validator(Condition... conditions) {
        ValidatorBO validator = new ValidatorBO();
        for (Condition condition : conditions) {
            validator.addCondition(condition);
        }
        return validator;
    }
}
