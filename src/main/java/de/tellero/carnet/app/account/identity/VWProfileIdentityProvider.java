/*
 * Identity provider for every stage whose isMod3Stage is false, so for any stage exactly one of
 * this class and WeProfileIdentityProvider reports responsibility.
 */
package de.tellero.carnet.app.account.identity;

import de.tellero.carnet.app.account.authorization.provider.AuthorizationProvider;
import de.tellero.carnet.app.account.profile.provider.UserProfileProvider;
import de.tellero.carnet.app.state.Stage;

public final class VWProfileIdentityProvider extends IdentityProvider {
    public VWProfileIdentityProvider(AuthorizationProvider authorizationProvider, UserProfileProvider userProfileProvider) {
        super(authorizationProvider, userProfileProvider);
    }

    @Override
    public boolean isResponsibleForStage(Stage stage) {
        return !stage.isMod3Stage();
    }
}
