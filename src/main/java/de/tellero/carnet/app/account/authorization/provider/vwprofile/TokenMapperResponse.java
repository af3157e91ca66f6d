/*
 * Holds the access token read from the token mapper's JSON reply, plus the local time the object
 * was created.
 */
package de.tellero.carnet.app.account.authorization.provider.vwprofile;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class TokenMapperResponse {

  @JsonProperty(value = "access_token")
  String accessToken;
  private final long timestampRequested = System.currentTimeMillis();
}
