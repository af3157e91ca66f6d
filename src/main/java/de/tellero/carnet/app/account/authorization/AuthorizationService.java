/*
 * Runs login and token handling against two servers. One is the identity provider picked from the
 * injected set for a Stage; the other is the single MBB provider. executeLogin fetches an
 * identity-provider token, loads and checks the user profile, then gets MBB tokens from the
 * identity token or from the user's stored encrypted MBB refresh token. Later, access tokens are
 * read from the AuthorizationInfos in SessionContext, and fetchAuthorizationInfoForMBB builds MBB
 * infos on demand along a MOD2 or MOD3 path. When session refresh tokens differ from those stored
 * on the current user, updateUsersRefreshTokenIfRequired writes them to the session user and saves
 * it through UserDAO.
 */
package de.tellero.carnet.app.account.authorization;

import com.google.common.base.Optional;

import de.tellero.carnet.app.account.authorization.credentials.IdentityTokenCredentials;
import de.tellero.carnet.app.account.authorization.credentials.RefreshTokenCredentials;
import de.tellero.carnet.app.account.authorization.provider.AuthorizationProvider;
import de.tellero.carnet.app.account.authorization.provider.AuthorizationProviderException;
import de.tellero.carnet.app.account.authorization.provider.MissingConsentForScopesException;
import de.tellero.carnet.app.account.authorization.provider.mbb.MBBAuthorizationInfo;
import de.tellero.carnet.app.account.authorization.token.AccessToken;
import de.tellero.carnet.app.account.authorization.token.IdentityToken;
import de.tellero.carnet.app.account.authorization.token.InitialToken;
import de.tellero.carnet.app.account.authorization.token.RefreshToken;
import de.tellero.carnet.app.account.authorization.token.TokenPair;
import de.tellero.carnet.app.account.identity.IdentityProvider;
import de.tellero.carnet.app.account.profile.model.UpdateMbbStatusDataModel;
import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.account.profile.service.UserProfileService;
import de.tellero.carnet.app.backend.LoginRequest;
import de.tellero.carnet.app.backend.BackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.security.KeystoreRsaCrypto;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.state.model.PersistentUser;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.persistence.UserDAO;
import de.tellero.carnet.app.utils.L;

import java.util.Set;

import de.tellero.carnet.app.backend.AccessTokenException;

import org.joda.time.LocalDate;

import de.tellero.carnet.app.backend.AuthError;

public class AuthorizationService extends BackendService {

    /**
     * Searched in iteration order by getAuthorizationProviderForStage; the first provider
     * responsible for a stage wins.
     */
    private final Set<IdentityProvider> identityProviders;
    private final AuthorizationProvider mbbAuthorizationProvider;
    private final UserProfileService userProfileService;
    private final SessionContext sessionContext;
    private final UserDAO userDAO;

    public AuthorizationService(Set<IdentityProvider> identityProviders,
            AuthorizationProvider mbbAuthorizationProvider,
            UserProfileService userProfileService,
            SessionContext sessionContext,
            UserDAO userDAO) {
        // Each service gets its own CancelJobsContext rather than a shared one.
        super(new CancelJobsContext());
        this.identityProviders = identityProviders;
        this.mbbAuthorizationProvider = mbbAuthorizationProvider;
        this.userProfileService = userProfileService;
        this.sessionContext = sessionContext;
        this.userDAO = userDAO;
    }

    /**
     * Synchronized like the token getters and clear/invalidate, so a login never interleaves with
     * them. The builder starts as a success and collects tokens and profile. Every failure returns
     * a fresh failed result, so nothing collected so far is kept.
     */
    public synchronized LoginResult executeLogin(LoginRequest loginRequest) {
        Stage stage = loginRequest.getStage();
        LoginResult.Builder loginResultBuilder;
        InitialToken tokenForIdentityProvider;

        loginResultBuilder = LoginResult.Builder.forSuccessfulLogin();

        Optional<AuthorizationProvider> authorizationProviderOptional =
                getAuthorizationProviderForStage(stage);
        // A stage with no identity provider is reported as AUTH_ERROR before any network call.
        if (!authorizationProviderOptional.isPresent()) {
            L.e("Could not find auth provider for stage %s", stage);
            return LoginResult.Builder
                    .forFailedLogin(LoginResult.LoginErrorType.AUTH_ERROR)
                    .result();
        }
        try {
            tokenForIdentityProvider =
                    authorizationProviderOptional.get().fetchInitialToken(loginRequest.getCredentials(),
                            stage);
            loginResultBuilder.withTokenForIdentityProvider(
                    tokenForIdentityProvider);
        } catch (MissingConsentForScopesException e) {
            // Missing consent gets its own error type, so the caller can tell it apart from a
            // rejected login.
            L.e(e);
            return LoginResult.Builder
                    .forFailedLogin(LoginResult.LoginErrorType.MISSING_CONSENT)
                    .result();
        } catch (AuthorizationProviderException e) {
            L.e(e,
                    "Could not fetch initial token for IdP backend");
            // Network failures map to NO_COMMUNICATION here; any other provider failure is
            // AUTH_ERROR.
            if (e.networkError) {
                return LoginResult.Builder
                        .forFailedLogin(LoginResult.LoginErrorType.NO_COMMUNICATION)
                        .result();
            }
            return LoginResult.Builder
                    .forFailedLogin(LoginResult.LoginErrorType.AUTH_ERROR)
                    .result();
        }

        // The identity token from the initial response drives the profile lookup and, for
        // identity-token logins, the MBB exchange.
        IdentityToken identityToken = tokenForIdentityProvider.getIdentityToken();

        // Uses the user id from the identity token and the identity provider's access token, read
        // back from the builder where it was just stored.
        UserProfile userProfile = userProfileService
                .loadUserProfile(identityToken.getUserId(),
                        loginResultBuilder.getTokenForIdentityProvider()
                                .getTokenPair()
                                .getAccessToken(), stage);
        // Checks run in order: blocked gives AUTH_ERROR, then locked or deleted gives
        // BACKEND_ERROR. Only a profile passing both is added to the result.
        if (userProfile.isBlocked()) {
            return LoginResult.Builder
                    .forFailedLogin(LoginResult.LoginErrorType.AUTH_ERROR)
                    .result();
        }
        if (userProfile.isLocked() || userProfile.isDeleted()) {
            return LoginResult.Builder
                    .forFailedLogin(LoginResult.LoginErrorType.BACKEND_ERROR)
                    .result();
        }
        loginResultBuilder.withUserProfile(userProfile);

        // MBB login needs a complete profile and a known MBB user id. If either is missing, the
        // login still succeeds, marked as having no MBB user.
        if (userProfile.isComplete() && userProfile.hasMbbUserId()) {
            L.d("Perform login against MBB auth server");
            return loginAtMbb(loginRequest, loginResultBuilder, identityToken)
                    .result();
        } else {
            L.i(
                    "Do not fetch MBB credentials. User profile is incomplete and/or mbb user id is unknown");
            return loginResultBuilder.withoutMBBUser().result();
        }
    }

    /**
     * Returns the session's MBB infos when present; otherwise it derives new ones from the
     * identity provider's tokens and returns them without putting them into the session. No infos
     * at all means the user is logged out, which raises GENERAL_FAILURE.
     */
    public AuthorizationInfo fetchAuthorizationInfoForMBB()
            throws AccessTokenException {
        AuthorizationInfo authorizationInfoForMBB;
        AuthorizationInfos authorizationInfos =
                sessionContext.getAuthorizationInfos();
        if (authorizationInfos != null) {
            authorizationInfoForMBB =
                    authorizationInfos.getAuthorizationInfoForMBB();
            if (authorizationInfoForMBB != null) {
                L.d("We already have the MBB auth infos.");
                return authorizationInfoForMBB;
            }
        } else {
            L.w("Could not find any authorization infos in session context for MBB auth server. Looks like we are logged out");
            throw new AccessTokenException(AuthError.GENERAL_FAILURE);
        }

        // The identity provider's access token is requested before the stage branch, so on both
        // paths, although only MOD2 passes it on.
        AccessToken identityAccessToken = authorizationInfos
                .getAuthorizationInfoForIdentityProvider().getAccessToken(this);

        RefreshToken identityRefreshToken = authorizationInfos
                .getAuthorizationInfoForIdentityProvider().getRefreshToken();

        Stage stage = sessionContext.getStage();
        // MOD3 stages work from the identity provider's refresh token; other stages work from its
        // access token.
        if (stage.isMod3Stage()) {
            return fetchAuthorizationInfoForMBBForMOD3(identityRefreshToken,
                    stage);
        } else {
            return fetchAuthorizationInfoForMBBForMOD2(identityAccessToken,
                    identityRefreshToken, stage);
        }
    }

    /**
     * Throws NOT_AUTHORIZED when there are no infos or no MBB info. The refresh-token sync runs
     * before getAccessToken, so any refresh token change made during this read is persisted only
     * by a later sync.
     */
    public synchronized AccessToken getAccessTokenForMBB()
            throws AccessTokenException {
        AuthorizationInfos authorizationInfos =
                sessionContext.getAuthorizationInfos();
        if (authorizationInfos == null
                || authorizationInfos.getAuthorizationInfoForMBB() == null) {
            throw new AccessTokenException(AuthError.NOT_AUTHORIZED);
        }
        AuthorizationInfo authorizationInfoForMBB =
                authorizationInfos.getAuthorizationInfoForMBB();

        updateUsersRefreshTokenIfRequired();

        return authorizationInfoForMBB.getAccessToken(this);
    }

    /**
     * Same checks and order as getAccessTokenForMBB, applied to the identity-provider info.
     */
    public synchronized AccessToken getAccessTokenForIdentityProvider()
            throws AccessTokenException {
        AuthorizationInfos authorizationInfos =
                sessionContext.getAuthorizationInfos();
        if (authorizationInfos == null
                || authorizationInfos.getAuthorizationInfoForIdentityProvider() == null) {
            throw new AccessTokenException(AuthError.NOT_AUTHORIZED);
        }

        AuthorizationInfo authorizationInfoForIdentityProvider =
                authorizationInfos.getAuthorizationInfoForIdentityProvider();

        updateUsersRefreshTokenIfRequired();

        return authorizationInfoForIdentityProvider.getAccessToken(this);
    }

    /**
     * Drops the session's infos without invalidating them; invalidateTokens does the opposite,
     * invalidating them and keeping them in the session.
     */
    public synchronized void clearAuthorizationInfos() {
        sessionContext.setAuthorizationInfos(null);
    }

    public synchronized void invalidateTokens() {
        AuthorizationInfos authorizationInfos =
                sessionContext.getAuthorizationInfos();
        if (authorizationInfos != null) {
            authorizationInfos.invalidate();
        }
    }

    /**
     * Goes straight to the MBB provider; unlike the identity-provider variant, no stage lookup is
     * needed.
     */
    public InitialToken refreshTokenForMBB(String refreshToken,
            Stage stage) throws AccessTokenException {
        return mbbAuthorizationProvider.refreshToken(refreshToken, stage);
    }

    public InitialToken refreshTokenForIdentityProvider(String refreshToken,
            Stage stage) throws AccessTokenException {
        Optional<AuthorizationProvider> authorizationProviderOptional =
                getAuthorizationProviderForStage(stage);
        // A stage without a provider raises NOT_AUTHORIZED.
        if (!authorizationProviderOptional.isPresent()) {
            L.e("Could not find auth provider for stage %s", stage);
            throw new AccessTokenException(AuthError.NOT_AUTHORIZED);
        }
        return authorizationProviderOptional.get()
                .refreshToken(refreshToken, stage);
    }

    public void revokeTokenForMBB(String refreshToken, Stage stage) {
        mbbAuthorizationProvider.revokeToken(refreshToken, stage);
    }

    public void revokeTokenForIdentityProvider(String refreshToken,
            Stage stage) {
        Optional<AuthorizationProvider> authorizationProviderOptional =
                getAuthorizationProviderForStage(stage);
        // Revocation without a provider is only logged, and the caller gets no error.
        if (!authorizationProviderOptional.isPresent()) {
            L.e("Could not find auth provider for stage %s", stage);
            return;
        }

        authorizationProviderOptional.get().revokeToken(refreshToken, stage);
    }

    /**
     * Chooses the MBB login path. A refresh-token login ignores the identity token and uses the
     * encrypted MBB refresh token stored for the user with the request's email. If no user is
     * stored, the result is a GENERAL failure.
     */
    private LoginResult.Builder loginAtMbb(LoginRequest loginRequest,
            LoginResult.Builder loginResultBuilder, IdentityToken identityToken) {
        LoginResult.Builder result;
        Stage stage = loginRequest.getStage();

        if (loginRequest.isRefreshTokenLogin()) {
            PersistentUser user =
                    userDAO.findUserWithEMail(loginRequest.getEmail());
            if (user != null) {
                result = loginAtMbbWithRefreshToken(loginResultBuilder,
                        user.getEncryptedRefreshTokenForMBB(), stage);
            } else {
                result = LoginResult.Builder
                        .forFailedLogin(LoginResult.LoginErrorType.GENERAL);
            }
        } else {
            result = loginAtMbbWithIdentityToken(loginResultBuilder,
                    identityToken, stage);
        }
        return result;
    }

    /**
     * Exchanges the identity token for MBB tokens and adds the pair to the builder. Here a network
     * error maps to BACKEND_ERROR, not NO_COMMUNICATION as in executeLogin.
     */
    private LoginResult.Builder loginAtMbbWithIdentityToken(
            LoginResult.Builder loginResultBuilder,
            IdentityToken identityToken,
            Stage stage) {
        IdentityTokenCredentials identityTokenCredentials =
                new IdentityTokenCredentials(identityToken);

        try {
            loginResultBuilder.withTokenForMBB(
                    mbbAuthorizationProvider
                            .fetchInitialToken(identityTokenCredentials, stage)
                            .getTokenPair());
            return loginResultBuilder;
        } catch (AuthorizationProviderException e) {
            L.e(e, "Could not fetch initial token for MBB backend.");
            if (e.networkError) {
                return LoginResult.Builder
                        .forFailedLogin(LoginResult.LoginErrorType.BACKEND_ERROR);
            } else {
                return LoginResult.Builder
                        .forFailedLogin(LoginResult.LoginErrorType.AUTH_ERROR);
            }
        }
    }

    /**
     * A null stored token fails with AUTH_ERROR before any decryption. Otherwise the token is
     * decrypted with the keystore's default alias and refreshed at MBB, and an
     * AccessTokenException becomes AUTH_ERROR.
     */
    private LoginResult.Builder loginAtMbbWithRefreshToken(
            LoginResult.Builder loginResultBuilder,
            String refreshTokenForMbb, Stage stage) {
        if (refreshTokenForMbb == null) {
            L.e(
                    "Could not fetch MBB tokens. No refresh token available.");
            return LoginResult.Builder
                    .forFailedLogin(LoginResult.LoginErrorType.AUTH_ERROR);
        }

        try {
            String refreshToken =
                    KeystoreRsaCrypto.decryptWithDefaultAlias(refreshTokenForMbb);
            InitialToken initialToken =
                    mbbAuthorizationProvider.refreshToken(refreshToken, stage);
            loginResultBuilder.withTokenForMBB(initialToken.getTokenPair());

            return loginResultBuilder;
        } catch (AccessTokenException e) {
            L.e(e, "Could not fetch initial token for MBB backend.");
            return LoginResult.Builder
                    .forFailedLogin(LoginResult.LoginErrorType.AUTH_ERROR);
        }
    }

    private LoginResult.Builder loginAtCubicWithRefreshToken(
            LoginResult.Builder loginResultBuilder,
            TokenPair tokenPairForMbb, Stage stage) {
        try {
            String refreshToken = KeystoreRsaCrypto
                    .decryptWithDefaultAlias(tokenPairForMbb.getRefreshToken()
                            .getEncryptedRefreshToken());
            InitialToken initialToken =
                    mbbAuthorizationProvider.refreshToken(refreshToken, stage);

            RefreshToken latestRefreshTokenForMbb =
                    initialToken.getTokenPair().getRefreshToken();

            if (!tokenPairForMbb.getRefreshToken().getEncryptedRefreshToken()
                    .equals(latestRefreshTokenForMbb
                            .getEncryptedRefreshToken())) {
                loginResultBuilder.withTokenForMBB(
                        new TokenPair(tokenPairForMbb.getAccessToken(),
                                latestRefreshTokenForMbb));
            } // MBB refresh token not changed due to cubic fetch token call

            return loginResultBuilder;
        } catch (AccessTokenException e) {
            L.e(e, "Could not fetch initial token for MBB backend.");
            return LoginResult.Builder
                    .forFailedLogin(LoginResult.LoginErrorType.AUTH_ERROR);
        }
    }

    /**
     * MOD2 path: asks the stage's identity provider for an identity token using its access token,
     * then exchanges that token for MBB tokens. A missing provider or any provider failure becomes
     * GENERAL_FAILURE.
     */
    private AuthorizationInfo fetchAuthorizationInfoForMBBForMOD2(
            AccessToken accessTokenForIdentityProvider,
            RefreshToken refreshTokenForIdentityProvider,
            Stage stage) throws AccessTokenException {
        Optional<AuthorizationProvider> authorizationProviderOptional =
                getAuthorizationProviderForStage(stage);
        if (!authorizationProviderOptional.isPresent()) {
            L.e("Could not find auth provider for stage %s", stage);
            throw new AccessTokenException(AuthError.GENERAL_FAILURE);
        }
        try {
            IdentityToken identityToken =
                    authorizationProviderOptional.get()
                            .fetchIdentityToken(accessTokenForIdentityProvider,
                                    stage);
            IdentityTokenCredentials identityTokenCredentials =
                    new IdentityTokenCredentials(identityToken);
            InitialToken initialToken =
                    mbbAuthorizationProvider
                            .fetchInitialToken(identityTokenCredentials, stage);

            return new MBBAuthorizationInfo(stage,
                    initialToken.getTokenPair());
        } catch (AuthorizationProviderException e) {
            L.e(e, "Could not fetch MBB tokens.");
            throw new AccessTokenException(AuthError.GENERAL_FAILURE);
        } finally {
            // Runs whether the exchange succeeds or throws, syncing the session's current refresh
            // tokens to the stored user.
            updateUsersRefreshTokenIfRequired();
        }
    }

    /**
     * MOD3 path in four steps: decrypt the identity provider's refresh token, log in there with it
     * to get a fresh identity token, exchange that for MBB tokens, then refresh the MBB token once
     * more through fetchCubicTokenUsingMbbRefreshToken. A missing provider or refresh token raises
     * GENERAL_FAILURE before any call.
     */
    private AuthorizationInfo fetchAuthorizationInfoForMBBForMOD3(
            RefreshToken refreshTokenForIdentityProvider, Stage stage)
            throws AccessTokenException {
        Optional<AuthorizationProvider> authorizationProviderOptional =
                getAuthorizationProviderForStage(stage);
        if (!authorizationProviderOptional.isPresent()) {
            L.e("Could not find auth provider for stage %s", stage);
            throw new AccessTokenException(AuthError.GENERAL_FAILURE);
        }

        if (refreshTokenForIdentityProvider == null) {
            L.e(
                    "Could not fetch MBB tokens. No refresh token available.");
            throw new AccessTokenException(AuthError.GENERAL_FAILURE);
        }

        try {
            String refreshToken =
                    KeystoreRsaCrypto.decryptWithDefaultAlias(refreshTokenForIdentityProvider.getEncryptedRefreshToken());

            InitialToken initialTokenForIdentityProvider =
                    authorizationProviderOptional.get()
                            .fetchInitialToken(new RefreshTokenCredentials(refreshToken),
                                    stage);
            IdentityToken identityToken =
                    initialTokenForIdentityProvider.getIdentityToken();

            InitialToken initialTokenForMbb =
                    mbbAuthorizationProvider
                            .fetchInitialToken(new IdentityTokenCredentials(identityToken),
                                    stage);

            RefreshToken refreshTokenForMbb =
                    initialTokenForMbb.getTokenPair().getRefreshToken();

            InitialToken initialTokenForCubic =
                    fetchCubicTokenUsingMbbRefreshToken(refreshTokenForMbb,
                            stage);

            // Keeps the first MBB pair unless the refresh step returned a different refresh token.
            // Example: the MBB fetch yields refresh token R1 and the refresh step yields R2. Since
            // R2 differs, the result pairs the first access token with R2; had R1 come back, the
            // first pair would be used as is.
            InitialToken initialTokenForMbbUpdated =
                    initialTokenForMbb;
            if (!refreshTokenForMbb.getEncryptedRefreshToken().equals(initialTokenForCubic.getTokenPair().getRefreshToken().getEncryptedRefreshToken())) {
                initialTokenForMbbUpdated = initialTokenForMbb
                        .withUpdatedRefreshToken(initialTokenForCubic.getTokenPair().getRefreshToken());
            }

            return new MBBAuthorizationInfo(stage,
                    initialTokenForMbbUpdated.getTokenPair());
        } catch (AuthorizationProviderException e) {
            L.e(e, "Could not fetch MBB tokens.");
            throw new AccessTokenException(AuthError.GENERAL_FAILURE);
        } finally {
            // Attention: do not save too early in this
            // method. Cubic call can
            // change the tokenpair of MBB which has other refresh token. So we
            // need to finish the complete logic first of cubic call and then
            // save our current refreshtoken provided from MBB
            updateUsersRefreshTokenIfRequired();
        }
    }

    /**
     * Decrypts the MBB refresh token with the default keystore alias and refreshes it at the MBB
     * provider; a null token raises GENERAL_FAILURE.
     */
    private InitialToken fetchCubicTokenUsingMbbRefreshToken(
            RefreshToken refreshTokenForMbb, Stage stage)
            throws AccessTokenException {
        if (refreshTokenForMbb == null) {
            L.e("Could not fetch Cubic tokens. MBB refresh token was null.");
            throw new AccessTokenException(AuthError.GENERAL_FAILURE);
        } else {
            String refreshToken =
                    KeystoreRsaCrypto.decryptWithDefaultAlias(refreshTokenForMbb.getEncryptedRefreshToken());
            return mbbAuthorizationProvider
                    .refreshToken(refreshToken, stage);
        }
    }

    /**
     * Persists the session's refresh tokens onto the current user when either differs from the
     * user's stored encrypted value. Nothing happens when no one is logged in, when there are no
     * infos, or when either info is a demo one, so demo tokens never reach storage. On a
     * difference, both tokens are written into the session user, which is then saved through
     * UserDAO.
     */
    private void updateUsersRefreshTokenIfRequired() {
        if (!sessionContext.isUserLoggedIn()) {
            return;
        }

        AuthorizationInfos authorizationInfos =
                sessionContext.getAuthorizationInfos();
        User currentUser = sessionContext.getCurrentUser();

        if (authorizationInfos == null
                || authorizationInfos.containsDemoAuthorizationInfos()) {
            return;
        }

        AuthorizationInfo authorizationInfoForIdentityProvider =
                authorizationInfos.getAuthorizationInfoForIdentityProvider();
        // A missing info counts as a null token, which matches a user with no stored token.
        RefreshToken refreshTokenForIdentityProvider = null;
        if (authorizationInfoForIdentityProvider != null) {
            refreshTokenForIdentityProvider =
                    authorizationInfos.getAuthorizationInfoForIdentityProvider()
                            .getRefreshToken();
        }

        RefreshToken refreshTokenForMBB = null;
        if (authorizationInfos.getAuthorizationInfoForMBB() != null) {
            refreshTokenForMBB =
                    authorizationInfos.getAuthorizationInfoForMBB()
                            .getRefreshToken();
        }

        if (isNotSameRefreshToken(refreshTokenForMBB,
                currentUser.getEncryptedRefreshTokenForMBB())
                || isNotSameRefreshToken(refreshTokenForIdentityProvider,
                        currentUser
                                .getEncryptedRefreshTokenForIdentityProvider())) {

            sessionContext.updateRefreshToken(refreshTokenForMBB,
                    refreshTokenForIdentityProvider);
            userDAO.storeOrUpdateUser(sessionContext.getCurrentUser());
        }
    }

    /**
     * Compares encrypted strings. A null token, or one with no encrypted value, differs only if
     * the user has a stored value: null against null gives false, null against a stored string
     * gives true. Otherwise equals decides, so a stored null differs from any token value.
     */
    private boolean isNotSameRefreshToken(RefreshToken refreshTokenForMBB,
            String currentUserRefreshTokenForMBB) {
        if (refreshTokenForMBB == null || refreshTokenForMBB.getEncryptedRefreshToken() ==null) {
            return currentUserRefreshTokenForMBB != null;
        }
        return !refreshTokenForMBB.getEncryptedRefreshToken().equals(currentUserRefreshTokenForMBB);
    }

    /**
     * Returns false when no identity-provider access token is available or the provider call
     * throws; exceptions are logged, not passed on.
     */
    public boolean updateContractDate() {
        Stage stage = sessionContext.getStage();
        Optional<AuthorizationProvider> authorizationProviderOptional =
                getAuthorizationProviderForStage(stage);

        String userProfileId = sessionContext.getCurrentUser().getUserProfileId();
        // The start date and time zone are fixed; the end date is today in the default time zone,
        // formatted as year-month-day.
        String startDate = "2020-01-01";
        String endDate = LocalDate.now().toString("yyyy-MM-dd");
        String timeZone = "Europe/Berlin";
        AccessToken accessToken = getAccessToken();
        boolean success = false;
        if (accessToken != null) {
            try {
                success =
                        authorizationProviderOptional.get().updateContractDate(
                                accessToken, stage, userProfileId, startDate,
                                endDate, timeZone);
            } catch (Exception e) {
                L.e(e, "Could not update contract date.");
            }
        }
        return success;
    }

    /**
     * Sends the enrollment country and completion flag, with the caller's eTag, to the stage's
     * identity provider. Returns false when there is no access token or the call throws.
     */
    public boolean updateMbbStatusData(String carnetEnrollmentCountry,
            String eTag,
            boolean profileCompleted) {
        Stage stage = sessionContext.getStage();
        Optional<AuthorizationProvider> authorizationProviderOptional =
                getAuthorizationProviderForStage(stage);
        AccessToken accessToken = getAccessToken();

        UpdateMbbStatusDataModel statusDataModel =
                new UpdateMbbStatusDataModel();
        statusDataModel.carnetEnrollmentCountry = carnetEnrollmentCountry;
        statusDataModel.profileCompleted = profileCompleted;
        boolean success = false;
        if (accessToken != null) {
            try {
                success =
                        authorizationProviderOptional.get().updateMbbStatusData(
                                stage, sessionContext.getCurrentUser()
                                        .getUserProfileId(),
                                accessToken, eTag,
                                statusDataModel);
            } catch (Exception e) {
                L.e(e, "Could not update MBB status data.");
            }
        }
        return success;
    }

    /**
     * Returns null instead of throwing when the identity-provider token cannot be obtained, so
     * callers must check for null, as the two update methods do.
     */
    public AccessToken getAccessToken() {
        AccessToken accessToken = null;
        try {
            accessToken = getAccessTokenForIdentityProvider();
        } catch (AccessTokenException e) {
            L.e(e,
                    "Could not receive access token for user profile service.");
        }
        return accessToken;
    }

    /**
     * Returns the authorization provider of the first identity provider responsible for the stage,
     * or absent if none is. With several responsible providers, the pick follows the set's
     * iteration order.
     */
    private Optional<AuthorizationProvider> getAuthorizationProviderForStage(
            Stage stage) {
        for (IdentityProvider identityProvider : identityProviders) {
            if (identityProvider.isResponsibleForStage(stage)) {
                return Optional.of(identityProvider.authorizationProvider);
            }
        }
        return Optional.absent();
    }
}
