/*
 * Declares the identity kit's OpenID Connect calls as Retrofit methods: fetching the public keys
 * for checking token signatures, exchanging an authorization code for tokens together with a code
 * verifier, refreshing tokens, and revoking a token. The paths are relative, so they resolve
 * against the base URL of whatever Retrofit instance creates this interface.
 */
package de.tellero.carnet.app.account.authorization.provider.identitykit;

import de.tellero.carnet.app.account.authorization.provider.identitykit.jwt.JwtPublicKeys;
import de.tellero.carnet.app.account.authorization.token.TokenResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit interface of the identity kit (OpenID Connect) endpoints.
 */
public interface IdentityKitRestApi {

    @Headers("Accept: application/json")
    @GET("oidc/v1/keys")
    Call<JwtPublicKeys> fetchJwtPublicKeys();

    /**
     * Code exchange sent as a form; by the OAuth rules, redirect_uri must equal the one sent with
     * the authorization request, and code_verifier must be the verifier whose challenge went out
     * with it.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("oidc/v1/token")
    Call<TokenResponse> requestTokens(
            @Field("client_id") String clientId,
            @Field("grant_type") String grantType,
            @Field("code") String code,
            @Field("redirect_uri") String redirectUri,
            @Field("code_verifier") String codeVerifier);

    /**
     * Same token endpoint as requestTokens; the server tells the two apart by the grant_type value
     * and the fields sent.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("oidc/v1/token")
    Call<TokenResponse> refreshTokens(
            @Field("client_id") String clientId,
            @Field("grant_type") String grantType,
            @Field("refresh_token") String refreshToken);

    /**
     * Returns the raw body with no Accept header, so no JSON conversion is applied to the answer.
     */
    @FormUrlEncoded
    @POST("oidc/v1/revoke")
    Call<ResponseBody> revokeToken(
            @Field("client_id") String clientId,
            @Field("token") String token,
            @Field("token_type_hint") String tokenTypeHint);
}
