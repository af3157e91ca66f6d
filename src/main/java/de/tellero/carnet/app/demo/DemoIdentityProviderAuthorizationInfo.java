/*
 * Lets identity provider authorization work without a backend for the demo. It reports itself as
 * demo and returns the access and identity tokens it already holds, without using the
 * authorization service. A refresh rebuilds an InitialToken from those held fields, and invalidate
 * keeps them all.
 */
package de.tellero.carnet.app.demo;

import de.tellero.carnet.app.account.authorization.AuthorizationService;
import de.tellero.carnet.app.account.authorization.token.AccessToken;
import de.tellero.carnet.app.account.authorization.token.IdentityToken;
import de.tellero.carnet.app.account.authorization.token.InitialToken;
import de.tellero.carnet.app.account.authorization.token.RefreshToken;
import de.tellero.carnet.app.account.authorization.token.TokenPair;
import de.tellero.carnet.app.account.identity.IdentityProviderAuthorizationInfo;
import de.tellero.carnet.app.state.Stage;

import de.tellero.carnet.app.backend.AccessTokenException;
public final class DemoIdentityProviderAuthorizationInfo extends IdentityProviderAuthorizationInfo {
    public DemoIdentityProviderAuthorizationInfo(Stage stage, InitialToken initialToken) {
        super(stage, initialToken);
    }

    @Override
    public final boolean isDemoAuthorizationInfos() {
        return true;
    }

    @Override
    public final synchronized RefreshToken getRefreshToken() {
        // Returns null whatever the inherited refresh token field holds; refreshToken below still
        // puts that field into the new pair.
        return null;
    }

    @Override
    public final synchronized AccessToken getAccessToken(final AuthorizationService authorizationService) throws AccessTokenException {
        // The service argument is ignored, so the held token is returned as is and never renewed.
        return accessToken;
    }

    @Override
    public final synchronized IdentityToken getIdentityToken(final AuthorizationService authorizationService) throws AccessTokenException {
        return identityToken;
    }

    @Override
    public final InitialToken refreshToken(final AuthorizationService authorizationService, final String mcc) throws AccessTokenException {
        return new InitialToken(new TokenPair(accessToken, refreshToken), identityToken);
    }

    @Override
    public final void invalidate() {
        // Doing nothing
    }
}
