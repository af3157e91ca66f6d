/*
 * Allocation response parsed by Jackson and exposed through VehicleAllocation. Backend JSON keys
 * map onto the generic transfer, WLAN, consent URL and articles accessors, and the backend's
 * verification mode names are translated into the app's VerificationMode values. The provider also
 * creates an empty instance to carry an error when allocation fails.
 */
package de.tellero.carnet.app.account.enrollment.provider.mod3;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.tellero.carnet.app.account.enrollment.model.EnrollmentArticle;
import de.tellero.carnet.app.account.enrollment.model.VehicleAllocation;

import java.util.ArrayList;
import java.util.List;

public class Mod3VehicleAllocation extends VehicleAllocation {
    @JsonProperty("isToO")
    private boolean transferOfOwnership;
    @JsonProperty("isWLAN")
    private boolean wlanAvailable;
    @JsonProperty("verificationMode")
    private Mod3VerificationMode verificationMode;
    @JsonProperty("legalText")
    private String legalTextUrl;
    @JsonProperty("articles")
    private List<Mod3EnrollmentArticle> articles;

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
        // A missing articles key yields a new empty list instead of null, so callers can iterate
        // without a check.
        return articles == null ? new ArrayList<>() : articles;
    }

    @Override
    public VerificationMode getVerificationMode() {
        if(verificationMode == null){
            return VerificationMode.UNKNOWN;
        }

        // Only the three P_ modes map to app modes, for example P_MILAGEENROLLMENT to MILEAGE;
        // C_MILAGEENROLLMENT and the enum's own UNKNOWN fall through to UNKNOWN.
        switch (verificationMode) {
            case P_INITENROLLMENTCODE:
                return VerificationMode.CODE;
            case P_MILAGEENROLLMENT:
                return VerificationMode.MILEAGE;
            case P_INITENROLLMENTNKEYS:
                return VerificationMode.NKEY;
            default:
                break;
        }
        return VerificationMode.UNKNOWN;
    }

    @Override
    public String getConsentUrl() {
        return legalTextUrl;
    }

    /**
     * The provider sends these constant names verbatim as the request's verification mode via
     * name(), so renaming a constant changes the value on the wire.
     */
    protected enum Mod3VerificationMode {
        C_MILAGEENROLLMENT,
        P_MILAGEENROLLMENT,
        P_INITENROLLMENTCODE,
        P_INITENROLLMENTNKEYS,
        UNKNOWN;
    }
}
