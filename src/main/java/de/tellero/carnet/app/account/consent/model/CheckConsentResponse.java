/*
 * Jackson-mapped reply to a consent check. It holds whether consent is still required, the consent
 * text version to show, and any decision already stored for the user. Properties missing from the
 * JSON keep Java defaults: false for the flag and null for the two objects.
 */
package de.tellero.carnet.app.account.consent.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CheckConsentResponse {

    @JsonProperty("consentRequired")
    private boolean consentRequired;

    @JsonProperty("versionDetails")
    private VersionDetails versionDetails;

    /**
     * Previous decision for this consent, if any. It can be replaced through setConsent.
     */
    @JsonProperty("consent")
    private ConsentResponse consent;

    public boolean isConsentRequired() {
        return consentRequired;
    }

    public void setConsentRequired(boolean consentRequired) {
        this.consentRequired = consentRequired;
    }

    public VersionDetails getVersionDetails() {
        return versionDetails;
    }

    public ConsentResponse getConsent() {
        return consent;
    }

    public void setConsent(ConsentResponse consent) {
        this.consent = consent;
    }

    /**
     * One consent text version: its ids, locale, title, body text and disclaimer, readable only
     * through getters.
     */
    public static class VersionDetails {
        @JsonProperty("id")
        private String id;

        @JsonProperty("versionId")
        private String versionId;

        @JsonProperty("locale")
        private String locale;

        @JsonProperty("title")
        private String title;

        @JsonProperty("text")
        private String text;

        @JsonProperty("disclaimer")
        private String disclaimer;

        public String getId() {
            return id;
        }

        public String getVersionId() {
            return versionId;
        }

        public String getLocale() {
            return locale;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getDisclaimer() {
            return disclaimer;
        }
    }
}
