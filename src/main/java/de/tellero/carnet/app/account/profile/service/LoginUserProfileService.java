/*
 * UserProfileService variant whose access-token lookup never yields a token.
 */
package de.tellero.carnet.app.account.profile.service;

import de.tellero.carnet.app.account.authorization.token.AccessToken;
import de.tellero.carnet.app.account.identity.IdentityProvider;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.VinAndUserProvider;

import java.util.Set;

/**
 * User profile service variant that provides no access token.
 */
public final class LoginUserProfileService extends UserProfileService {

    public LoginUserProfileService(Set<IdentityProvider> identityProviders, SessionContext sessionContext, VinAndUserProvider vinAndUserProvider) {
        super(identityProviders, sessionContext, vinAndUserProvider);
    }

    /**
     * Always returns null.
     */
    @Override
    protected final AccessToken getAccessTokenForCurrentUser() {
        // A null token makes the base class stop before calling any provider:
        // loadUserProfile(profileId) returns null, both send methods return (false, null), and
        // deleteUserVehicle returns false.
        return null;
    }
}
