/*
 * Jackson-mapped token reply: access token, lifetime in seconds, identity token and refresh token.
 */
package de.tellero.carnet.app.account.authorization.token;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class TokenResponse {
    @JsonProperty("access_token") public String accessToken;
    @JsonProperty("expires_in") public int expiresIn;
    @JsonProperty("id_token") public String identityToken;
    @JsonProperty("refresh_token") public String refreshToken;
    /**
     * Set when the object is built, which is when the reply is parsed.
     */
    @SuppressWarnings("FieldCanBeLocal") private final long timestampRequested = System.currentTimeMillis();
}
