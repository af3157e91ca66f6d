package de.tellero.carnet.app.account.profile.service;

import de.tellero.carnet.app.account.authorization.AuthorizationService;
import de.tellero.carnet.app.account.authorization.token.AccessToken;
import de.tellero.carnet.app.account.identity.IdentityProvider;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.VinAndUserProvider;
import de.tellero.carnet.app.utils.L;

import java.util.Set;

import de.tellero.carnet.app.backend.AccessTokenException;

/**
 * User profile service that obtains access tokens from the authorization service.
 */
public final class DefaultUserProfileService extends UserProfileService {

    private final AuthorizationService authorizationService;

    public DefaultUserProfileService(Set<IdentityProvider> identityProviders, SessionContext sessionContext, AuthorizationService authorizationService, VinAndUserProvider vinAndUserProvider) {
        super(identityProviders, sessionContext, vinAndUserProvider);
        this.authorizationService = authorizationService;
    }

    /**
     * Tries to receive an access token from the authorization service.
     *
     * @return The access token or null if it could not be received.
     */
    @Override
    protected final AccessToken getAccessTokenForCurrentUser() {
        AccessToken accessToken = null;
        try {
            accessToken = authorizationService.getAccessTokenForIdentityProvider();
        } catch (AccessTokenException e) {
            L.e(e, "Could not receive access token for user profile service.");
        }
        return accessToken;
    }
}
