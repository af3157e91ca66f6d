/*
 * Demo variant of the MBB authorization info: marked as demo, it hands out the inherited
 * mbbAccessToken unchanged. It answers a refresh by wrapping that token and getRefreshToken() in a
 * new InitialToken with no identity token, without contacting the service; invalidate does
 * nothing, so the tokens remain.
 */
package de.tellero.carnet.app.demo;

import de.tellero.carnet.app.account.authorization.AuthorizationService;
import de.tellero.carnet.app.account.authorization.provider.mbb.MBBAuthorizationInfo;
import de.tellero.carnet.app.account.authorization.token.AccessToken;
import de.tellero.carnet.app.account.authorization.token.InitialToken;
import de.tellero.carnet.app.account.authorization.token.TokenPair;
import de.tellero.carnet.app.state.Stage;

import de.tellero.carnet.app.backend.AccessTokenException;
public final class DemoMbbAuthorizationInfo extends MBBAuthorizationInfo {
    public DemoMbbAuthorizationInfo(Stage stage, InitialToken initialToken) {
        super(stage, initialToken);
    }

    @Override
    public final boolean isDemoAuthorizationInfos() {
        return true;
    }

    @Override
    public final synchronized AccessToken getAccessToken(final AuthorizationService authorizationService) throws AccessTokenException {
        return mbbAccessToken;
    }

    @Override
    public final synchronized InitialToken refreshToken(final AuthorizationService authorizationService, final String refreshTokenType) throws AccessTokenException {
        // refreshTokenType and the service are ignored.
        return new InitialToken(new TokenPair(mbbAccessToken, getRefreshToken()), null);
    }

    @Override
    public final void invalidate() {
        // Doing nothing
    }
}
