/*
 * Legal text read from JSON. The version is the nested latestLegalText major version, or an empty
 * string when that object is missing, and the content URL gets an "html" path segment.
 */
package de.tellero.carnet.app.account.enrollment.provider.mod3;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.tellero.carnet.app.account.enrollment.model.EnrollmentLegalText;

public class Mod3EnrollmentLegalText implements EnrollmentLegalText {
    @JsonProperty("latestLegalText")
    private Mod3EnrollmentLegalTextVersion latestLegalText;
    private String contentURL;

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getVersion() {
        if (latestLegalText == null) {
            return "";
        }
        return latestLegalText.getMajorVersion();
    }

    @Override
    public String getContentURL() {
        // Exactly one slash ends up before "html": "a/" becomes "a/html", "a" becomes "a/html",
        // and null stays null.
        return contentURL != null
                ? contentURL.endsWith("/") ? contentURL + "html" : contentURL + "/html"
                : null;
    }
}
