package de.tellero.carnet.app.account.enrollment.provider.mod2;

import de.tellero.carnet.app.account.enrollment.model.EnrollmentLegalText;

/**
 * Legal document entry of an allocation response, filled by Jackson by field name.
 */
public class Mod2EnrollmentLegalText implements EnrollmentLegalText {

    private String name;
    private String contentURL;
    private String version;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getContentURL() {
        return contentURL;
    }

    @Override
    public String getVersion() {
        return version;
    }
}
