// Stand-in for STARFACE (the host PBX, not on any registry): what the host hands a module function when it calls it.
package de.vertico.starface.module.core.runtime;

import java.io.File;

import org.apache.commons.logging.Log;

public interface IRuntimeEnvironment {
    Log getLog();

    File findResourceFile(String name);

    ComponentProvider provider();

    InvocationInfo getInvocationInfo();
}
