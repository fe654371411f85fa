// Stand-in for STARFACE (the host PBX, not on any registry): the PBX's own server licence, if it has one.
package de.starface.license.manager;

import de.starface.license.manager.ws.beans.license.License;

public class LicenseComponent {
    private License serverLicense;

    public void setServerLicense(License serverLicense) {
        this.serverLicense = serverLicense;
    }

    public License getServerLicense() {
        return serverLicense;
    }
}
