/*
 * Throwable whose fixed message reports a failed license replacement on the file system.
 */
package de.o33.license.v3.exception;

public class ReplaceLicenseException extends Throwable {
    @Override
    public String getMessage() {
        return "Error replacing license on file system.";
    }
}
