/*
 * Pairs an authorization provider with a user profile provider; each concrete subclass decides,
 * through isResponsibleForStage, which stages it serves.
 */
package de.tellero.carnet.app.account.identity;

import de.tellero.carnet.app.account.authorization.provider.AuthorizationProvider;
import de.tellero.carnet.app.account.profile.provider.UserProfileProvider;
import de.tellero.carnet.app.state.Stage;

public abstract class IdentityProvider {

    public final AuthorizationProvider authorizationProvider;
    public final UserProfileProvider userProfileProvider;

    protected IdentityProvider(AuthorizationProvider authorizationProvider, UserProfileProvider userProfileProvider) {
        this.authorizationProvider = authorizationProvider;
        this.userProfileProvider = userProfileProvider;
    }

    public abstract boolean isResponsibleForStage(Stage stage);
}
