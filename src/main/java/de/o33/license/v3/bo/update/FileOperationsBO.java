/*
 * Replaces the contents of an existing license file by running shell commands as root: it first
 * checks that the target is a regular file, then overwrites it with the new text using echo. Every
 * command goes through executeCommand, which reads the running release version. From 6.4.3 on, the
 * command is written to a temporary script in the module repo directory and run with sudo through
 * the platform's execute-as-root.sh helper. On older releases the command is piped into a root
 * bash over standard input. Any failure reaches callers as ReplaceLicenseException.
 */
package de.o33.license.v3.bo.update;

import de.o33.license.v3.exception.ReplaceLicenseException;
import de.vertico.starface.Defaults;
import de.vertico.starface.StarfaceReleaseInfo;
import de.vertico.starface.helpers.runtime.ExecutionResult;
import de.vertico.starface.helpers.runtime.ProcessExecutor;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.lang3.StringUtils;

class FileOperationsBO {
    /**
     * The %s is filled with a random UUID, so each temporary script gets its own file name.
     */
    private static final String STARFACE_MODULE_REPO_PATH = "/var/starface/module/modules/repo/%s.sh";
    /**
     * Both placeholders sit inside single quotes, so writeFile passes both values through
     * escapeSingleQuotes first.
     */
    private static final String WRITE_FILE_CMD = "echo '%s' > '%s'";
    /**
     * The test exits with status 0 only when a regular file exists at the path.
     */
    private static final String FILE_EXISTS_CMD = "[ -f %s ]";

    private final IRuntimeEnvironment context;

    FileOperationsBO(IRuntimeEnvironment context) {
        this.context = context;
    }

    /**
     * Any exception from the checks, including the ReplaceLicenseException thrown inside the try,
     * is replaced by a new ReplaceLicenseException with no cause attached.
     */
    void replaceLicense(String oldLicensePath, String newLicense) throws ReplaceLicenseException {
        try {
            // The || short-circuits, so writeFile runs only when the file already exists; a path
            // with no file is never created.
            if (!fileExists(oldLicensePath) || !writeFile(oldLicensePath, newLicense)) {
                throw new ReplaceLicenseException();
            }
        } catch (Exception e) {
            throw new ReplaceLicenseException();
        }
    }

    private boolean fileExists(String path) throws Exception {
        String command = String.format(FILE_EXISTS_CMD, path);
        return executeCommand(command) == 0;
    }

    private boolean writeFile(String path, String content) throws Exception {
        // For example, the content it's becomes it'\''s, so the shell sees 'it'\''s', which is it,
        // an escaped quote, then s.
        String command = String.format(WRITE_FILE_CMD, escapeSingleQuotes(content), escapeSingleQuotes(path));
        return executeCommand(command) == 0;
    }

    // makes a value safe to embed inside a single-quoted shell string
    private static String escapeSingleQuotes(String value) {
        return value == null ? null : value.replace("'", "'\\''");
    }

    /**
     * Returns the shell exit status; both callers treat only 0 as success.
     */
    private int executeCommand(String command) throws Exception {
        if (isSecuredStarface()) {
            return executeOnSecured(context, command);
        }
        return executeOnUnsecured(command);
    }

    /**
     * Returns -1 when writeCommandToFile could not mark the script executable, and callers read
     * that as failure because it is not 0.
     */
    private int executeOnSecured(IRuntimeEnvironment context, String command) throws Exception {
        File scriptFile = writeCommandToFile(command);
        if (scriptFile != null) {
            int status = executeScript(context, scriptFile);
            Files.delete(Paths.get(scriptFile.getAbsolutePath()));
            return status;
        }
        return -1;
    }

    private int executeOnUnsecured(String command) throws IOException, InterruptedException {
        Process proc = null;
        try {
            // bash -s reads its commands from standard input, so the command text is written to
            // the process and not passed as an argument.
            proc = Runtime.getRuntime().exec("sudo -u root bash -s");
            proc.getOutputStream().write(command.getBytes());
            // bash -s reads until end of input, so stdin must be closed before waiting
            proc.getOutputStream().close();
            return proc.waitFor();
        } finally {
            // Closing again here covers the case where write throws before the close above is
            // reached.
            if (proc != null) {
                proc.getOutputStream().close();
            }
        }
    }

    private boolean isSecuredStarface() {
        // The version is split on literal dots. For example, 6.4.2 gives [6, 4, 2], and the final
        // test yields false because 2 < 3. 6.5.0 and 7.0.1 yield true. A part that is not a number
        // makes parseInt throw.
        String[] versionStrings = StarfaceReleaseInfo.getVersion().split(Pattern.quote("."));
        List<Integer> versionParts = new ArrayList<>(4);
        for (String versionString : versionStrings) {
            versionParts.add(Integer.parseInt(versionString));
        }
        if (versionParts.get(0) < 6) {
            return false;
        }
        if (versionParts.get(0) == 6 && versionParts.get(1) < 4) {
            return false;
        }
        return versionParts.get(0) != 6 || versionParts.get(1) != 4 || versionParts.get(2) >= 3;
    }

    private File writeCommandToFile(String command) throws FileNotFoundException, UnsupportedEncodingException {
        // Builds a path such as /var/starface/module/modules/repo/<uuid>.sh.
        String scriptFile = String.format(STARFACE_MODULE_REPO_PATH, UUID.randomUUID().toString());

        // create /var/starface/module/modules/repo/...sh file
        try (PrintWriter writer = new PrintWriter(scriptFile, "UTF-8")) {
            // write bash magic line
            writer.println("#!/bin/bash");
            // write command to file
            writer.println(command);

            writer.flush();
        }

        File script = new File(scriptFile);
        // setExecutable returns false when the permission cannot be changed, and null is then
        // returned to signal that the script is unusable.
        if (script.setExecutable(true)) {
            return script;
        }
        return null;
    }

    private int executeScript(IRuntimeEnvironment context, File commandFile) throws Exception {
        CommandLine cl = new CommandLine("sudo");
        // Builds the command sudo <execute-as-root.sh> <script path>.
        File executeAsRootScriptFile = new File(Defaults.getAbsolutePathForScript("execute-as-root.sh"));
        int resultCode = -1;
        cl.addArgument(executeAsRootScriptFile.getAbsolutePath());
        // Resolves the generated script through the runtime context. If no regular file is found,
        // nothing runs and -1 is returned.
        String scriptFilePath = getResourceFilepath(context, commandFile.getAbsolutePath());
        if (scriptFilePath != null) {
            cl.addArgument(scriptFilePath);
            ExecutionResult result = ProcessExecutor.executeCommandQuietly(cl, null, null);
            resultCode = result.getExitCode();
            // When the executor recorded exceptions, the first one is rethrown and the exit code
            // is not returned.
            if (result.getExceptions().size() > 0) {
                Iterator<Exception> exceptionIterator = result.getExceptions().iterator();
                if (exceptionIterator.hasNext()) {
                    throw exceptionIterator.next();
                }
            }
        }
        return resultCode;
    }

    private String getResourceFilepath(IRuntimeEnvironment context, String resource) {
        if (StringUtils.isEmpty(resource)) {
            return null;
        }
        File file = context.findResourceFile(resource);
        // Returns null for a directory or a missing file, as it does for an empty resource name.
        return file.exists() && file.isFile() ? file.getAbsolutePath() : null;
    }
}
