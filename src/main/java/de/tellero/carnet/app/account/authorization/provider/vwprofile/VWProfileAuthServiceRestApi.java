/*
 * Declares the form-encoded POST calls that the provider sends to the profile authorization
 * service through Retrofit. It covers revoking a refresh token, getting a token pair from an auth
 * code or a refresh token, and trading a profile access token for an MBB identity token. The last
 * three calls all post to the same token endpoint.
 */
package de.tellero.carnet.app.account.authorization.provider.vwprofile;

import de.tellero.carnet.app.account.authorization.token.TokenResponse;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit interface for communication with the profile authorization service.
 */
public interface VWProfileAuthServiceRestApi {

  /**
   * Returns the raw body; revokeToken discards the result without reading it.
   */
  @FormUrlEncoded
  @POST("as/revoke_token.oauth2")
  Call< ResponseBody > revokeTokens(
      @Header("Authorization") String authorization,
      @Field("client_id") String clientId,
      @Field("token") String refreshToken);

  @FormUrlEncoded
  @Headers("Accept: application/json")
  @POST("as/token.oauth2")
  Call< TokenResponse > refreshTokens(
      @Header("Authorization") String authorization,
      @Field("grant_type") String grantType,
      @Field("refresh_token") String refreshToken);

  /**
   * The code and redirect_uri must be the values from the authorization redirect, and the
   * redirect_uri must match the one sent in the authorization URL.
   */
  @FormUrlEncoded
  @Headers(value = "Accept: application/json")
  @POST("as/token.oauth2")
  Call< TokenResponse > requestTokens(
      @Header("Authorization") String authorization,
      @Field("client_id") String clientId,
      @Field("grant_type") String grantType,
      @Field("code") String code,
      @Field("redirect_uri") String redirectUri);

  /**
   * Sends the profile access token in the password field and adds the stage's static fields
   * through the FieldMap. The reply is parsed into TokenMapperResponse rather than TokenResponse.
   */
  @FormUrlEncoded
  @POST("as/token.oauth2")
  Call< TokenMapperResponse > requestMBBIdentityToken(
      @Field("password") String vwProfileToken,
      @Field("access_token_manager_id") String accessTokenManagerId,
      @FieldMap Map< String, String > bodyParams);
}
