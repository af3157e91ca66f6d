/*
 * One item of a secure-element status report, holding the cardlet install and personalization
 * flags and the eligibility status exactly as they arrive in JSON.
 */
package de.tellero.carnet.app.evreza.model.se;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.tellero.carnet.app.evreza.model.eligibility.EligibilityStatus;

public class EvreZaStatusInformation {

    /**
     * Boxed Booleans keep a missing JSON field as null, which lets EvreZaStatusInformationData
     * skip that item and look at the next one.
     */
    @JsonProperty("cardletInstalled")
    private Boolean cardletInstalled;

    @JsonProperty("cardletPersonalized")
    private Boolean cardletPersonalized;

    @JsonProperty("eligibilityStatus")
    private String eligibilityStatus;

    @JsonProperty("failureReason")
    private String failureReason;

    /**
     * Maps the raw string through EligibilityStatus.fromValue on every call instead of storing the
     * mapped value.
     */
    public EligibilityStatus getEligibilityStatus() {
        return EligibilityStatus.fromValue(eligibilityStatus);
    }

    public Boolean isCardletInstalled() {
        return cardletInstalled;
    }

    public Boolean isCardletPersonalized() {
        return cardletPersonalized;
    }


    public String getFailureReason() {
        return failureReason;
    }

}
