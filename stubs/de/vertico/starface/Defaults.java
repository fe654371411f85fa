// Stand-in for STARFACE (the host PBX, not on any registry): where the host keeps its scripts; here the folder stubs/scripts.
package de.vertico.starface;

import java.io.File;

public class Defaults {
    public static String getAbsolutePathForScript(String name) {
        return new File("stubs/scripts", name).getAbsolutePath();
    }
}
