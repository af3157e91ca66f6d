/*
 * Dagger members injector that fills the fodService and sessionContext fields of a FodManager.
 * Each injectMembers call pulls one value from each provider.
 */
package de.tellero.carnet.app.fod;

import dagger.MembersInjector;

import de.tellero.carnet.app.fod.service.FodService;
import de.tellero.carnet.app.state.SessionContext;

import javax.inject.Provider;

public final class FodManager_MembersInjector implements MembersInjector<FodManager> {
    private Provider<FodService> fodServiceProvider;

    private Provider<SessionContext> sessionContextProvider;

    public FodManager_MembersInjector(Provider<FodService> fodServiceProvider, Provider<SessionContext> sessionContextProvider) {
        this.fodServiceProvider = fodServiceProvider;
        this.sessionContextProvider = sessionContextProvider;
    }

    public static MembersInjector<FodManager> create(Provider<FodService> fodServiceProvider, Provider<SessionContext> sessionContextProvider) {
        return new FodManager_MembersInjector(fodServiceProvider, sessionContextProvider);
    }

    /**
     * Static setters let the fields be assigned directly without going through a provider.
     */
    public static void injectFodService(FodManager instance, FodService fodService) {
        instance.fodService = fodService;
    }

    public static void injectSessionContext(FodManager instance, SessionContext sessionContext) {
        instance.sessionContext = sessionContext;
    }

    @Override
    public void injectMembers(FodManager instance) {
        // Each provider's get runs on every injection, so whether instances are shared depends on
        // how the providers are bound.
        injectFodService(instance, fodServiceProvider.get());

        injectSessionContext(instance, sessionContextProvider.get());

    }

}
