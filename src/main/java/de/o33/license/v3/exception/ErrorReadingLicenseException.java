/*
 * Throwable whose fixed message reports that the license file could not be read.
 */
package de.o33.license.v3.exception;

public class ErrorReadingLicenseException extends Throwable {
    @Override
    public String getMessage() {
        return "Error reading license file.";
    }
}
