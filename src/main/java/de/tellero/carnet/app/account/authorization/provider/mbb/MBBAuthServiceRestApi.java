/*
 * Retrofit description of the MBB OAuth endpoints: client registration with a JSON body, plus
 * form-encoded token, refresh and revoke calls that each carry the registered client id in the
 * X-Client-Id header.
 */
package de.tellero.carnet.app.account.authorization.provider.mbb;

import de.tellero.carnet.app.account.authorization.token.TokenResponse;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface MBBAuthServiceRestApi {

    /**
     * Registers the app at the MBB backend and returns a client ID which must be used in subsequent requests.
     */
    @Headers({
        "Content-Type: application/json",
        "Accept: application/json"
    })
    @POST("mbbcoauth/mobile/register/v1")
    Call<ClientRegistrationResponse> registerClient(@Body ClientRegistrationRequest body);

    /**
     * The token is sent as the token form field, while grant type and scope come through the map,
     * so the caller chooses the flow.
     */
    @FormUrlEncoded
    @POST("mbbcoauth/mobile/oauth2/v1/token")
    Call<TokenResponse> requestToken(@Header("X-Client-Id") String clientId, @Field("token") String identityToken, @FieldMap Map<String, String> parameters);

    /**
     * Uses the same endpoint as requestToken; here the refresh token goes in the token field, next
     * to an explicit grant type and scope.
     */
    @FormUrlEncoded
    @POST("mbbcoauth/mobile/oauth2/v1/token")
    Call<TokenResponse> refreshToken(@Header("X-Client-Id") String clientId, @Field("grant_type") String grantType, @Field("scope") String scope, @Field("token") String refreshToken);

    /**
     * Returns the raw body, since nothing from the reply is mapped.
     */
    @FormUrlEncoded
    @POST("mbbcoauth/mobile/oauth2/v1/revoke")
    Call<ResponseBody> revokeTokens(@Header("X-Client-Id") String clientId, @Field("token_type_hint") String tokenTypeHint, @Field("token") String refreshToken);
}
