/*
 * Request body for the owner verification PUT calls, serialized by Jackson. The constructor fixes
 * channel, mode name, confirmation flag and consent URL, while odometer data is attached
 * afterwards and only for mileage checks.
 */
package de.tellero.carnet.app.account.enrollment.provider.mod3;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Under NON_DEFAULT, a null odometerData or consentUrl is left out of the JSON instead of being
 * sent as null, which covers code and key requests and the spin reset request without consent.
 */
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class Mod3OwnerVerificationRequest {
    private String channelClient;
    private String verificationMode;
    @JsonProperty("isConfirmationFlag")
    private boolean confirmationFlag;
    /**
     * The consent URL is sent under the "legalText" key, matching the key it arrives under in the
     * allocation response.
     */
    @JsonProperty("legalText")
    private String consentUrl;
    private Mod3OdometerData odometerData;

    public Mod3OwnerVerificationRequest(String channelClient, String verificationMode, boolean confirmationFlag, String consentUrl) {
        this.channelClient = channelClient;
        this.verificationMode = verificationMode;
        this.confirmationFlag = confirmationFlag;
        this.consentUrl = consentUrl;
    }

    public String getChannelClient() {
        return channelClient;
    }

    public String getVerificationMode() {
        return verificationMode;
    }

    public boolean getConfirmationFlag() {
        return confirmationFlag;
    }

    public Mod3OdometerData getOdometerData() {
        return odometerData;
    }

    public void setOdometerData(Mod3OdometerData mod3OdometerData) {
        odometerData = mod3OdometerData;
    }

    public String getConsentUrl() {
        return consentUrl;
    }
}
