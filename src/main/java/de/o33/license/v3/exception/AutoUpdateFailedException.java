/*
 * Throwable that carries a caller-supplied message when an automatic license update fails.
 */
package de.o33.license.v3.exception;

public class AutoUpdateFailedException extends Throwable {
    public AutoUpdateFailedException(String message) {
        super(message);
    }
}
