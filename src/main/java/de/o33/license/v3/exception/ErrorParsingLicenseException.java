/*
 * Throwable whose fixed message reports that license content could not be parsed.
 */
package de.o33.license.v3.exception;

public class ErrorParsingLicenseException extends Throwable {
    @Override
    public String getMessage() {
        return "Error parsing license.";
    }
}
