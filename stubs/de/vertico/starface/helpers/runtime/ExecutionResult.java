// Stand-in for STARFACE (the host PBX, not on any registry): the outcome of a command run by ProcessExecutor.
package de.vertico.starface.helpers.runtime;

import java.util.List;

public class ExecutionResult {
    private final int exitCode;
    private final List<Exception> exceptions;

    ExecutionResult(int exitCode, List<Exception> exceptions) {
        this.exitCode = exitCode;
        this.exceptions = exceptions;
    }

    public int getExitCode() {
        return exitCode;
    }

    public List<Exception> getExceptions() {
        return exceptions;
    }
}
