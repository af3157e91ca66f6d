/*
 * Shared base for authorization providers. It holds an OkHttp client and a Jackson mapper for
 * subclasses and adds two static helpers. call runs a Retrofit call synchronously and always
 * returns a BaseBackendResponse instead of throwing. asTokenPair turns a token-endpoint response
 * into the app's access/refresh pair.
 */
package de.tellero.carnet.app.account.authorization.provider;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.tellero.carnet.app.account.authorization.token.AccessToken;
import de.tellero.carnet.app.account.authorization.token.RefreshToken;
import de.tellero.carnet.app.account.authorization.token.TokenPair;
import de.tellero.carnet.app.account.authorization.token.TokenResponse;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.backend.model.ErrorBackendResponse;
import de.tellero.carnet.app.backend.model.XmlBackendResponse;
import de.tellero.carnet.app.security.KeystoreRsaCrypto;
import de.tellero.carnet.app.utils.L;

import okhttp3.OkHttpClient;

import de.tellero.carnet.app.backend.AccessTokenException;

import retrofit2.Call;
import retrofit2.Response;

import de.tellero.carnet.app.backend.AuthError;

public abstract class AbstractAuthorizationProvider implements AuthorizationProvider {

    protected final OkHttpClient unauthorizedRetrofitClient;
    protected final ObjectMapper objectMapper;

    protected AbstractAuthorizationProvider(OkHttpClient unauthorizedRetrofitClient,
                                            ObjectMapper objectMapper) {
        this.unauthorizedRetrofitClient = unauthorizedRetrofitClient;
        this.objectMapper = objectMapper;
    }

    /**
     * Blocks the calling thread because execute() is synchronous. Every Exception is caught,
     * including runtime ones. Only the direct cause is checked for AccessTokenException, not the
     * caught exception itself.
     */
    public static <T> BaseBackendResponse<T> call(Call<T> call) {
        try {
            Response<T> response = call.execute();
            return new XmlBackendResponse<>(response);
        } catch (Exception e) {
            // Auth failures carry their error; any other failure yields an empty response
            if (e.getCause() != null && e.getCause() instanceof AccessTokenException) {
                AuthError authError = ((AccessTokenException) e.getCause()).getAuthError();
                // A raw cast is needed because ErrorBackendResponse is not parameterized with T
                // here, so this cast is unchecked.
                return (BaseBackendResponse) new ErrorBackendResponse(authError);

            }
            L.e(e, "Network error");
            // Any other failure is logged and wrapped around a null Response, so the caller still
            // receives a response object.
            return new XmlBackendResponse<>(null);
        }
    }

    protected static TokenPair asTokenPair(TokenResponse tokenResponse) {
        // The expiry from the response is passed unchanged into the AccessToken.
        AccessToken accessToken = new AccessToken(tokenResponse.accessToken, tokenResponse.expiresIn);

        // The RefreshToken is built from the value encrypted under the keystore's default alias,
        // not from the raw string in the response.
        RefreshToken refreshToken = new RefreshToken(
                KeystoreRsaCrypto.encryptWithDefaultAlias(tokenResponse.refreshToken));

        return new TokenPair(accessToken, refreshToken);
    }
}
