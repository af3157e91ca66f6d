/*
 * Response of the TEE eligibility check, kept as the raw strings from the server and converted to
 * EligibilityStatus only when read.
 */
package de.tellero.carnet.app.evreza.model.eligibility;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.Objects;

@JsonRootName("TEEEligibilityResult")
public class EvreZaTeeEligibilityStatus {

    @JsonProperty(value = "eligibilityResult")
    private String result;

    @JsonProperty(value = "errorReason")
    private String errorReason;

    /**
     * Converts on every call, so a missing or unrecognised result reads as UNKNOWN.
     */
    public EligibilityStatus getResult() {
        return EligibilityStatus.fromValue(result);
    }

    public String getErrorReason() {
        return errorReason;
    }

    /**
     * Compares the raw strings, so results "X" and "Y" are unequal even though both read as
     * UNKNOWN through getResult.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EvreZaTeeEligibilityStatus that = (EvreZaTeeEligibilityStatus) o;
        return Objects.equals(result, that.result) && Objects.equals(errorReason, that.errorReason);
    }

    @Override
    public int hashCode() {
        return Objects.hash(result, errorReason);
    }
}
