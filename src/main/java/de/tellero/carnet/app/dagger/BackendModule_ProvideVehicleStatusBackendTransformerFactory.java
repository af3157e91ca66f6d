/*
 * Supplies a VehicleStatusBackendTransformer built with its no-argument constructor. It needs no
 * other dependency, so create() takes only the module.
 */
package de.tellero.carnet.app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.vehicle.service.VehicleStatusBackendTransformer;

public final class BackendModule_ProvideVehicleStatusBackendTransformerFactory implements Factory {
    private final BackendModule module;

    private BackendModule_ProvideVehicleStatusBackendTransformerFactory(BackendModule module) {
        this.module = module;
    }

    public static BackendModule_ProvideVehicleStatusBackendTransformerFactory create(BackendModule module) {
        return new BackendModule_ProvideVehicleStatusBackendTransformerFactory(module);
    }

    @Override
    public final Object get() {
        // Each call returns a separate transformer. checkNotNull can never fire here because a
        // constructor result is never null.
        return Preconditions.checkNotNull(new VehicleStatusBackendTransformer(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
