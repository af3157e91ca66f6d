/*
 * Builds the payload that confirms acceptance of terms of use: a user role plus the major and
 * minor version of the newest matching terms-of-use item.
 */
package de.tellero.carnet.app.account.consent.model;

import de.tellero.carnet.app.account.login.profile.VWProfileChoiceLists;
import de.tellero.carnet.app.account.permissions.invitation.model.ConsentType;

public class ConsentConfirmation {

    private String majorVersion;
    private String minorVersion;
    private String userRole;

    public static ConsentConfirmation fromConsentData(ConsentData consentData, ConsentType consentConsentType, VWProfileChoiceLists.Country c) {
        ConsentConfirmation consentConfirmation = new ConsentConfirmation();
        // The role is always the fixed value SU.
        consentConfirmation.setUserRole("SU");
        ConsentItem consentItem;

        // The DKY type looks up the newest DKY item for the device's own country and language.
        // Every other type uses c.key with the device language, so c is only read in that branch
        // and may be null for DKY.
        if (consentConsentType == ConsentType.TERMS_OF_USE_DKY) {
            consentItem = consentData.getLatestVersionForDkyTermsOfUse();
        } else {
            consentItem = consentData.getLatestVersionForTermsOfUse(c.key);
        }

        // When no item matches, both versions stay null and only the role is sent.
        if(consentItem != null) {
            consentConfirmation.setMajorVersion(consentItem.getMajorVersion());
            consentConfirmation.setMinorVersion(consentItem.getMinorVersion());
        }
        return consentConfirmation;
    }

    public String getMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(String majorVersion) {
        this.majorVersion = majorVersion;
    }

    public String getMinorVersion() {
        return minorVersion;
    }

    public void setMinorVersion(String minorVersion) {
        this.minorVersion = minorVersion;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }
}
