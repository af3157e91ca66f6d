/*
 * Holds the outcome of mapping a user: the JSON-mapped user id and verification flag, plus an
 * email and a result code that are set through setters.
 */
package de.tellero.carnet.app.evreza.model.mapping;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.evreza.invitation.mapping.model.MappingResultCode;

public class Mapping {

    @JsonProperty("userId")
    private String userId;

    /**
     * Has no JsonProperty mapping; setEmail fills it.
     */
    private String eMail;

    @JsonProperty("emailVerified")
    private boolean emailVerified;

    private MappingResultCode result;


    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return eMail;
    }

    public void setEmail(String eMail) {
        this.eMail = eMail;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public MappingResultCode getMappingResult() {
        return result;
    }

    public void setResult(MappingResultCode result) {
        this.result = result;
    }

    /**
     * Compares the enum constant by identity; a result that was never set is null and yields
     * false.
     */
    public boolean wasSuccessful() {
        return result == MappingResultCode.SUCCESS;
    }
}
