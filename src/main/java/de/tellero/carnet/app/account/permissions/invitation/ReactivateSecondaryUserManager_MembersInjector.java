/*
 * Fills the service and session-context fields of a ReactivateSecondaryUserManager from two Dagger
 * providers. create wraps the providers in a new injector. Each injectMembers call takes a fresh
 * value from both providers and assigns them through the static inject helpers, which callers can
 * also use directly. The manager's dataSyncManager field is not set here.
 */
package de.tellero.carnet.app.account.permissions.invitation;

import dagger.MembersInjector;

import de.tellero.carnet.app.account.permissions.invitation.service.ReactivateSecondaryUserService;
import de.tellero.carnet.app.state.SessionContext;

import javax.inject.Provider;

public final class ReactivateSecondaryUserManager_MembersInjector implements MembersInjector {
    private Provider<ReactivateSecondaryUserService> reactivateSecondaryUserServiceProvider;
    private Provider<SessionContext> sessionContextProvider;

    public ReactivateSecondaryUserManager_MembersInjector(Provider<ReactivateSecondaryUserService> reactivateSecondaryUserServiceProvider,
            Provider<SessionContext> sessionContextProvider) {
        this.reactivateSecondaryUserServiceProvider = reactivateSecondaryUserServiceProvider;
        this.sessionContextProvider = sessionContextProvider;
    }

    public static MembersInjector create(Provider<ReactivateSecondaryUserService> reactivateSecondaryUserServiceProvider,
            Provider<SessionContext> sessionContextProvider) {
        return new ReactivateSecondaryUserManager_MembersInjector(reactivateSecondaryUserServiceProvider, sessionContextProvider);
    }

    @Override public void injectMembers(Object instance) {
        // Throws ClassCastException if the instance is not a ReactivateSecondaryUserManager.
        ReactivateSecondaryUserManager manager = (ReactivateSecondaryUserManager) instance;
        // The providers are queried on every injection, so whether managers share instances
        // depends on how the providers are scoped.
        ReactivateSecondaryUserManager_MembersInjector.injectReactivateSecondaryUserService(manager, this.reactivateSecondaryUserServiceProvider.get());
        ReactivateSecondaryUserManager_MembersInjector.injectSessionContext(manager, this.sessionContextProvider.get());
    }

    public static void injectReactivateSecondaryUserService(ReactivateSecondaryUserManager instance, ReactivateSecondaryUserService reactivateSecondaryUserService) {
        instance.reactivateSecondaryUserService = reactivateSecondaryUserService;
    }

    public static void injectSessionContext(ReactivateSecondaryUserManager instance, SessionContext sessionContext) {
        instance.sessionContext = sessionContext;
    }
}
