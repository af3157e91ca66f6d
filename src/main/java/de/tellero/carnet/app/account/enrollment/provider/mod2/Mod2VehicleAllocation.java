/*
 * Maps the backend's vehicle-allocation JSON onto the shared VehicleAllocation model. It renames
 * the backend's short keys and converts the backend's verification mode names to the generic
 * VerificationMode values.
 */
package de.tellero.carnet.app.account.enrollment.provider.mod2;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.tellero.carnet.app.account.enrollment.model.EnrollmentArticle;
import de.tellero.carnet.app.account.enrollment.model.VehicleAllocation;

import java.util.ArrayList;
import java.util.List;

public class Mod2VehicleAllocation extends VehicleAllocation {

    /**
     * Read from the JSON key isToO.
     */
    @JsonProperty("isToO")
    private boolean transferOfOwnership;

    @JsonProperty("isWLAN")
    private boolean wlanAvailable;

    /**
     * May stay null when the JSON has no articles; getArticles covers that case.
     */
    private List<Mod2EnrollmentArticle> articles;

    private Mod2VerificationMode verificationMode;

    /**
     * Filled from the singular JSON key legalText.
     */
    @JsonProperty("legalText")
    private List<Mod2EnrollmentLegalText> legalTexts;

    @Override
    public boolean isTransferOfOwnership() {
        return transferOfOwnership;
    }

    @Override
    public boolean isWlanAvailable() {
        return wlanAvailable;
    }

    @Override
    public List<? extends EnrollmentArticle> getArticles() {
        // Returns a new empty list instead of null, so callers can iterate without a null check.
        return articles == null ? new ArrayList<>() : articles;
    }

    @Override
    public VerificationMode getVerificationMode() {
        // A missing mode in the JSON maps to UNKNOWN rather than causing a NullPointerException in
        // the switch.
        if (verificationMode == null) {
            return VerificationMode.UNKNOWN;
        }

        // P_MILAGEENROLLMENT gives MILEAGE and P_INITENROLLMENTCODE gives CODE. The backend value
        // UNKNOWN falls to the default and also gives UNKNOWN.
        switch (verificationMode) {
            case P_MILAGEENROLLMENT:
                return VerificationMode.MILEAGE;
            case P_INITENROLLMENTCODE:
                return VerificationMode.CODE;
            default:
                return VerificationMode.UNKNOWN;
        }
    }

    @Override
    public String getConsentUrl() {
        return "https://consent-sandbox.example/consent/v1/texts/CarNet/de/de/termsOfUse/latest/html";
    }

    enum Mod2VerificationMode {
        P_MILAGEENROLLMENT,
        P_INITENROLLMENTCODE,
        UNKNOWN
    }
}
