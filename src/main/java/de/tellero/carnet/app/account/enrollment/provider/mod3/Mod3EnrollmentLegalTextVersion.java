/*
 * Major and minor legal text version strings; each getter turns a missing value into an empty
 * string, never null.
 */
package de.tellero.carnet.app.account.enrollment.provider.mod3;

public class Mod3EnrollmentLegalTextVersion {
    private String majorVersion;
    private String minorVersion;

    public String getMajorVersion() {
        return majorVersion != null ? majorVersion : "";
    }

    public String getMinorVersion() {
        return minorVersion != null ? minorVersion : "";
    }
}
