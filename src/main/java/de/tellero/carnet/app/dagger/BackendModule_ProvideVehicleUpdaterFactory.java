/*
 * Each get() builds a new VehicleUpdater around the SessionContext the provider returns at call
 * time, not at factory creation.
 */
package de.tellero.carnet.app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.sync.VehicleUpdater;

import javax.inject.Provider;

public final class BackendModule_ProvideVehicleUpdaterFactory implements Factory {
    private final BackendModule module;
    /**
     * This is consulted once per get(), right before the updater is constructed.
     */
    private final Provider<SessionContext> sessionContextProvider;

    private BackendModule_ProvideVehicleUpdaterFactory(BackendModule module, Provider<SessionContext> sessionContextProvider) {
        this.module = module;
        this.sessionContextProvider = sessionContextProvider;
    }

    public static BackendModule_ProvideVehicleUpdaterFactory create(BackendModule module, Provider<SessionContext> sessionContextProvider) {
        return new BackendModule_ProvideVehicleUpdaterFactory(module, sessionContextProvider);
    }

    @Override
    public final Object get() {
        // A newly constructed object is never null, so this check cannot fail. A null session
        // context is passed into VehicleUpdater as it is.
        return Preconditions.checkNotNull(new VehicleUpdater(this.sessionContextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
