/*
 * Implements login against the identity kit's OpenID Connect endpoints using the hybrid flow with
 * PKCE. getAuthorizationUrlForStage builds the web login URL and persists the nonce, state and
 * PKCE verifier. handleAuthorizationRedirectUrl turns the app-scheme redirect into credentials
 * that carry that nonce and verifier. fetchInitialToken validates or exchanges those credentials
 * into tokens, then asks the consent service whether any scope still lacks the user's agreement.
 * refreshToken, revokeToken and the two update calls reach stage-specific services through
 * Retrofit instances built per call. The provider keeps no per-login fields, so the caller must
 * pass the AuthorizationUrlData from the same login into the redirect handling.
 */
package de.tellero.carnet.app.account.authorization.provider.identitykit;

import android.net.Uri;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.raizlabs.android.dbflow.config.FlowManager;

import de.tellero.carnet.app.account.authorization.credentials.AuthCodeCredentials;
import de.tellero.carnet.app.account.authorization.credentials.AuthorizationCredentials;
import de.tellero.carnet.app.account.authorization.credentials.HybridFlowCredentials;
import de.tellero.carnet.app.account.authorization.credentials.ImplicitFlowCredentials;
import de.tellero.carnet.app.account.authorization.credentials.RefreshTokenCredentials;
import de.tellero.carnet.app.account.authorization.provider.AbstractAuthorizationProvider;
import de.tellero.carnet.app.account.authorization.provider.AuthorizationProviderException;
import de.tellero.carnet.app.account.authorization.provider.AuthorizationRedirectOutcome;
import de.tellero.carnet.app.account.authorization.provider.AuthorizationUrlData;
import de.tellero.carnet.app.account.authorization.provider.MissingConsentForScopesException;
import de.tellero.carnet.app.account.authorization.token.AccessToken;
import de.tellero.carnet.app.account.authorization.token.IdentityToken;
import de.tellero.carnet.app.account.authorization.token.InitialToken;
import de.tellero.carnet.app.account.authorization.token.TokenPair;
import de.tellero.carnet.app.account.authorization.token.TokenResponse;
import de.tellero.carnet.app.account.consent.model.ConsentScopes;
import de.tellero.carnet.app.account.consent.model.UpdateContractDateRequest;
import de.tellero.carnet.app.account.consent.service.ConsentScopesRestApi;
import de.tellero.carnet.app.account.profile.model.UpdateMbbStatusDataModel;
import de.tellero.carnet.app.account.profile.service.MBBCustomerProfileRestApi;
import de.tellero.carnet.app.backend.AccessTokenException;
import de.tellero.carnet.app.backend.AuthError;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.state.model.PendingEmailLoginState;
import de.tellero.carnet.app.state.persistence.PendingEmailLoginStateDAO;
import de.tellero.carnet.app.state.persistence.PendingEmailLoginStateInsertTransaction;
import de.tellero.carnet.app.state.persistence.PersistenceConfiguration;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.L;

import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * {@link AbstractAuthorizationProvider} for the identity kit: OpenID Connect hybrid flow with PKCE.
 * The web login returns code, access token and identity token in the redirect fragment; the code is
 * exchanged for the refresh token together with the PKCE verifier.
 */
public final class IdentityKitAuthorizationProvider extends AbstractAuthorizationProvider {

    /**
     * Checks the identity token from the redirect against the nonce before any code is exchanged
     * (hybrid and implicit flows only).
     */
    private final IdentityTokenValidator identityTokenValidator;
    /**
     * Used only by the insert transaction that persists the pending e-mail login data.
     */
    private final PendingEmailLoginStateDAO pendingEmailLoginStateDAO;

    public IdentityKitAuthorizationProvider(IdentityTokenValidator identityTokenValidator,
                                            OkHttpClient unauthorizedRetrofitClient,
                                            ObjectMapper objectMapper,
                                            PendingEmailLoginStateDAO pendingEmailLoginStateDAO) {
        // The client and mapper are handed to the superclass, and createRetrofit reads them back
        // from there.
        super(unauthorizedRetrofitClient, objectMapper);
        this.identityTokenValidator = identityTokenValidator;
        this.pendingEmailLoginStateDAO = pendingEmailLoginStateDAO;
    }

    /**
     * The nonce and PKCE verifier are also stored under the state, so a login finished through an
     * e-mail link (which reopens the app without this data) can still be completed.
     */
    @Override
    public AuthorizationUrlData getAuthorizationUrlForStage(Stage stage, String loginHint) {
        // The raw nonce goes into the returned data and the stored state, while only its hash is
        // sent in the URL.
        String nonce = IdentityKitUtils.generateNonce();
        PkceData pkceData = new PkceData();
        String state = UUID.randomUUID().toString();

        // HttpUrl.parse returns null for a string it cannot parse, so the configured base URL must
        // be a valid http or https URL. The response type asks for code, identity token and access
        // token together, which is what lets the redirect carry all three.
        HttpUrl.Builder builder = HttpUrl.parse(IdentityKitConfiguration.getAuthorizationBaseUrlForStage(stage))
                .newBuilder()
                .addPathSegments("oidc/v1/authorize")
                .addQueryParameter("client_id", IdentityKitConfiguration.getClientIdForStage(stage))
                .addQueryParameter("scope", IdentityKitConfiguration.getScopesForStage(stage))
                .addQueryParameter("response_type", "code id_token token")
                .addQueryParameter("redirect_uri", IdentityKitConfiguration.getRedirectUrlForStage(stage))
                .addQueryParameter("nonce", IdentityKitUtils.getNonceHash(nonce))
                .addQueryParameter("state", state)
                .addQueryParameter("code_challenge", IdentityKitUtils.getPkceCodeChallenge(pkceData.codeVerifier))
                .addQueryParameter("code_challenge_method", "S256")
                .addQueryParameter("ui_locales", AndroidUtils.getDeviceLocaleAsString());
        // Omitted for null or empty hints, so the login page starts without a prefilled account.
        if (loginHint != null && !loginHint.isEmpty()) {
            builder.addQueryParameter("login_hint", loginHint);
        }

        // Stored before the URL is handed out, so the data exists by the time the user could
        // follow an e-mail link.
        storePendingEmailLoginState(new PendingEmailLoginState(stage, nonce, state, pkceData.codeVerifier));

        return new AuthorizationUrlData(builder.build().toString(), nonce, pkceData.codeVerifier);
    }

    /**
     * A failed insert is only logged, so the authorization URL is still returned; only the e-mail
     * link path then lacks its data.
     */
    private void storePendingEmailLoginState(PendingEmailLoginState pendingEmailLoginState) {
        try {
            FlowManager.getDatabase(PersistenceConfiguration.class).executeTransaction(
                    new PendingEmailLoginStateInsertTransaction(pendingEmailLoginStateDAO, pendingEmailLoginState));
        } catch (Exception e) {
            // Any exception from the database is swallowed here, not just transaction errors.
            L.e(e, "Could not store pending email login state");
        }
    }

    @Override
    public boolean canHandleAuthorizationRedirectUrl(String redirectUrl) {
        // A null URL, or one with any other scheme, is left to other providers.
        return redirectUrl != null && redirectUrl.startsWith(LoginCallbackUrl.CARNET_LOGIN_SCHEME + "://");
    }

    @Override
    public AuthorizationRedirectOutcome handleAuthorizationRedirectUrl(String redirectUrl,
                                                                       AuthorizationUrlData authorizationUrlData) {
        Uri uri = Uri.parse(redirectUrl);
        // Errors come as query parameters. For example, "login_cancelled" maps to LOGIN_CANCEL,
        // while "server_error" maps to ERROR.
        String error = uri.getQueryParameter("error");
        if (error != null) {
            L.w("Authorization not possible. Identity kit returned redirect with error info '%s'", error);
            if ("access_denied".equals(error) || "login_cancelled".equals(error)) {
                return new AuthorizationRedirectOutcome(AuthorizationRedirectOutcome.Type.LOGIN_CANCEL);
            }
            return new AuthorizationRedirectOutcome(AuthorizationRedirectOutcome.Type.ERROR);
        }

        LoginCallbackUrl loginCallbackUrl = LoginCallbackUrl.fromCallbackUrl(redirectUrl);
        // A redirect with only an identity token is rejected; at least a code or an access token
        // is required.
        if (loginCallbackUrl.authCode == null && loginCallbackUrl.accessToken == null) {
            L.w("Neither authorization code nor access token contained in redirect url.");
            return new AuthorizationRedirectOutcome(AuthorizationRedirectOutcome.Type.ERROR);
        }

        AuthorizationRedirectOutcome outcome =
                new AuthorizationRedirectOutcome(AuthorizationRedirectOutcome.Type.LOGIN_PROCEED);
        // The nonce and verifier come from the caller's AuthorizationUrlData, not from the stored
        // pending state, so they must belong to this same login.
        outcome.authorizationCredentials = loginCallbackUrl.getAuthorizationCredentials(
                authorizationUrlData.nonce, authorizationUrlData.pkceCodeVerifier);
        return outcome;
    }

    @Override
    public InitialToken fetchInitialToken(AuthorizationCredentials credentials, Stage stage)
            throws AuthorizationProviderException {
        AuthorizationCredentials.Type type = credentials.getType();
        L.d("Fetch initial token for authorization credentials of type %s", type);

        IdentityKitRestApi restApi = createIdentityKitRestApi(stage);
        String clientId = IdentityKitConfiguration.getClientIdForStage(stage);
        InitialToken initialToken;

        // Any credentials type outside these four reaches the default branch and fails without
        // contacting the server.
        switch (type) {
            case HYBRID: {
                HybridFlowCredentials hybrid = credentials.adapt(HybridFlowCredentials.class);
                // Validation comes first, so a token with the wrong nonce throws before the code
                // is spent at the token endpoint.
                identityTokenValidator.verifyIdentityToken(hybrid.identityToken, hybrid.nonce, stage);
                TokenResponse tokenResponse = requestTokens(restApi.requestTokens(clientId,
                        "authorization_code", hybrid.authCode,
                        IdentityKitConfiguration.getRedirectUrlForStage(stage),
                        hybrid.getPkceCodeVerifier()));
                // Prefers the identity token from the token response and falls back to the one
                // from the redirect when the response has none.
                initialToken = new InitialToken(asTokenPair(tokenResponse),
                        tokenResponse.identityToken != null
                                ? new IdentityToken(tokenResponse.identityToken) : hybrid.identityToken);
                break;
            }
            case AUTH_CODE: {
                AuthCodeCredentials authCode = credentials.adapt(AuthCodeCredentials.class);
                // The null verifier means no PKCE proof is sent, matching codes obtained without a
                // challenge.
                TokenResponse tokenResponse = requestTokens(restApi.requestTokens(clientId,
                        "authorization_code", authCode.authorizationCode,
                        IdentityKitConfiguration.getRedirectUrlForStage(stage), null));
                initialToken = new InitialToken(asTokenPair(tokenResponse), new IdentityToken(tokenResponse.identityToken));
                break;
            }
            case IMPLICIT: {
                // The implicit flow issues no refresh token.
                ImplicitFlowCredentials implicit = credentials.adapt(ImplicitFlowCredentials.class);
                identityTokenValidator.verifyIdentityToken(implicit.identityToken, implicit.nonce, stage);
                // No network call is made here; the pair holds the access token and a null refresh
                // token.
                initialToken = new InitialToken(new TokenPair(implicit.accessToken, null), implicit.identityToken);
                break;
            }
            case REFRESH: {
                String refreshToken = credentials.adapt(RefreshTokenCredentials.class).getRefreshToken();
                // Unlike refreshToken below, a failure here becomes an
                // AuthorizationProviderException, and the consent check still runs afterwards.
                TokenResponse tokenResponse = requestTokens(restApi.refreshTokens(clientId, "refresh_token", refreshToken));
                initialToken = new InitialToken(asTokenPair(tokenResponse), new IdentityToken(tokenResponse.identityToken));
                break;
            }
            default:
                // The false flag marks this as not a network error, the same flag requestTokens
                // fills from the response.
                throw new AuthorizationProviderException(false,
                        "Identity kit authorization provider does not support credentials of type " + type);
        }

        // Runs for every supported type, so a login can still fail after tokens were obtained.
        checkConsentForScopes(initialToken, stage);
        return initialToken;
    }

    /**
     * An unsuccessful answer or an empty body both throw, with the network-error flag taken from
     * the response.
     */
    private static TokenResponse requestTokens(retrofit2.Call<TokenResponse> call) throws AuthorizationProviderException {
        BaseBackendResponse<TokenResponse> response = call(call);
        if (!response.isSuccessful() || response.isEmpty()) {
            throw new AuthorizationProviderException(response.isNetworkError(),
                    String.format("Could not fetch identity kit tokens. HTTP response code: %s",
                            response.getResponseCode()));
        }
        return response.body();
    }

    /**
     * The consent service answers the scopes the user has not agreed to yet; any such scope stops
     * the login.
     */
    private void checkConsentForScopes(InitialToken initialToken, Stage stage) throws AuthorizationProviderException {
        IdentityToken identityToken = initialToken.getIdentityToken();
        AccessToken accessToken = initialToken.getTokenPair().getAccessToken();
        // The check is skipped when either token is missing, because the request needs the access
        // token header and the user ID from the identity token.
        if (identityToken == null || accessToken == null) {
            return;
        }
        BaseBackendResponse<ConsentScopes> response = call(createConsentScopesRestApi(stage).getConsentScopes(
                accessToken.asAuthorizationHeader(), identityToken.getUserId(),
                IdentityKitConfiguration.getClientIdForStage(stage),
                IdentityKitConfiguration.getScopesForStage(stage)));
        // Only a network error aborts the check; any other failed or empty answer lets the login
        // continue.
        if (response.isNetworkError()) {
            throw new AuthorizationProviderException(true, "Could not check consent for scopes.");
        }
        if (response.isSuccessful() && !response.isEmpty()) {
            String[] missingScopes = response.body().getScopes();
            // An empty or null scope list means consent is complete. A single entry such as one
            // missing scope throws.
            if (missingScopes != null && missingScopes.length > 0) {
                throw new MissingConsentForScopesException();
            }
        }
    }

    /**
     * The identity token is issued together with the access token and cannot be fetched for an
     * access token alone.
     */
    @Override
    public IdentityToken fetchIdentityToken(AccessToken accessToken, Stage stage) throws AuthorizationProviderException {
        // Always throws with the network-error flag false, whatever the arguments are.
        throw new AuthorizationProviderException(false,
                "Identity kit authorization provider does not support fetching an identity token for an access token.");
    }

    @Override
    public InitialToken refreshToken(String refreshToken, Stage stage) throws AccessTokenException {
        L.d("Refresh identity kit access token using refresh token");
        BaseBackendResponse<TokenResponse> response = call(createIdentityKitRestApi(stage).refreshTokens(
                IdentityKitConfiguration.getClientIdForStage(stage), "refresh_token", refreshToken));

        if (!response.isSuccessful() || response.isEmpty()) {
            L.e("Could not refresh identity kit tokens. HTTP response code: %s", response.getResponseCode());
            // Uses the backend's own auth error when the response carries one; otherwise it builds
            // one from the HTTP code with no further detail.
            AuthError authError = response.isAuthError() ? response.getAuthError()
                    : new AuthError(response.getResponseCode(), null);
            throw new AccessTokenException(authError);
        }

        TokenResponse tokenResponse = response.body();
        // Unlike fetchInitialToken, a missing identity token stays null here instead of being
        // wrapped.
        IdentityToken identityToken = tokenResponse.identityToken != null ? new IdentityToken(tokenResponse.identityToken) : null;
        return new InitialToken(asTokenPair(tokenResponse), identityToken);
    }

    @Override
    public void revokeToken(String refreshToken, Stage stage) {
        L.d("Revoke identity kit refresh token");
        BaseBackendResponse<ResponseBody> response = call(createIdentityKitRestApi(stage).revokeToken(
                IdentityKitConfiguration.getClientIdForStage(stage), refreshToken, "refresh_token"));
        // A failed revocation is only logged, so logout continues either way.
        if (!response.isSuccessful()) {
            L.w("Could not revoke identity kit refresh token. HTTP response code: %s", response.getResponseCode());
        }
    }

    @Override
    public boolean updateContractDate(AccessToken accessToken, Stage stage, String userId,
                                      String validFrom, String validTo, String zoneId) {
        // The caller gets only success or failure; the response body and error details are
        // dropped.
        BaseBackendResponse<Void> response = call(createConsentScopesRestApi(stage).updateContractDate(
                accessToken.asAuthorizationHeader(),
                new UpdateContractDateRequest(userId, validFrom, validTo, zoneId)));
        return response.isSuccessful();
    }

    @Override
    public boolean updateMbbStatusData(Stage stage, String mbbUserId, AccessToken accessToken,
                                       String eTag, UpdateMbbStatusDataModel updateMbbStatusDataModel) {
        // Uses the customer profile service base URL, not the authorization or consent one.
        MBBCustomerProfileRestApi restApi = createRetrofit(IdentityKitConfiguration.getCustomerProfileServiceBaseUrlForStage(stage))
                .create(MBBCustomerProfileRestApi.class);
        BaseBackendResponse<Void> response = call(restApi.updateMbbStatusData(mbbUserId,
                accessToken.asAuthorizationHeader(), eTag, updateMbbStatusDataModel));
        return response.isSuccessful();
    }

    /**
     * A new Retrofit and API proxy is built on every call, so stage changes take effect without
     * any cache.
     */
    private IdentityKitRestApi createIdentityKitRestApi(Stage stage) {
        return createRetrofit(IdentityKitConfiguration.getAuthorizationBaseUrlForStage(stage))
                .create(IdentityKitRestApi.class);
    }

    private ConsentScopesRestApi createConsentScopesRestApi(Stage stage) {
        return createRetrofit(IdentityKitConfiguration.getConsentBaseUrlForStage(stage))
                .create(ConsentScopesRestApi.class);
    }

    /**
     * Every service here, including the consent and profile calls that send an access token
     * header, goes through the unauthorized client and the shared ObjectMapper.
     */
    private Retrofit createRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .client(unauthorizedRetrofitClient)
                .baseUrl(baseUrl)
                .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .build();
    }
}
