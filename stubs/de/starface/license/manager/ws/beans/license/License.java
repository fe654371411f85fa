// Stand-in for STARFACE (the host PBX, not on any registry): a STARFACE server licence.
package de.starface.license.manager.ws.beans.license;

public class License {
    private final String licenseKey;

    public License(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public String getLicenseKey() {
        return licenseKey;
    }
}
