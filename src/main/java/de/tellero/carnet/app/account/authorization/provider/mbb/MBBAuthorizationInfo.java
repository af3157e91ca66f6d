/*
 * Holds the MBB access and refresh tokens for one stage and hands out a valid access token,
 * refreshing through the AuthorizationService when the cached one is missing or expired. The
 * refresh token is stored encrypted and is decrypted with the default keystore alias only when a
 * refresh is needed. getAccessToken, getRefreshToken, invalidate and refreshToken synchronize on
 * the instance, so concurrent callers share one refresh instead of racing. Identity tokens are not
 * supported here.
 */
package de.tellero.carnet.app.account.authorization.provider.mbb;

import de.tellero.carnet.app.account.authorization.AuthorizationInfo;
import de.tellero.carnet.app.account.authorization.AuthorizationService;
import de.tellero.carnet.app.account.authorization.token.AccessToken;
import de.tellero.carnet.app.account.authorization.token.IdentityToken;
import de.tellero.carnet.app.account.authorization.token.InitialToken;
import de.tellero.carnet.app.account.authorization.token.RefreshToken;
import de.tellero.carnet.app.account.authorization.token.TokenPair;
import de.tellero.carnet.app.security.KeystoreRsaCrypto;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.utils.L;

import de.tellero.carnet.app.backend.AccessTokenException;

import de.tellero.carnet.app.backend.AuthError;

public class MBBAuthorizationInfo extends AuthorizationInfo {

    /**
     * Protected, so subclasses can read or replace it; null means the next getAccessToken call
     * must refresh.
     */
    protected AccessToken mbbAccessToken;
    private RefreshToken mbbRefreshToken;

    /**
     * Starts with no access token, so the first getAccessToken call refreshes.
     */
    public MBBAuthorizationInfo(Stage stage, RefreshToken refreshToken) {
        super(stage);
        this.mbbRefreshToken = refreshToken;
    }

    public MBBAuthorizationInfo(Stage stage, TokenPair tokenPair) {
        super(stage);
        if (tokenPair != null) {
            this.mbbAccessToken = tokenPair.getAccessToken();
            this.mbbRefreshToken = tokenPair.getRefreshToken();
        }
    }

    /**
     * Assumes a non-null initial token carries a token pair, since getTokenPair is dereferenced
     * twice without a check.
     */
    public MBBAuthorizationInfo(Stage stage, InitialToken mbbInitialToken) {
        super(stage);
        if (mbbInitialToken != null) {
            this.mbbAccessToken = mbbInitialToken.getTokenPair().getAccessToken();
            this.mbbRefreshToken = mbbInitialToken.getTokenPair().getRefreshToken();
        }
    }

    @Override
    public synchronized RefreshToken getRefreshToken() {
        return mbbRefreshToken;
    }

    @Override
    public synchronized AccessToken getAccessToken(AuthorizationService authorizationService) throws AccessTokenException {
        AccessToken accessToken = getAccessTokenForType();
        // A refresh happens only on this branch; an unexpired token is returned without any
        // network call.
        if (accessToken == null || accessToken.isExpired()) {
            L.d("Current access token is expired or null");
            RefreshToken refreshTokenContainer = this.mbbRefreshToken;
            if (refreshTokenContainer == null) {
                L.w("Refresh token container is null");
                throw new AccessTokenException(AuthError.MISSING_REFRESH_TOKEN);
            }

            String encryptedRefreshTokenString = refreshTokenContainer.getEncryptedRefreshToken();
            // A null decryption result is reported as a missing refresh token, the same error as
            // an absent container, and nothing is sent to the backend.
            String decryptedRefreshToken = KeystoreRsaCrypto.decryptWithDefaultAlias(encryptedRefreshTokenString);
            if (decryptedRefreshToken == null) {
                L.w("Refresh token is null");
                throw new AccessTokenException(AuthError.MISSING_REFRESH_TOKEN);
            }
            // The returned pair's refresh token replaces the stored one before its access token is
            // cached, so the next refresh uses the newest token.
            TokenPair tokens = refreshToken(authorizationService, decryptedRefreshToken).getTokenPair();
            this.mbbRefreshToken = tokens.getRefreshToken();

            accessToken = tokens.getAccessToken();
            saveNewAccessToken(tokens.getAccessToken());
        }
        return accessToken;
    }

    @Override
    public IdentityToken getIdentityToken(AuthorizationService authorizationService) throws AccessTokenException {
        // Always an error for MBB: it throws UNSUPPORTED_OPERATION without contacting any service.
        L.e("getIdentityToken must not be used on MBBAuthorizationInfo");
        throw new AccessTokenException(AuthError.UNSUPPORTED_OPERATION);
    }

    /**
     * Protected and synchronized so subclasses can route the refresh elsewhere; the stage is the
     * one given at construction.
     */
    protected synchronized InitialToken refreshToken(AuthorizationService authorizationService, String refreshToken) throws AccessTokenException {
        return authorizationService.refreshTokenForMBB(refreshToken, getStage());
    }

    private AccessToken getAccessTokenForType() throws AccessTokenException {
        return mbbAccessToken;
    }

    private void saveNewAccessToken(AccessToken tokenPair) throws AccessTokenException {
        mbbAccessToken = tokenPair;
    }

    /**
     * Only the access token is invalidated; the refresh token is kept for a later renewal.
     */
    @Override
    public synchronized void invalidate() {
        if(mbbAccessToken != null) {
            mbbAccessToken.invalidate();
        }
    }

    @Override
    public boolean isDemoAuthorizationInfos() {
        return false;
    }
}
