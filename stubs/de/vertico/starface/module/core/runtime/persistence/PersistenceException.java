// Stand-in for STARFACE (the host PBX, not on any registry): a failure to store module data.
package de.vertico.starface.module.core.runtime.persistence;

public class PersistenceException extends Exception {
    public PersistenceException(String message) {
        super(message);
    }

    public PersistenceException(String message, Throwable cause) {
        super(message, cause);
    }
}
