/*
 * One item of a TEE status report, holding the trustlet install and personalization flags and the
 * eligibility status as they arrive in JSON.
 */
package de.tellero.carnet.app.evreza.model.tee;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.tellero.carnet.app.evreza.model.eligibility.EligibilityStatus;

public class EvreZaTeeStatusInformation {
    /**
     * Nullable Boolean, so an item that omits this field reads as null and
     * EvreZaTeeStatusInformationData moves on to the next item.
     */
    @JsonProperty("trustletInstalled")
    private Boolean trustletInstalled;

    @JsonProperty("trustletPersonalized")
    private Boolean trustletPersonalized;

    @JsonProperty("eligibilityStatus")
    private String eligibilityStatus;

    @JsonProperty("failureReason")
    private String failureReason;

    /**
     * Converts the stored string with EligibilityStatus.fromValue each time it is read.
     */
    public EligibilityStatus getEligibilityStatus() {
        return EligibilityStatus.fromValue(eligibilityStatus);
    }

    public Boolean isTrustletInstalled() {
        return trustletInstalled;
    }

    public Boolean isTrustletPersonalized() {
        return trustletPersonalized;
    }


    public String getFailureReason() {
        return failureReason;
    }
}
