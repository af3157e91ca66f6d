/*
 * Body sent when registering the app with the MBB auth backend. The JSON names mix snake_case and
 * camelCase exactly as the annotations give them, and MbbAuthorizationProvider fills in all six
 * fields.
 */
package de.tellero.carnet.app.account.authorization.provider.mbb;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class ClientRegistrationRequest {

    @JsonProperty("client_name")
    String clientName;

    @JsonProperty("appName")
    String appName;

    @JsonProperty("appId")
    String appId;

    @JsonProperty("appVersion")
    String appVersion;

    @JsonProperty("client_brand")
    String clientBrand;

    @JsonProperty("platform")
    String platform;
}
