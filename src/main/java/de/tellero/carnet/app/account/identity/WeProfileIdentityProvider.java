/*
 * Identity provider only for stages whose isMod3Stage is true, the exact complement of
 * VWProfileIdentityProvider, so each stage maps to one of the two.
 */
package de.tellero.carnet.app.account.identity;

import de.tellero.carnet.app.account.authorization.provider.AuthorizationProvider;
import de.tellero.carnet.app.account.profile.provider.UserProfileProvider;
import de.tellero.carnet.app.state.Stage;

public final class WeProfileIdentityProvider extends IdentityProvider {
    public WeProfileIdentityProvider(AuthorizationProvider authorizationProvider, UserProfileProvider userProfileProvider) {
        super(authorizationProvider, userProfileProvider);
    }

    @Override
    public boolean isResponsibleForStage(Stage stage) {
        return stage.isMod3Stage();
    }
}
