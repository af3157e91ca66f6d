package de.tellero.carnet.app.security.spin.service;

import de.tellero.carnet.app.account.permissions.invitation.model.SecondaryUserInvitation;
import de.tellero.carnet.app.ModApp;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.security.spin.model.SecurityPin;
import de.tellero.carnet.app.security.spin.model.SecurityPinChallengeData;
import de.tellero.carnet.app.security.spin.provider.SecurityPinProvider;
import de.tellero.carnet.app.security.spin.provider.mod2.SecurityPinProviderMod2;
import de.tellero.carnet.app.security.spin.provider.mod3.SecurityPinProviderMod3;
import de.tellero.carnet.app.state.model.User;

/**
 * Answers security PIN challenges through the backend generation of the logged-in user's stage.
 */
public class SecurityPinManagementService {

    private final SecurityPinProviderMod2 securityPinProviderMod2;
    private final SecurityPinProviderMod3 securityPinProviderMod3;

    public SecurityPinManagementService(SecurityPinProviderMod2 securityPinProviderMod2, SecurityPinProviderMod3 securityPinProviderMod3) {
        this.securityPinProviderMod2 = securityPinProviderMod2;
        this.securityPinProviderMod3 = securityPinProviderMod3;
    }

    /**
     * A challenge for the user and the PIN's hash for it, to confirm the invitation with. Null
     * when none could be had (the user has been told).
     */
    public SecurityPinChallengeData getChallengeData(String ssoId, SecurityPin securityPin, SecondaryUserInvitation invitation, int taskResId) {
        return getProvider().getChallengeData(ssoId, securityPin, invitation != null ? invitation.getVin() : null, taskResId);
    }

    private SecurityPinProvider getProvider() {
        User user = AccountManagerFactory.getAccountManager(ModApp.getAppContext()).getCurrentUser();
        if (user != null && user.getStage() != null && user.getStage().isMod3Stage()) {
            return securityPinProviderMod3;
        }
        return securityPinProviderMod2;
    }
}
