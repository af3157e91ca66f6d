/*
 * Exposes the session context under the VinAndUserProvider type. Code that needs only this view
 * receives the very SessionContext object the provider returns, cast rather than copied or
 * wrapped.
 */
package de.tellero.carnet.app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.VinAndUserProvider;

import javax.inject.Provider;

public final class BackendModule_ProvideUserAndVinProviderFactory implements Factory {
    private final BackendModule module;
    private final Provider<SessionContext> sessionContextProvider;

    private BackendModule_ProvideUserAndVinProviderFactory(BackendModule module, Provider<SessionContext> sessionContextProvider) {
        this.module = module;
        this.sessionContextProvider = sessionContextProvider;
    }

    public static BackendModule_ProvideUserAndVinProviderFactory create(BackendModule module, Provider<SessionContext> sessionContextProvider) {
        return new BackendModule_ProvideUserAndVinProviderFactory(module, sessionContextProvider);
    }

    @Override
    public final Object get() {
        // The cast requires SessionContext to implement VinAndUserProvider. A null from the
        // provider throws NullPointerException with the quoted message instead of being returned.
        return (VinAndUserProvider) Preconditions.checkNotNull(this.sessionContextProvider.get(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
