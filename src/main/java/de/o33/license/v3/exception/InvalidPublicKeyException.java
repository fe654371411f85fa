/*
 * Throwable whose fixed message reports that the PGP key was tampered with.
 */
package de.o33.license.v3.exception;

public class InvalidPublicKeyException extends Throwable {
    @Override
    public String getMessage() {
        return "PGP key tampered.";
    }
}
