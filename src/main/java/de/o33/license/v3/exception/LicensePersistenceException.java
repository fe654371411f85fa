/*
 * Runtime persistence exception for license data; both constructors pass their arguments to the
 * superclass, but getMessage always returns the same fixed text.
 */
package de.o33.license.v3.exception;

import de.vertico.starface.module.core.runtime.persistence.PersistenceException;

public class LicensePersistenceException extends PersistenceException {
    public LicensePersistenceException(String message) {
        super(message);
    }

    public LicensePersistenceException(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public String getMessage() {
        return "Error persisting license data.";
    }
}
