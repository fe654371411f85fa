// Stand-in for STARFACE (the host PBX, not on any registry): the running STARFACE version, taken from the system property starface.version.
package de.vertico.starface;

public class StarfaceReleaseInfo {
    public static String getVersion() {
        return System.getProperty("starface.version", "6.7.1.16");
    }
}
