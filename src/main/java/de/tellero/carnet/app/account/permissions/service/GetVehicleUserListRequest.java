/*
 * Request body for the vehicle user list call: a single token string that Jackson writes under the
 * JSON key named in the annotation on the field.
 */
package de.tellero.carnet.app.account.permissions.service;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class GetVehicleUserListRequest {

    @JsonProperty("idP_IT")
    private String identityToken;

    public GetVehicleUserListRequest(String identityToken) {
        this.identityToken = identityToken;
    }
}
