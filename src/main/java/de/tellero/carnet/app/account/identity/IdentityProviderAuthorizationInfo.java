/*
 * Holds the access, refresh and identity tokens for one stage and renews them through an
 * AuthorizationService using the stored refresh token, which is decrypted with the keystore.
 * getAccessToken renews only when the access token is missing or expired, while getIdentityToken
 * renews on every call. The token methods and invalidate are synchronized on the instance, so a
 * renewal and the swap of all three tokens cannot interleave with another call.
 */
package de.tellero.carnet.app.account.identity;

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

public class IdentityProviderAuthorizationInfo extends AuthorizationInfo {

    /**
     * Access token container. Contains the access token and expiration date.
     */
    protected AccessToken accessToken;

    /**
     * Refresh token container with encrypted refresh token value.
     */
    protected RefreshToken refreshToken;

    /**
     * Identity Token
     */

    protected IdentityToken identityToken;

    /**
     * No access token is set here, so the first getAccessToken call always goes through a refresh.
     */
    public IdentityProviderAuthorizationInfo(Stage stage, RefreshToken refreshToken) {
        super(stage);
        this.refreshToken = refreshToken;
    }

    /**
     * Constructor
     *
     * @param tokenPair The token pair to take the access and refresh token from
     */
    public IdentityProviderAuthorizationInfo(Stage stage, TokenPair tokenPair) {
        super(stage);
        // A null pair leaves every token null, so a later getAccessToken throws NO_REFRESH_TOKEN.
        if (tokenPair != null) {
            this.accessToken = tokenPair.getAccessToken();
            this.refreshToken = tokenPair.getRefreshToken();
        }
    }

    public IdentityProviderAuthorizationInfo(Stage stage, InitialToken initialToken){
        super(stage);
        // Unlike the TokenPair constructor, this one also keeps the identity token.
        if (initialToken != null) {
            this.accessToken = initialToken.getTokenPair().getAccessToken();
            this.refreshToken = initialToken.getTokenPair().getRefreshToken();
            this.identityToken = initialToken.getIdentityToken();
        }
    }

    @Override
    public synchronized RefreshToken getRefreshToken() {
        return refreshToken;
    }

    @Override
    public synchronized AccessToken getAccessToken(AuthorizationService authorizationService) throws AccessTokenException {
        // Renewal runs only when the access token is absent or expired; otherwise the cached token
        // is returned without touching the refresh token.
        if (accessToken == null || accessToken.isExpired()) {
            L.d("Current access token is expired or null");


            if (refreshToken == null) {
                L.w("Refresh token container is null");
                throw new AccessTokenException(AuthError.NO_REFRESH_TOKEN);
            }

            // A failed decryption that yields null is treated the same as a missing refresh token.
            String refreshTokenString = KeystoreRsaCrypto.decryptWithDefaultAlias(refreshToken.getEncryptedRefreshToken());

            if (refreshTokenString == null) {
                L.w("Refresh token is null");
                throw new AccessTokenException(AuthError.NO_REFRESH_TOKEN);
            }

            // If the refresh call throws, nothing has been assigned yet, so the old tokens stay in
            // place.
            InitialToken initialToken = refreshToken(authorizationService, refreshTokenString);
            TokenPair pair = initialToken.getTokenPair();
            // The response replaces all three tokens, including the refresh token, so the next
            // renewal uses the new refresh token.
            this.refreshToken = pair.getRefreshToken();
            this.accessToken = pair.getAccessToken();
            this.identityToken = initialToken.getIdentityToken();
        }
        return accessToken;
    }

    @Override
    public synchronized IdentityToken getIdentityToken(AuthorizationService authorizationService) throws AccessTokenException {
            // Unlike getAccessToken, there is no cache check here: every call goes through
            // refreshToken and replaces all three tokens.
            if (refreshToken == null) {
                    L.w("Refresh token container is null");
                    throw new AccessTokenException(AuthError.NO_REFRESH_TOKEN);
            }

            String refreshTokenString = KeystoreRsaCrypto.decryptWithDefaultAlias(refreshToken.getEncryptedRefreshToken());

            if (refreshTokenString == null) {
                    L.w("Refresh token is null");
                    throw new AccessTokenException(AuthError.NO_REFRESH_TOKEN);
            }

            InitialToken initialToken = refreshToken(authorizationService, refreshTokenString);
            TokenPair pair = initialToken.getTokenPair();
            this.refreshToken = pair.getRefreshToken();
            this.accessToken = pair.getAccessToken();
            this.identityToken = initialToken.getIdentityToken();

            return identityToken;
    }

    /**
     * The stage from the constructor is passed along so the service renews against that stage;
     * subclasses can override this step.
     */
    protected InitialToken refreshToken(AuthorizationService authorizationService, String refreshToken) throws AccessTokenException {
        return authorizationService.refreshTokenForIdentityProvider(refreshToken, getStage());
    }

    @Override
    public synchronized void invalidate() {
        // Only the access token is invalidated; the refresh and identity tokens are left as they
        // are.
        if (accessToken != null) {
            accessToken.invalidate();
        }
    }

    @Override
    public boolean isDemoAuthorizationInfos() {
        // Always false for this class.
        return false;
    }
}
