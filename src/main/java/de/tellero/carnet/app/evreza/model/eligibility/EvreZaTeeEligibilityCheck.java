/*
 * Flat request body for the TEE eligibility check: a fixed msisdn plus an imei, a TEE id and a
 * nested TEE definition. The caller sets the last three one by one before serialization.
 */
package de.tellero.carnet.app.evreza.model.eligibility;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("checkTEEEligibility")
public class EvreZaTeeEligibilityCheck {

    /**
     * Fixed value with no setter, identical to the one in EvreZaMobileDevice.
     */
    @JsonProperty(value = "msisdn")
    private final String msisdn = "4912345";

    /**
     * Unlike in EvreZaMobileDevice, the imei here is taken verbatim, with no truncation.
     */
    @JsonProperty(value = "imei")
    private String imei;

    @JsonProperty(value = "teeId")
    private String teeId;

    @JsonProperty(value = "teeDefinition")
    private EvreZaTeeDefinition teeDefinition;

    /**
     * Leaves imei, teeId and teeDefinition null until their setters run.
     */
    public EvreZaTeeEligibilityCheck() {

    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setTeeId(String teeId) {
        this.teeId = teeId;
    }

    public void setTeeDefinition(EvreZaTeeDefinition teeDefinition) {
        this.teeDefinition = teeDefinition;
    }
}
