/*
 * Dagger members injector for DebugManager that keeps a provider of AuthorizationService and, on
 * each injection, writes the provider's result into the instance's authorizationService field. The
 * static helper sets the same field from a value passed directly, with no provider involved.
 */
package de.tellero.carnet.app.pref;

import dagger.MembersInjector;

import de.tellero.carnet.app.account.authorization.AuthorizationService;

import javax.inject.Provider;

public final class DebugManager_MembersInjector implements MembersInjector<DebugManager> {
    private Provider<AuthorizationService> authorizationServiceProvider;

    public DebugManager_MembersInjector(Provider<AuthorizationService> authorizationServiceProvider) {
        this.authorizationServiceProvider = authorizationServiceProvider;
    }

    public static MembersInjector<DebugManager> create(Provider<AuthorizationService> authorizationServiceProvider) {
        return new DebugManager_MembersInjector(authorizationServiceProvider);
    }

    @Override
    public final void injectMembers(DebugManager instance) {
        // The provider is asked anew on every injection, so whether two instances share one
        // service depends on the provider's scope.
        instance.authorizationService = authorizationServiceProvider.get();
    }

    public static void injectAuthorizationService(DebugManager instance, AuthorizationService authorizationService) {
        instance.authorizationService = authorizationService;
    }
}
