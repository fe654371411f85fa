// Stand-in for STARFACE (the host PBX, not on any registry): the module instances of the PBX; edits take effect when they are stored back.
package de.vertico.starface.module.core;

import de.vertico.starface.module.core.model.ModuleInstance;
import de.vertico.starface.module.core.model.ModuleInstanceProject;

import java.util.HashMap;
import java.util.Map;

public class ModuleRegistry {
    private final Map<String, ModuleInstance> instances = new HashMap<>();

    public void addModuleInstance(ModuleInstance instance) {
        instances.put(instance.getId(), instance);
    }

    public ModuleInstanceProject getInstance4Edit(String id) {
        return new ModuleInstanceProject(instances.get(id));
    }

    public void activateModuleInstance(ModuleInstanceProject project, boolean active) {
        project.setActive(active);
    }

    public void updateModuleInstance(ModuleInstanceProject project) {
        instances.get(project.getId()).setDisabled(!project.isActive());
    }
}
