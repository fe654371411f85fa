// Stand-in for STARFACE (the host PBX, not on any registry): the runtime environment of a module instance registered in the ModuleRegistry,
// with its resource files in one folder.
package de.vertico.starface.module.core.runtime;

import de.vertico.starface.module.core.ModuleRegistry;
import de.vertico.starface.module.core.model.Module;
import de.vertico.starface.module.core.model.ModuleInstance;

import java.io.File;

import org.apache.commons.logging.Log;

public class StandInRuntimeEnvironment implements IRuntimeEnvironment {
    private final File resourceFolder;
    private final Log log;
    private final ComponentProvider provider = new ComponentProvider();
    private final InvocationInfo invocationInfo;

    public StandInRuntimeEnvironment(File resourceFolder, Log log, Module module, ModuleInstance moduleInstance) {
        this.resourceFolder = resourceFolder;
        this.log = log;
        this.invocationInfo = new InvocationInfo(module, moduleInstance);
        provider.fetch(ModuleRegistry.class).addModuleInstance(moduleInstance);
    }

    @Override
    public Log getLog() {
        return log;
    }

    // an absolute name stands as it is; null when there is no such file
    @Override
    public File findResourceFile(String name) {
        File file = new File(name);
        if (!file.isAbsolute()) {
            file = new File(resourceFolder, name).getAbsoluteFile();
        }
        return file.isFile() ? file : null;
    }

    @Override
    public ComponentProvider provider() {
        return provider;
    }

    @Override
    public InvocationInfo getInvocationInfo() {
        return invocationInfo;
    }
}
