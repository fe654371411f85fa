// Stand-in for STARFACE (the host PBX, not on any registry): runs a command line with commons-exec and reports instead of throwing.
package de.vertico.starface.helpers.runtime;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecutor;

public class ProcessExecutor {
    public static ExecutionResult executeCommandQuietly(CommandLine commandLine, File workingDirectory,
                                                        Map<String, String> environment) {
        DefaultExecutor executor = DefaultExecutor.builder().get();
        if (workingDirectory != null) {
            executor.setWorkingDirectory(workingDirectory);
        }
        executor.setExitValues(null);
        List<Exception> exceptions = new ArrayList<>();
        int exitCode = -1;
        try {
            exitCode = executor.execute(commandLine, environment);
        } catch (IOException e) {
            exceptions.add(e);
        }
        return new ExecutionResult(exitCode, exceptions);
    }
}
