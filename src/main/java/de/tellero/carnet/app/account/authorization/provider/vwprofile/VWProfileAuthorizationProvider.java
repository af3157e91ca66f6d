/*
 * Implements the profile OAuth login. It builds an authorization URL with a random state, reads
 * the redirect coming back from the login pages, and swaps an auth code or refresh token for a
 * token pair. fetchInitialToken then trades the new access token for an identity token at the
 * token mapper, while refreshToken returns a pair without one. Each network method builds a
 * Retrofit API for the stage from the client and mapper given to the base class, and sends calls
 * through the inherited call helper. Its BaseBackendResponse is checked both for success and for a
 * non-empty body.
 */
package de.tellero.carnet.app.account.authorization.provider.vwprofile;

import android.net.Uri;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.tellero.carnet.app.account.authorization.credentials.AuthCodeCredentials;
import de.tellero.carnet.app.account.authorization.credentials.AuthorizationCredentials;
import de.tellero.carnet.app.account.authorization.credentials.RefreshTokenCredentials;
import de.tellero.carnet.app.account.authorization.provider.AbstractAuthorizationProvider;
import de.tellero.carnet.app.account.authorization.provider.AuthorizationProviderException;
import de.tellero.carnet.app.account.authorization.provider.AuthorizationRedirectOutcome;
import de.tellero.carnet.app.account.authorization.provider.AuthorizationUrlData;
import de.tellero.carnet.app.account.authorization.token.AccessToken;
import de.tellero.carnet.app.account.authorization.token.IdentityToken;
import de.tellero.carnet.app.account.authorization.token.InitialToken;
import de.tellero.carnet.app.account.authorization.token.TokenPair;
import de.tellero.carnet.app.account.authorization.token.TokenResponse;
import de.tellero.carnet.app.account.profile.model.UpdateMbbStatusDataModel;
import de.tellero.carnet.app.account.service.VWProfileConfiguration;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.L;

import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import de.tellero.carnet.app.backend.AccessTokenException;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

import de.tellero.carnet.app.backend.AuthError;

/**
 * {@link AbstractAuthorizationProvider} for the profile authorization.
 */

public final class VWProfileAuthorizationProvider extends AbstractAuthorizationProvider {

  /**
   * Only forwards the client and mapper; createVWProfileAuthServiceRestApi reads them back as
   * inherited fields.
   */
  public VWProfileAuthorizationProvider(OkHttpClient unauthorizedRetrofitClient,
      ObjectMapper objectMapper) {
    super(unauthorizedRetrofitClient, objectMapper);
  }

  @Override
  public AuthorizationUrlData getAuthorizationUrlForStage(
      Stage stage, String fineGateUserId) {
    String baseUrl = VWProfileConfiguration.getBaseUrlForStage(stage);
    String redirectUrl = VWProfileConfiguration.getRedirectUrl();
    // The random state is returned in AuthorizationUrlData so that handleAuthorizationRedirectUrl
    // can compare it with the redirect's state parameter and reject redirects that belong to
    // another login.
    String state = UUID.randomUUID().toString();

    // The encoded variant keeps any percent escapes already present in the configuration values.
    // The redirect URL serves as the OAuth redirect and as both the success and cancel targets.
    HttpUrl.Builder builder = HttpUrl.parse(baseUrl)
        .newBuilder()
        .addPathSegment("as")
        .addPathSegment("authorization.oauth2")
        .addEncodedQueryParameter("tenantId", VWProfileConfiguration.getTenantId())
        .addEncodedQueryParameter("languageId", AndroidUtils.getDeviceLocaleAsString())
        .addEncodedQueryParameter("appId", VWProfileConfiguration.getAppId())
        .addEncodedQueryParameter("client_id", VWProfileConfiguration.getClientId())
        .addEncodedQueryParameter("response_type", "code")
        .addEncodedQueryParameter("scope", "openid")
        .addEncodedQueryParameter("redirect_uri", redirectUrl)
        .addEncodedQueryParameter("apTargetResourceSuccess", redirectUrl)
        .addEncodedQueryParameter("apTargetResourceCancel", redirectUrl)
        .addEncodedQueryParameter("state", state);
    // Add email and emaillock if the fineGateUserId is not empty.
    if (fineGateUserId != null && !fineGateUserId.isEmpty()) {
      // Unlike the other parameters, the user id goes through addQueryParameter, so reserved
      // characters such as '+' or '&' are percent-encoded. The emaillock flag is only sent
      // together with an email.
      builder.addQueryParameter("email", fineGateUserId);
      builder.addEncodedQueryParameter("emaillock", "true");
    }
    String authorizationUrl = builder.build().toString();

    return new AuthorizationUrlData(authorizationUrl, state);
  }

  @Override
  public AuthorizationRedirectOutcome handleAuthorizationRedirectUrl(
      String redirectUrl, AuthorizationUrlData authorizationUrlData) {

    Uri uri = Uri.parse(redirectUrl);
    String notificationType = uri.getQueryParameter("notificationType");
    // Notification redirects are mapped to an outcome before any error, state or code checks, so
    // they need no matching state.
    if (notificationType != null) {
      L.v("Received callback notification with type: " + notificationType);

      switch (notificationType) {
        case "LoginCancel":
          return new AuthorizationRedirectOutcome(
              AuthorizationRedirectOutcome.Type.LOGIN_CANCEL);
        case "RegisterSuccess":
          return new AuthorizationRedirectOutcome(
              AuthorizationRedirectOutcome.Type.REGISTRATION_SUCCESS);
        case "RegisterCancel":
          return new AuthorizationRedirectOutcome(
              AuthorizationRedirectOutcome.Type.REGISTRATION_CANCEL);
        case "ResendDOISuccess":
          return new AuthorizationRedirectOutcome(
              AuthorizationRedirectOutcome.Type.RESEND_DOI_SUCCESS);
        case "PasswordResetSuccess":
          return new AuthorizationRedirectOutcome(
              AuthorizationRedirectOutcome.Type.PASSWORD_RESET_SUCCESS);
        case "PasswordResetCancel":
          return new AuthorizationRedirectOutcome(
              AuthorizationRedirectOutcome.Type.PASSWORD_RESET_CANCEL);
        // Any notification type not listed here becomes ERROR rather than falling through to the
        // code exchange.
        default:
          L.w("Received unknown notification type '%s'", notificationType);
          return new AuthorizationRedirectOutcome(AuthorizationRedirectOutcome.Type.ERROR);
      }
    } else {
      L.v("No notification - trying to get authorization code from " + uri);
    }

    // An error parameter ends the login before the state is checked.
    String error = uri.getQueryParameter("error");
    if (error != null) {
      L.w(
          "Authorization not possible. Backend returned redirect with error info '%s'", error);
      return new AuthorizationRedirectOutcome(AuthorizationRedirectOutcome.Type.ERROR);
    }

    // A missing state also fails, because equals on the stored state returns false for null.
    if (!authorizationUrlData.nonce.equals(uri.getQueryParameter("state"))) {
      L.w("State of redirect url does not match the state of this login.");
      return new AuthorizationRedirectOutcome(AuthorizationRedirectOutcome.Type.ERROR);
    }

    String authorizationCode = uri.getQueryParameter("code");
    // An empty code is treated the same as a missing one.
    if (authorizationCode != null && !authorizationCode.isEmpty()) {
      // The code is wrapped in AuthCodeCredentials, which fetchInitialToken unwraps again in its
      // AUTH_CODE branch.
      AuthorizationRedirectOutcome authorizationRedirectOutcome =
          new AuthorizationRedirectOutcome(AuthorizationRedirectOutcome.Type.LOGIN_PROCEED);
      authorizationRedirectOutcome.authorizationCredentials = new AuthCodeCredentials(
          authorizationCode);
      return authorizationRedirectOutcome;
    } else {
      L.w("Authorization code not contained in redirect url.");
      return new AuthorizationRedirectOutcome(AuthorizationRedirectOutcome.Type.ERROR);
    }
  }

  @Override
  public boolean canHandleAuthorizationRedirectUrl(String redirectUrl) {
    // This is a prefix match, so any path or query after the configured redirect URL still
    // matches; null yields false.
    return redirectUrl != null && redirectUrl.startsWith(VWProfileConfiguration.getRedirectUrl());
  }

  @Override
  public InitialToken fetchInitialToken(
      AuthorizationCredentials authorizationCredentials,
      Stage stage)
      throws AuthorizationProviderException {

    AuthorizationCredentials.Type type = authorizationCredentials.getType();
    L.d("Fetch initial token for authorization credentials of type %s", type);

    VWProfileAuthServiceRestApi vwProfileAuthServiceRestApi =
        createVWProfileAuthServiceRestApi(stage);

    // Each branch either sets this pair or throws, so it is always assigned before the identity
    // token exchange.
    TokenPair vwAccountTokens;

    switch (type) {
      case AUTH_CODE:
        String authorizationCode = authorizationCredentials
            .adapt(AuthCodeCredentials.class)
            .authorizationCode;

        // Request tokens based on auth code
        BaseBackendResponse< TokenResponse > authCodeTokenResponse = call(
            vwProfileAuthServiceRestApi.requestTokens(
                VWProfileConfiguration.getAuthorizationHeader(stage),
                VWProfileConfiguration.getClientId(),
                "authorization_code",
                authorizationCode,
                VWProfileConfiguration.getRedirectUrl()));

        // A failed call, or a successful reply with no body, throws
        // AuthorizationProviderException, flagged with whether a network error caused it.
        if (!authCodeTokenResponse.isSuccessful() || authCodeTokenResponse.isEmpty()) {
          throw new AuthorizationProviderException(
              authCodeTokenResponse.isNetworkError(),
              String.format(
                  "Could not fetch Acme-Profile tokens. HTTP response code: %s",
                  authCodeTokenResponse.getResponseCode()));
        }

        vwAccountTokens = asTokenPair(authCodeTokenResponse.body());
        break;
      // Uses the same refresh request as refreshToken, but reports failure as
      // AuthorizationProviderException instead of AccessTokenException.
      case REFRESH:
        String refreshToken = authorizationCredentials
            .adapt(RefreshTokenCredentials.class)
            .getRefreshToken();

        BaseBackendResponse< TokenResponse > refreshTokenResponse = call(
            vwProfileAuthServiceRestApi.refreshTokens(
                VWProfileConfiguration
                    .getAuthorizationHeader(stage),
                "refresh_token",
                refreshToken));

        if (!refreshTokenResponse.isSuccessful() || refreshTokenResponse.isEmpty()) {
          throw new AuthorizationProviderException(
              refreshTokenResponse.isNetworkError(),
              String.format(
                  "Could not fetch Acme-Profile tokens. HTTP response code: %s",
                  refreshTokenResponse.getResponseCode()));
        }

        vwAccountTokens = asTokenPair(refreshTokenResponse.body());
        break;
      // Any other credential type is rejected with the network-error flag set to false.
      default:
        throw new AuthorizationProviderException(
            false,
            "AcmeP authorization provider only supports fetching of initial tokens using auth "
                + "code credentials. Current credentials type: " + type);
    }

    // The new access token is exchanged straight away. If this exchange throws, the token pair
    // already obtained is not returned to the caller.
    IdentityToken mbbIdentityToken = fetchMbbIdentityTokenFromTokenMapper(vwAccountTokens
            .getAccessToken(),
        vwProfileAuthServiceRestApi,
        stage);

    return new InitialToken(vwAccountTokens, mbbIdentityToken);
  }

  @Override
  public IdentityToken fetchIdentityToken(AccessToken accessToken,
      Stage stage) throws AuthorizationProviderException {
    // Uses the same token mapper exchange as fetchInitialToken, but for an access token the caller
    // already holds.
    VWProfileAuthServiceRestApi vwProfileAuthServiceRestApi =
        createVWProfileAuthServiceRestApi(stage);

    return fetchMbbIdentityTokenFromTokenMapper(accessToken, vwProfileAuthServiceRestApi, stage);
  }

  @Override
  public InitialToken refreshToken(String refreshToken, Stage stage)
      throws AccessTokenException {
    L.d("Refresh AcmeP access token using refresh token");

    String authorizationHeader = VWProfileConfiguration.getAuthorizationHeader(stage);

    VWProfileAuthServiceRestApi vwProfileAuthServiceRestApi =
        createVWProfileAuthServiceRestApi(stage);

    BaseBackendResponse< TokenResponse > refreshTokenResponse =
        call(vwProfileAuthServiceRestApi.refreshTokens(
            authorizationHeader,
            "refresh_token",
            refreshToken));

    if (!refreshTokenResponse.isSuccessful() || refreshTokenResponse.isEmpty()) {
      L.e("Could not fetch Acme-Profile tokens. HTTP response code: %s",
          refreshTokenResponse.getResponseCode());

      // Uses the backend's parsed AuthError when the reply carries one. Otherwise it builds one
      // from the HTTP status; for example, a 500 reply without auth error data becomes
      // AuthError(500, null).
      AuthError authError = refreshTokenResponse.isAuthError() ? refreshTokenResponse.getAuthError()
          : new AuthError(refreshTokenResponse.getResponseCode(), null);
      throw new AccessTokenException(authError);
    }

    TokenPair tokens = asTokenPair(refreshTokenResponse.body());
    // No identity token is fetched here, so the InitialToken carries null in its place.
    return new InitialToken(tokens, null);
  }

  @Override
  public void revokeToken(String refreshToken, Stage stage) {
    L.d("Revoke AcmeP refresh token");

    String authorizationHeader = VWProfileConfiguration.getAuthorizationHeader(stage);
    VWProfileAuthServiceRestApi vwProfileRestApi = createVWProfileAuthServiceRestApi(stage);

    // The response is discarded, so the caller receives no outcome of the revoke request.
    call(vwProfileRestApi.revokeTokens(
        authorizationHeader,
        VWProfileConfiguration.getClientId(),
        refreshToken));
  }

  /**
   * Sends the token string, the stage's token manager id and the stage's static form fields to the
   * token mapper. It wraps the access_token of the reply as an IdentityToken, and throws
   * AuthorizationProviderException on a failed or empty reply.
   */
  private static IdentityToken fetchMbbIdentityTokenFromTokenMapper(AccessToken vwProfileToken,
      VWProfileAuthServiceRestApi
      vwProfileAuthServiceRestApi, Stage stage) throws AuthorizationProviderException {

    String tokenManagerId = VWProfileConfiguration.getTokenManagerIdForStage(stage);
    BaseBackendResponse<TokenMapperResponse>
        tokenMapperResponse = call(vwProfileAuthServiceRestApi
        .requestMBBIdentityToken(
            vwProfileToken.getToken(), tokenManagerId,
            VWProfileConfiguration.getStaticBodyParamsForTokenMapper(stage)));

    if (!tokenMapperResponse.isSuccessful() || tokenMapperResponse.isEmpty()) {
      throw new AuthorizationProviderException(tokenMapperResponse.isNetworkError(),
          String.format("Could not fetch MBB identity token. HTTP response code: %s",
              tokenMapperResponse.getResponseCode()));
    }

    return new IdentityToken(tokenMapperResponse.body().accessToken);
  }

  /**
   * A new Retrofit instance is built on every call, so the base URL always matches the stage
   * passed in. The Jackson converter uses the shared ObjectMapper to parse the TokenResponse and
   * TokenMapperResponse bodies.
   */
  private VWProfileAuthServiceRestApi createVWProfileAuthServiceRestApi(Stage stage) {
    String vwProfileAuthServiceBaseUrl = VWProfileConfiguration.getBaseUrlForStage(stage);
    Retrofit retrofit = new Retrofit.Builder()
        .client(unauthorizedRetrofitClient)
        .baseUrl(vwProfileAuthServiceBaseUrl)
        .addConverterFactory(JacksonConverterFactory.create(objectMapper))
        .build();

    return retrofit.create(VWProfileAuthServiceRestApi.class);
  }

  //Not used for this authorization flow
  @Override
  public boolean updateContractDate(AccessToken accessToken,
      Stage stage,
      String contractMbbId,
      String vedHeaderValue,
      String newDate,
      String ifMatchHeaderValue) {
    // Returns false without sending any request.
    return false;
  }

  //Not used for this authorization flow
  @Override
  public boolean updateMbbStatusData(Stage stage, String mbbUserFacingId, AccessToken accessToken,
      String ifMatch, UpdateMbbStatusDataModel updateMbbStatusDataModel) {
    // Returns false without sending any request.
    return false;
  }
}
