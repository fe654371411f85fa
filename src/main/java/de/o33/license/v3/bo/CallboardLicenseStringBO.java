package de.o33.license.v3.bo;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class CallboardLicenseStringBO {

    // the licence's maximum of users, as Base64 of its decimal text
    public String getMaxAllowedUsersAsEncodedString(LicenseFileBO licenseFileBO) {
        String maxAllowedUsers = String.valueOf(licenseFileBO.getLicenseDTO().getMaxAllowedUser());
        // For a maximum of 25 the text "25" is encoded as "MjU=".
        return Base64.getEncoder().encodeToString(maxAllowedUsers.getBytes(StandardCharsets.UTF_8));
    }
}
