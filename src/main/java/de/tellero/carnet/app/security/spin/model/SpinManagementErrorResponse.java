/*
 * Jackson model for a spin-management error, holding an error code mapped to ErrorType and a
 * message.
 */
package de.tellero.carnet.app.security.spin.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class SpinManagementErrorResponse {

    public enum ErrorType {

        GENERAL,
        SPIN_LOCKED,
        INVALID_SPIN_HASH;

        /**
         * Jackson calls this to turn the errorCode string into an enum. Only the two listed codes
         * are recognised; any other string becomes GENERAL. A null value throws
         * NullPointerException, because switching on a null String does.
         */
        @JsonCreator
        public static ErrorType forValue(String value) {
            switch (value) {
                case "spin.prepare_challenge.spin_locked":
                    return SPIN_LOCKED;
                case "spin.change.invalid_spin_hash":
                    return INVALID_SPIN_HASH;
                default:
                    return GENERAL;
            }
        }
    }

    @JsonProperty("errorCode")
    private ErrorType errorCode;
    @JsonProperty("errorMessage")
    private String errorMessage;

    public ErrorType getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ErrorType errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
