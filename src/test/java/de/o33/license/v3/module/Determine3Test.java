/*
 * Runs Determine3 on three licences it must refuse: a missing file, a plain properties file and a
 * clear-signed file whose signature cannot be verified. For each it checks that success stays
 * false, the module instance ends up disabled and the log holds the matching cause.
 */
package de.o33.license.v3.module;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vertico.starface.module.core.model.Module;
import de.vertico.starface.module.core.model.ModuleInstance;
import de.vertico.starface.module.core.runtime.StandInRuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.commons.logging.impl.SimpleLog;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Determine3Test {

    @TempDir
    File folder;

    @Test
    void refusedLicenseDeactivatesTheModule() throws IOException {
        Files.writeString(new File(folder, "license.txt").toPath(), "productNumber=OB-4711\n");
        // armoured and clear-signed, but signed with no key at all
        Files.writeString(new File(folder, "license.asc").toPath(), "-----BEGIN PGP SIGNED MESSAGE-----\n"
                + "Hash: SHA256\n\nproductNumber=OB-4711\nmaxAllowedUser=10\n"
                + "-----BEGIN PGP SIGNATURE-----\n\niQEzBAEBCAAdFiEE\n=AAAA\n-----END PGP SIGNATURE-----\n");

        // Only file names are given; the files are in the temporary folder that is passed to the
        // runtime environment below.
        assertRefused("missing.asc", "Missing license.");
        assertRefused("license.txt", "Not a license file.");
        assertRefused("license.asc", "PGP key tampered.");
    }

    private void assertRefused(String license, String cause) {
        StringBuilder logged = new StringBuilder();
        // Captures every logged message instead of printing it; a fresh log, module and instance
        // for each call keep the cases apart.
        SimpleLog log = new SimpleLog("Determine3") {
            @Override
            protected void log(int type, Object message, Throwable t) {
                logged.append(message);
            }
        };
        Module module = new Module();
        module.setInputVar("PRODUCT_NUMBER", "OB-4711");
        ModuleInstance moduleInstance = new ModuleInstance("o33-module-1");

        Determine3 determine3 = new Determine3();
        determine3.license = license;
        determine3.execute(new StandInRuntimeEnvironment(folder, log, module, moduleInstance));

        assertFalse(determine3.success, license);
        assertTrue(moduleInstance.getDisabled(), license);
        // The cause follows the fixed heading after a blank line and a dash.
        assertTrue(logged.toString().contains("There is an issue with your license:\n\n - " + cause), logged::toString);
    }
}
