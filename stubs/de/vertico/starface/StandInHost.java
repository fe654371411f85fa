// Stand-in for STARFACE (the host PBX, not on any registry): does the host's part at module start. It sets up a
// small PBX, sets the input variables of the licence check Determine3, calls it and prints its output variables.
// Usage: StandInHost <licence file> [queue name ...]
package de.vertico.starface;

import de.o33.license.v3.module.Determine3;
import de.starface.license.manager.LicenseComponent;
import de.starface.license.manager.ws.beans.license.License;
import de.vertico.starface.module.core.model.Module;
import de.vertico.starface.module.core.model.ModuleInstance;
import de.vertico.starface.module.core.runtime.StandInRuntimeEnvironment;
import de.vertico.starface.persistence.connector.PersonAndAccountHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.logging.impl.SimpleLog;

public class StandInHost {
    public static void main(String[] args) {
        if (args.length == 0) {
            System.err.println("Usage: StandInHost <licence file> [queue name ...]");
            System.exit(2);
        }
        Module module = new Module();
        module.setInputVar("PRODUCT_NUMBER", "OB-4711");
        ModuleInstance moduleInstance = new ModuleInstance("o33-module-1");
        SimpleLog log = new SimpleLog("Determine3");
        log.setLevel(SimpleLog.LOG_LEVEL_DEBUG);
        StandInRuntimeEnvironment context = new StandInRuntimeEnvironment(new File("."), log, module, moduleInstance);
        PersonAndAccountHandler accounts = context.provider().fetch(PersonAndAccountHandler.class);
        for (String login : Arrays.asList("alice", "bob", "carol")) {
            accounts.addLocalAccount(PersonAndAccountHandler.AccountType.PERSON, login);
        }
        context.provider().fetch(LicenseComponent.class).setServerLicense(new License("SF-1234-5678-9ABC"));

        Determine3 determine3 = new Determine3();
        determine3.license = args[0];
        if (args.length > 1) {
            determine3.groupLoginIds = new ArrayList<>();
            determine3.groupLoginIds.add(new ArrayList<>(Arrays.asList(args).subList(1, args.length)));
        }
        determine3.webhookUrl = "http://localhost:8000/hooks/create-muv-license-webhook";
        determine3.execute(context);

        System.out.println("success = " + determine3.success);
        System.out.println("encMaxAllowedUsers = " + determine3.encMaxAllowedUsers);
        System.out.println("module instance disabled = " + moduleInstance.getDisabled());
    }
}
