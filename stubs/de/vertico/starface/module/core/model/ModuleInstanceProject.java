// Stand-in for STARFACE (the host PBX, not on any registry): an editable copy of a module instance; ModuleRegistry stores it back.
package de.vertico.starface.module.core.model;

public class ModuleInstanceProject {
    private final String id;
    private boolean active;

    public ModuleInstanceProject(ModuleInstance instance) {
        this.id = instance.getId();
        this.active = !instance.getDisabled();
    }

    public String getId() {
        return id;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
