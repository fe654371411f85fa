// Stand-in for STARFACE (the host PBX, not on any registry): an instance of a module, enabled or disabled.
package de.vertico.starface.module.core.model;

public class ModuleInstance {
    private final String id;
    private boolean disabled;

    public ModuleInstance(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean getDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
