/*
 * Registration reply from the MBB backend, read only for its client_id.
 */
package de.tellero.carnet.app.account.authorization.provider.mbb;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class ClientRegistrationResponse {

    @JsonProperty("client_id")
    String clientId;
}
