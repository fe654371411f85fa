// Stand-in for STARFACE (the host PBX, not on any registry): a module variable and its value.
package de.vertico.starface.module.core.model;

public class Variable {
    private final Object value;

    public Variable(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
