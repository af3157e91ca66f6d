/*
 * Declares the common shape of one authorization server's tokens, bound to the Stage given at
 * construction. Subclasses supply access, identity and refresh tokens. The first two take the
 * AuthorizationService and may throw AccessTokenException; getRefreshToken needs neither.
 */
package de.tellero.carnet.app.account.authorization;

import de.tellero.carnet.app.account.authorization.token.AccessToken;
import de.tellero.carnet.app.account.authorization.token.IdentityToken;
import de.tellero.carnet.app.account.authorization.token.RefreshToken;
import de.tellero.carnet.app.state.Stage;

import de.tellero.carnet.app.backend.AccessTokenException;

public abstract class AuthorizationInfo {

    private Stage stage;

    public AuthorizationInfo(Stage stage) {
        this.stage = stage;
    }

    protected Stage getStage() {
        return stage;
    }

    public abstract boolean isDemoAuthorizationInfos();

    public abstract AccessToken getAccessToken(
            AuthorizationService authorizationService) throws AccessTokenException;

    /**
     * Called by AuthorizationInfos.invalidate for each non-null member.
     */
    protected abstract void invalidate();

    public abstract IdentityToken getIdentityToken(
            AuthorizationService authorizationService) throws AccessTokenException;

    public abstract RefreshToken getRefreshToken();
}
