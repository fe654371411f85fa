/*
 * Runs UpdateLicenseBO against a LicenseServer on a local port, which refuses the request, and
 * expects AutoUpdateFailedException with a refusal message. Once that server is stopped, the same
 * URL must give FetchLicenseException instead.
 */
package de.o33.license.v3.bo.update;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import de.o33.license.server.LicenseServer;
import de.o33.license.v3.dto.LicenseDTO;
import de.o33.license.v3.exception.AutoUpdateFailedException;
import de.o33.license.v3.exception.FetchLicenseException;
import de.vertico.starface.module.core.model.Module;
import de.vertico.starface.module.core.model.ModuleInstance;
import de.vertico.starface.module.core.runtime.StandInRuntimeEnvironment;

import java.io.File;

import org.apache.commons.logging.impl.SimpleLog;
import org.junit.jupiter.api.Test;

class UpdateLicenseBOTest {
    private static final String WEBHOOK_PATH = "/hooks/create-muv-license-webhook";

    private final StandInRuntimeEnvironment context =
            new StandInRuntimeEnvironment(new File("."), new SimpleLog("test"), new Module(), new ModuleInstance("m"));
    private final LicenseDTO oldLicense = LicenseDTO.builder()
            .withAbsolutePath("/tmp/license.asc")
            .withProductNumber("OB-4711")
            .withServerLicenseKey("SF12-34AB-56CD")
            .createLicenseDTO();

    @Test
    void licenseServerRefusalOrSilenceEndsTheUpdate() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = LicenseServer.start(0);
        String webhookUrl = "http://localhost:" + server.getAddress().getPort() + WEBHOOK_PATH;
        try {
            AutoUpdateFailedException refusal = assertThrows(AutoUpdateFailedException.class,
                    () -> new UpdateLicenseBO(context, oldLicense, webhookUrl).execute());
            // The bracketed part must be 36 lowercase hex digits and dashes, the length of a UUID
            // in text form.
            assertTrue(refusal.getMessage().matches("OB number not recognized\\. \\([0-9a-f-]{36}\\)"), refusal::getMessage);
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server bound.
            server.stop(0);
        }

        // Nothing listens on that port now, so the request itself fails.
        assertThrows(FetchLicenseException.class, () -> new UpdateLicenseBO(context, oldLicense, webhookUrl).execute());
    }
}
