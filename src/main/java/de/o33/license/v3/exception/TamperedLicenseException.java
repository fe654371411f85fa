/*
 * Throwable whose fixed message reports that the license file was tampered with.
 */
package de.o33.license.v3.exception;

public class TamperedLicenseException extends Throwable {
    @Override
    public String getMessage() {
        return "License file tampered.";
    }
}
