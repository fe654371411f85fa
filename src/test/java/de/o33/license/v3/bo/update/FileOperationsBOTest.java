/*
 * Checks that replaceLicense overwrites an existing licence file with the new text plus one line
 * break, under two STARFACE versions set through the starface.version system property. It also
 * checks that the method throws ReplaceLicenseException for a file that does not exist.
 */
package de.o33.license.v3.bo.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.o33.license.v3.exception.ReplaceLicenseException;
import de.vertico.starface.module.core.model.Module;
import de.vertico.starface.module.core.model.ModuleInstance;
import de.vertico.starface.module.core.runtime.StandInRuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.logging.impl.SimpleLog;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileOperationsBOTest {
    private static final String NEW_LICENSE = "-----BEGIN PGP SIGNED MESSAGE-----\nproductNumber=OB-4711 'quoted'\n";

    @TempDir
    Path folder;

    private final FileOperationsBO fileOperationsBO = new FileOperationsBO(
            new StandInRuntimeEnvironment(new File("."), new SimpleLog("test"), new Module(), new ModuleInstance("m")));

    /**
     * Clears the property the test sets, so later tests see the default version again.
     */
    @AfterEach
    void resetVersion() {
        System.clearProperty("starface.version");
    }

    @Test
    void replaceLicenseAsRoot() throws Throwable {
        // Needs write access to /var, so the test fails for a user who may not create this
        // directory.
        Files.createDirectories(Path.of("/var/starface/module/modules/repo"));
        for (String version : new String[] {"6.4.2.9", "6.4.3.0"}) {
            System.setProperty("starface.version", version);
            // A separate file per version, each starting as "old", so one pass cannot see the
            // other's result.
            Path license = Files.writeString(folder.resolve("license-" + version + ".asc"), "old");

            fileOperationsBO.replaceLicense(license.toString(), NEW_LICENSE);

            assertEquals(NEW_LICENSE + "\n", Files.readString(license), version);
        }

        String missing = folder.resolve("missing.asc").toString();
        assertThrows(ReplaceLicenseException.class, () -> fileOperationsBO.replaceLicense(missing, NEW_LICENSE));
    }
}
