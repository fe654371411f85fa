/*
 * Checks the module's license file on each run and reports the result through output variables.
 * execute delegates to handleLicense, which resolves the file resource, builds a LicenseFileBO and
 * branches three ways. If every condition is valid, it sets success and the encoded user limit. If
 * the version is the only failure, it runs an automatic update and re-enters execute. Otherwise it
 * prints the causes. Whenever execute ends with success still false, it logs the collected error
 * text and disables this module instance.
 */
package de.o33.license.v3.module;

import de.o33.license.v3.bo.CallboardLicenseStringBO;
import de.o33.license.v3.bo.LicenseFileBO;
import de.o33.license.v3.bo.update.UpdateLicenseBO;
import de.o33.license.v3.exception.AutoUpdateFailedException;
import de.o33.license.v3.exception.ErrorParsingLicenseException;
import de.o33.license.v3.exception.ErrorReadingLicenseException;
import de.o33.license.v3.exception.FetchLicenseException;
import de.o33.license.v3.exception.FileIsNotPGPException;
import de.o33.license.v3.exception.InvalidPublicKeyException;
import de.o33.license.v3.exception.LicensePersistenceException;
import de.o33.license.v3.exception.MissingLicenseFileException;
import de.o33.license.v3.exception.ReplaceLicenseException;
import de.o33.license.v3.exception.TamperedLicenseException;
import de.o33.license.v3.util.DateTimeUtil;
import de.o33.license.v3.util.IDateTimeUtil;
import de.vertico.starface.module.core.ModuleRegistry;
import de.vertico.starface.module.core.model.ModuleInstance;
import de.vertico.starface.module.core.model.ModuleInstanceProject;
import de.vertico.starface.module.core.model.VariableType;
import de.vertico.starface.module.core.model.Visibility;
import de.vertico.starface.module.core.runtime.IBaseExecutable;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.annotations.Function;
import de.vertico.starface.module.core.runtime.annotations.InputVar;
import de.vertico.starface.module.core.runtime.annotations.OutputVar;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.commons.logging.Log;

/**
 * success and retries are instance fields, so the nested execute calls made after an update share
 * them.
 */
@Function(visibility = Visibility.Private)
public class Determine3 implements IBaseExecutable {

    private static final String ERROR_MSG = "There is an issue with your license:\n";

    @InputVar(type = VariableType.FILE_RESOURCE)
    public String license;

    @InputVar(type = VariableType.STRING)
    public String productNumberVarName;

    /**
     * Used only when it holds exactly one inner list, which is passed to LicenseFileBO; otherwise
     * null is passed, so two groups behave like none.
     */
    @InputVar(type = VariableType.LIST)
    public ArrayList<ArrayList<String>> groupLoginIds;

    @InputVar(type = VariableType.STRING)
    public String webhookUrl = "http://license.vendor.example:8000/hooks/create-muv-license-webhook";

    /**
     * Stays false unless handleLicense finds every condition valid; execute reads it afterwards to
     * decide on logging and deactivation.
     */
    @OutputVar(type = VariableType.BOOLEAN)
    public boolean success = false;

    @OutputVar(type = VariableType.STRING)
    public String encMaxAllowedUsers = "";

    // Limits how often execution is retried after an automatic license update.
    private int retries = 0;

    @Override
    public void execute(IRuntimeEnvironment context) {

        final Log log = context.getLog();

        // If handleLicense returns normally without success, only this header is logged.
        StringBuilder sb = new StringBuilder(ERROR_MSG);
        try {
            handleLicense(context, DateTimeUtil.getInstance());
        } catch (MissingLicenseFileException
                | AutoUpdateFailedException
                | ErrorReadingLicenseException
                | ErrorParsingLicenseException
                | TamperedLicenseException
                | InvalidPublicKeyException
                | FileIsNotPGPException
                | LicensePersistenceException
                | FetchLicenseException
                | ReplaceLicenseException e) {
            // Appends the failure's fixed text, e.g. a missing file adds " - Missing license. - "
            // on its own line.
            sb.append("\n - ").append(e.getMessage()).append(" - \n");
        } catch (Exception e) {
            // Covers URISyntaxException and InterruptedException, which handleLicense declares, as
            // well as runtime errors.
            sb.append("\n - Error in module.\n");
        }

        // A nested execute that succeeded during a retry has already set the shared field, so this
        // outer check passes too.
        if (!this.success) {
            log.error(sb.toString());
            deactivate(context);
        }
    }

    void handleLicense(IRuntimeEnvironment context, IDateTimeUtil dateTimeUtil) throws LicensePersistenceException, ErrorReadingLicenseException, TamperedLicenseException, ErrorParsingLicenseException, FileIsNotPGPException, InvalidPublicKeyException, FetchLicenseException, ReplaceLicenseException, AutoUpdateFailedException, URISyntaxException, MissingLicenseFileException, InterruptedException {
        // A null result means the FILE_RESOURCE input has no file behind it.
        File path = context.findResourceFile(this.license);
        if (path == null) {
            throw new MissingLicenseFileException();
        } else {
            LicenseFileBO licenseFileBO;
            if (this.groupLoginIds != null && this.groupLoginIds.size() == 1) {
                licenseFileBO = new LicenseFileBO(context, path.getPath(), this.productNumberVarName, this.groupLoginIds.get(0), dateTimeUtil);
            } else {
                licenseFileBO = new LicenseFileBO(context, path.getPath(), this.productNumberVarName, null, dateTimeUtil);
            }
            if (licenseFileBO.allValid()) {
                this.success = true;
                this.encMaxAllowedUsers = (new CallboardLicenseStringBO()).getMaxAllowedUsersAsEncodedString(licenseFileBO);
            } else if (licenseFileBO.getNumInvalidConditions() == 1 && licenseFileBO.isInvalidVersion()) {
                UpdateLicenseBO updateLicenseBO = new UpdateLicenseBO(context, licenseFileBO.getLicenseDTO(), this.webhookUrl);
                updateLicenseBO.execute();
                // retries starts at 0 and is not reset. The first and second version-only failures
                // each sleep a second and re-run execute. The third still runs the update but
                // returns without re-entering.
                this.retries++;
                if (this.retries <= 2) {
                    Thread.sleep(1000);
                    execute(context);
                }
            } else {
                licenseFileBO.printInvalidCauses();
            }
        }
    }
    /**
     * Turns off the current instance through the registry only if it is not already disabled; any
     * exception here is discarded, so failing to deactivate does not propagate from execute.
     */
    private void deactivate(IRuntimeEnvironment context) {

        try {

            final ModuleInstance thisInstance = context.getInvocationInfo().getModuleInstance();
            final ModuleRegistry moduleRegistry = context.provider().fetch(ModuleRegistry.class);

            if (!thisInstance.getDisabled()) {
                final ModuleInstanceProject editableInstance = moduleRegistry.getInstance4Edit(thisInstance.getId());
                moduleRegistry.activateModuleInstance(editableInstance, false);
                Thread.sleep(100);
                moduleRegistry.updateModuleInstance(editableInstance);
            }
        } catch (Exception ignore) {
        }
    }
}
