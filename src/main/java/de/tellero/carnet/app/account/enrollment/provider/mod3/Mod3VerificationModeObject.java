/*
 * Jackson-mapped nested object that says how an enrollment is to be verified: one mode from a
 * fixed enum, plus key count, timeout and code. All three extra values are kept as strings, and
 * nothing here parses them into numbers.
 */
package de.tellero.carnet.app.account.enrollment.provider.mod3;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Mod3VerificationModeObject {

    /**
     * Jackson matches the JSON string to a constant by its exact name, so renaming a constant
     * changes which values deserialize; by default an unknown value fails the read.
     */
    public enum VerificationMode {
        P_INITENROLLMENTNKEYS, // verification by key
        P_INITENROLLMENTCODE, // verification by code
        P_MILAGEENROLLMENT // verification by mileage
    }

    @JsonProperty("verificationMode")
    private VerificationMode verificationMode;

    @JsonProperty("numberOfKeys")
    private String numberOfKeys;

    @JsonProperty("timeout")
    private String timeout;

    @JsonProperty("code")
    private String code;

    public VerificationMode getVerificationMode() {
        return verificationMode;
    }

    public String getNumberOfKeys() {
        return numberOfKeys;
    }

    public String getTimeout() {
        return timeout;
    }

    public String getCode() {
        return code;
    }
}
