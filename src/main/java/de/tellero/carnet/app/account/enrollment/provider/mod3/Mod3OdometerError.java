/*
 * Error payload parsed from a forbidden mileage confirmation response. It carries a failure
 * counter, an unlock timestamp kept as an unparsed string, and a message, under the capitalized
 * keys "ErrorCounter" and "UnlockTimestamp" plus "errorMessage".
 */
package de.tellero.carnet.app.account.enrollment.provider.mod3;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Mod3OdometerError {
    @JsonProperty("ErrorCounter")
    private int errorCounter;
    @JsonProperty("UnlockTimestamp")
    private String unlockTimeStamp;
    @JsonProperty("errorMessage")
    private String errorMessage;


    public int getErrorCounter() {
        return errorCounter;
    }

    public void setErrorCounter(int errorCounter) {
        this.errorCounter = errorCounter;
    }

    public String getUnlockTimeStamp() {
        return unlockTimeStamp;
    }

    public void setUnlockTimeStamp(String unlockTimeStamp) {
        this.unlockTimeStamp = unlockTimeStamp;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
