/*
 * Fetches an updated license from a webhook and writes it over the current license file. execute
 * first calls fetchLicense, which builds the request URL from the old license and the running
 * release version, sends it through HttpBO and maps the JSON reply onto ResponseDTO. Only a reply
 * that reports success and carries a non-blank file reaches replaceLicense, which passes the file
 * text and the old license's path to FileOperationsBO.
 */
package de.o33.license.v3.bo.update;

import de.o33.license.v3.dto.LicenseDTO;
import de.o33.license.v3.dto.ResponseDTO;
import de.o33.license.v3.exception.AutoUpdateFailedException;
import de.o33.license.v3.exception.FetchLicenseException;
import de.o33.license.v3.exception.ReplaceLicenseException;
import de.vertico.starface.StarfaceReleaseInfo;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Objects;

import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriBuilderException;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.map.ObjectMapper;

public class UpdateLicenseBO {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final IRuntimeEnvironment context;
    private final FileOperationsBO fileOperationsBO;
    private final LicenseDTO oldLicense;
    private final String webhookUrl;

    public UpdateLicenseBO(IRuntimeEnvironment context, LicenseDTO oldLicense, String webhookUrl) {
        this.context = context;
        this.fileOperationsBO = new FileOperationsBO(context);
        this.oldLicense = oldLicense;
        this.webhookUrl = webhookUrl;
    }

    public void execute() throws FetchLicenseException, ReplaceLicenseException, AutoUpdateFailedException,
            URISyntaxException {
        ResponseDTO response = fetchLicense();
        replaceLicense(response);
    }

    private ResponseDTO fetchLicense() throws FetchLicenseException, AutoUpdateFailedException, URISyntaxException {
        try {
            context.getLog().debug("Trying to fetch updated license...");
            String responseAsString = new HttpBO().execute(prepareUrl(webhookUrl));
            // requireNonNull turns a null body, response or file into a NullPointerException. The
            // catch below wraps it in FetchLicenseException, together with network and JSON
            // errors.
            ResponseDTO response = MAPPER.readValue(Objects.requireNonNull(responseAsString), ResponseDTO.class);
            // Do we have valid data for automatic update?
            if (!Objects.requireNonNull(response).isSuccess()
                    || StringUtils.isBlank(Objects.requireNonNull(response.getFile()))) {
                // Seems not...
                throw new AutoUpdateFailedException(response.getMessage());
            }
            context.getLog().debug("Updated license successfully fetched!");
            return response;
        } catch (NullPointerException | IOException e) {
            throw new FetchLicenseException(e);
        }
    }

    private String prepareUrl(String path) throws URISyntaxException {
        try {
            String productNumber = oldLicense.getProductNumber();
            String starfaceServerLicense = oldLicense.getServerLicenseKey();
            String starfaceVersion = StarfaceReleaseInfo.getVersion();

            return UriBuilder.fromPath(path)
                    .queryParam("o", productNumber)
                    .queryParam("l", starfaceServerLicense)
                    .queryParam("v", starfaceVersion)
                    .build().toString();
        } catch (IllegalArgumentException | UriBuilderException e) {
            // Builder errors are rethrown as the checked URISyntaxException. Its input is the text
            // Invalid Url and its reason is the original message.
            throw new URISyntaxException("Invalid Url", e.getMessage());
        }
    }

    private void replaceLicense(ResponseDTO response) throws ReplaceLicenseException {
        try {
            context.getLog().debug("Trying to replace existing with updated license...");
            // Any exception here becomes a ReplaceLicenseException without its cause, so the
            // success message below is logged only after a completed write.
            fileOperationsBO.replaceLicense(oldLicense.getAbsolutePath(), response.getFile());
        } catch (Exception e) {
            throw new ReplaceLicenseException();
        }
        context.getLog().debug("License successfully replaced!");
    }
}
