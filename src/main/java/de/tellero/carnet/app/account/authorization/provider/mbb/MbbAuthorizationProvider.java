/*
 * Authorization provider for the MBB backend: it exchanges an identity token for an MBB token
 * pair, refreshes and revokes tokens, and leaves the redirect login flow and profile updates
 * unsupported. Each request builds a Retrofit client for the stage's MBB base URL. Token calls
 * need a client id on the stage, which enhanceStageWithClientId takes from the stage itself, then
 * from the ClientIdDAO store, then from a fresh registration. A 403 from the token endpoint clears
 * both the stored id and the stage's id, so the next call registers again.
 */
package de.tellero.carnet.app.account.authorization.provider.mbb;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.tellero.carnet.app.ModApp;
import de.tellero.carnet.app.account.authorization.credentials.AuthorizationCredentials;
import de.tellero.carnet.app.account.authorization.credentials.IdentityTokenCredentials;
import de.tellero.carnet.app.account.authorization.provider.AbstractAuthorizationProvider;
import de.tellero.carnet.app.account.authorization.provider.AuthorizationProviderException;
import de.tellero.carnet.app.account.authorization.provider.AuthorizationRedirectOutcome;
import de.tellero.carnet.app.account.authorization.provider.AuthorizationUrlData;
import de.tellero.carnet.app.account.authorization.token.AccessToken;
import de.tellero.carnet.app.account.authorization.token.IdentityToken;
import de.tellero.carnet.app.account.authorization.token.InitialToken;
import de.tellero.carnet.app.account.authorization.token.RefreshToken;
import de.tellero.carnet.app.account.authorization.token.TokenPair;
import de.tellero.carnet.app.account.authorization.token.TokenResponse;
import de.tellero.carnet.app.account.profile.model.UpdateMbbStatusDataModel;
import de.tellero.carnet.app.account.service.MBBAuthServerConfiguration;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.security.KeystoreRsaCrypto;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.state.model.PersistentClientId;
import de.tellero.carnet.app.state.persistence.ClientIdDAO;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.L;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import de.tellero.carnet.app.backend.AccessTokenException;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

import de.tellero.carnet.app.backend.AuthError;

public final class MbbAuthorizationProvider extends AbstractAuthorizationProvider {

    /**
     * Persists the registered client id per stage; it is written after registration and cleared on
     * a 403.
     */
    private final ClientIdDAO clientIdDAO;

    public MbbAuthorizationProvider(OkHttpClient unauthorizedRetrofitClient, ObjectMapper objectMapper, ClientIdDAO clientIdDAO) {
        super(unauthorizedRetrofitClient, objectMapper);
        this.clientIdDAO = clientIdDAO;
    }

    /**
     * No login page is offered for MBB, so this method and the redirect handler below return null,
     * and the redirect check returns false.
     */
    @Override
    public AuthorizationUrlData getAuthorizationUrlForStage(Stage stage, String email) {
        return null;
    }

    @Override
    public boolean canHandleAuthorizationRedirectUrl(String redirectUrl) {
        return false;
    }

    @Override
    public AuthorizationRedirectOutcome handleAuthorizationRedirectUrl(String redirectUrl, AuthorizationUrlData authorizationUrlData) {
        return null;
    }

    @Override
    public InitialToken fetchInitialToken(AuthorizationCredentials authorizationCredentials, Stage stage) throws AuthorizationProviderException {
        AuthorizationCredentials.Type type = authorizationCredentials.getType();
        L.d("Fetch initial token for authorization credentials of type %s", type);
        // Only identity credentials are accepted; the false flag marks the failure as not network
        // related.
        if (AuthorizationCredentials.Type.IDENTITY != type) {
            throw new AuthorizationProviderException(
                false,
                "MBB authorization provider only supports fetching of initial tokens using identity token credentials. "
                    + "Current credentials type: " + type
            );
        }

        MBBAuthServiceRestApi client = createMBBAuthServiceRestApi(stage);
        // Runs before the credentials are read so that the client id is in place for requestToken;
        // a registration failure throws from here.
        enhanceStageWithClientId(stage, client);

        IdentityTokenCredentials credentials = authorizationCredentials.adapt(IdentityTokenCredentials.class);
        IdentityToken identityToken = credentials.identityToken;
        if (identityToken == null) {
            throw new AuthorizationProviderException(false, "No identity token for MBB found in authorization credentials.");
        }

        // Read after enhanceStageWithClientId, which sets it when it was empty.
        String clientId = stage.getMbbClientId();
        String idToken = identityToken.identityTokenString;
        Map<String, String> additionalParams = new HashMap<>();
        // Sent as form fields next to the token field, giving grant_type=id_token and
        // scope=sc2:fal.
        additionalParams.put("grant_type", "id_token");
        additionalParams.put("scope", "sc2:fal");
        Call<TokenResponse> call = client.requestToken(clientId, idToken, additionalParams);

        BaseBackendResponse<TokenResponse> backendResponse = call(call);
        if (backendResponse.isSuccessful() && !backendResponse.isEmpty()) {
            TokenResponse responseBody = backendResponse.body();
            TokenPair tokenPair = asTokenPair(responseBody);
            return new InitialToken(tokenPair, null);
        }
        // Both the persisted id and the id set on the stage are cleared.
        if(backendResponse.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) {
            //the stored mbb client id was rejected - removing it requires a new registration
            L.i("Looks like the current client id is not accepted anymore by the MBB backend");
            clientIdDAO.removeByStage(stage);
            stage.setMbbClientId(null);
        }
        String errorMessage = String.format("Could not fetch MBB tokens. HTTP response code: %s", backendResponse.getResponseCode());
        // The exception's network flag mirrors the response, letting callers tell a connectivity
        // failure from a rejection.
        throw new AuthorizationProviderException(backendResponse.isNetworkError(), errorMessage);
    }

    @Override
    public IdentityToken fetchIdentityToken(AccessToken accessToken, Stage stage) throws AuthorizationProviderException {
        return null;
    }

    /**
     * Refreshes token and returns the refreshed tokens in a {@link InitialToken}.
     */
    @Override
    public InitialToken refreshToken(String refreshToken, Stage stage) throws AccessTokenException {
        L.d("Refresh MBB token");
        MBBAuthServiceRestApi mbbAuthServiceRestApi = createMBBAuthServiceRestApi(stage);

        try {
            // A registration failure is mapped to MISSING_REFRESH_TOKEN, because this method may
            // only throw AccessTokenException.
            enhanceStageWithClientId(stage, mbbAuthServiceRestApi);
        } catch (AuthorizationProviderException e) {
            L.e(e, "Could not enhance stage with MBB client id.");
            throw new AccessTokenException(AuthError.MISSING_REFRESH_TOKEN);
        }

        // Fixed grant type refresh_token and scope sc2:fal, the same scope requested when the
        // identity token is exchanged.
        BaseBackendResponse<TokenResponse> backendResponse = call(mbbAuthServiceRestApi.refreshToken(stage.getMbbClientId(), "refresh_token", "sc2:fal", refreshToken));

        if (backendResponse.isSuccessful() && !backendResponse.isEmpty()) {
            TokenResponse tokenResponse = backendResponse.body();
            // An empty string counts as absent, so a response with refresh_token "" falls through
            // to reuse the current token.
            boolean hasRefreshToken = tokenResponse.refreshToken != null && tokenResponse.refreshToken.length() > 0;
            if (hasRefreshToken) {
                return new InitialToken(asTokenPair(tokenResponse), null);
            }
            // no new refresh token in the response: keep using the current one
            AccessToken accessToken = new AccessToken(tokenResponse.accessToken, tokenResponse.expiresIn);
            // The plaintext refresh token passed in is encrypted again with the default keystore
            // alias, because RefreshToken holds the encrypted form that MBBAuthorizationInfo
            // decrypts before each refresh.
            String encryptedRefreshToken = KeystoreRsaCrypto.encryptWithDefaultAlias(refreshToken);
            RefreshToken reusedRefreshToken = new RefreshToken(encryptedRefreshToken);
            return new InitialToken(new TokenPair(accessToken, reusedRefreshToken), null);
        }
        if(backendResponse.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) {
            //the stored mbb client id was rejected - removing it requires a new registration
            L.i("Looks like the current client id is not accepted anymore by the MBB backend");
            clientIdDAO.removeByStage(stage);
            stage.setMbbClientId(null);
        }
        L.e("Could not fetch MBB tokens. HTTP response code: %s", backendResponse.getResponseCode());
        // Prefers the backend's parsed auth error; otherwise it builds one from the bare HTTP
        // code, e.g. a 500 becomes AuthError(500, null).
        AuthError error = backendResponse.isAuthError() ? backendResponse.getAuthError() : new AuthError(backendResponse.getResponseCode(), null);
        throw new AccessTokenException(error);
    }

    /**
     * Builds a new Retrofit instance per call, using the unauthorized client and mapper passed to
     * the base class constructor.
     */
    private MBBAuthServiceRestApi createMBBAuthServiceRestApi(Stage stage) {
        String backendUrl = MBBAuthServerConfiguration.getBaseUrlForStage(stage);
        Retrofit retrofit = new Retrofit.Builder()
            .client(unauthorizedRetrofitClient)
            .baseUrl(backendUrl)
            .addConverterFactory(JacksonConverterFactory.create(objectMapper))
            .build();
        return retrofit.create(MBBAuthServiceRestApi.class);
    }

    @Override
    public void revokeToken(String refreshToken, Stage stage) {
        L.d("Revoke MBB refresh token");
        // The result is ignored, and no client id is ensured first, so the header carries whatever
        // the stage holds.
        call(createMBBAuthServiceRestApi(stage).revokeTokens(stage.getMbbClientId(), "refresh_token", refreshToken));
    }

    /**
     * Contract and status updates are not offered for MBB and report false.
     */
    @Override
    public boolean updateContractDate(AccessToken accessToken, Stage stage, String userId, String validFrom, String validTo, String zoneId) {
        return false;
    }

    @Override
    public boolean updateMbbStatusData(Stage stage, String mbbUserId, AccessToken accessToken, String eTag, UpdateMbbStatusDataModel body) {
        return false;
    }

    private void enhanceStageWithClientId(Stage stage, MBBAuthServiceRestApi mbbAuthServiceRestApi) throws AuthorizationProviderException {
        // Does nothing when the stage already has an id, so the lookup or registration happens
        // only for a stage without one.
        if (stage.isMbbClientIdEmpty()) {
            String mbbClientId = getMbbClientId(stage);
            if (mbbClientId == null) {
                L.d("MBB client registration required");
                // Registration also persists the new id through clientIdDAO.
                mbbClientId = registerClientAppAtMbb(stage, mbbAuthServiceRestApi);
            }
            if (mbbClientId == null) {
                throw new AuthorizationProviderException(false, "No MBB client id found.");
            }
            // Only the stage object is updated here; the store already holds the id from either
            // source.
            stage.setMbbClientId(mbbClientId);
        }
    }

    private static String getMbbClientId(Stage stage) {
        // Uses the static ClientIdDAO lookup, not the injected instance.
        PersistentClientId clientId = ClientIdDAO.findByStage(stage);
        if (clientId == null) {
            return null;
        }
        return clientId.mbbClientId;
    }

    private String registerClientAppAtMbb(Stage stage, MBBAuthServiceRestApi mbbAuthServiceRestApi) {
        ClientRegistrationRequest request = new ClientRegistrationRequest();
        // Fixed app identity values, sent together with the device name and the app version.
        request.appId = "APP_ID_PLACEHOLDER";
        request.appName = "eRemote";
        request.appVersion = ModApp.getAppVersion();
        request.clientBrand = "ExampleBrand";
        request.clientName = AndroidUtils.getDeviceName();
        request.platform = "Android";

        Call<ClientRegistrationResponse> call = mbbAuthServiceRestApi.registerClient(request);
        BaseBackendResponse<ClientRegistrationResponse> backendResponse = call(call);
        if (backendResponse.isSuccessful() && !backendResponse.isEmpty()) {
            // Persisted per stage before it is returned.
            String clientId = backendResponse.body().clientId;
            clientIdDAO.createOrUpdate(stage, clientId);
            return clientId;
        }
        L.e("Could not register client at MBB auth server. HTTP response code: %s", backendResponse.getResponseCode());
        return null; //return null at errors, will be caught again in the calling function
    }
}
