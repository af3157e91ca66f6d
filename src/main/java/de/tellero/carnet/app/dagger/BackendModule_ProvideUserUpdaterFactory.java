/*
 * Each get() builds a new UserUpdater around whatever SessionContext the provider returns at that
 * moment.
 */
package de.tellero.carnet.app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.sync.UserUpdater;

import javax.inject.Provider;

public final class BackendModule_ProvideUserUpdaterFactory implements Factory {
    private final BackendModule module;
    /**
     * This is read only inside get(), so the session context is looked up when an updater is made,
     * not when the factory is created.
     */
    private final Provider<SessionContext> sessionContextProvider;

    private BackendModule_ProvideUserUpdaterFactory(BackendModule module, Provider<SessionContext> sessionContextProvider) {
        this.module = module;
        this.sessionContextProvider = sessionContextProvider;
    }

    public static BackendModule_ProvideUserUpdaterFactory create(BackendModule module, Provider<SessionContext> sessionContextProvider) {
        return new BackendModule_ProvideUserUpdaterFactory(module, sessionContextProvider);
    }

    @Override
    public final Object get() {
        // A constructor result is never null, so this check cannot fail. A null context is passed
        // into UserUpdater unchanged.
        return Preconditions.checkNotNull(new UserUpdater(this.sessionContextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
