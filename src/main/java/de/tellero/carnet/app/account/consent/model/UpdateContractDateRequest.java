package de.tellero.carnet.app.account.consent.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of the contract date update: the user and the validity range (yyyy-MM-dd) in a time zone.
 */
public class UpdateContractDateRequest {

    @JsonProperty("userId")
    public final String userId;

    @JsonProperty("validFrom")
    public final String validFrom;

    @JsonProperty("validTo")
    public final String validTo;

    @JsonProperty("zoneId")
    public final String zoneId;

    public UpdateContractDateRequest(String userId, String validFrom, String validTo, String zoneId) {
        this.userId = userId;
        this.validFrom = validFrom;
        this.validTo = validTo;
        this.zoneId = zoneId;
    }
}
