/*
 * Injects a SessionContext into VehicleStatusBackendTransformer's package-private field.
 * injectMembers asks the provider for a value on every call and hands it to the static
 * injectSessionContext. That method can also be called directly to set a chosen context.
 */
package de.tellero.carnet.app.vehicle.service;

import dagger.MembersInjector;

import de.tellero.carnet.app.state.SessionContext;

import javax.inject.Provider;

public final class VehicleStatusBackendTransformer_MembersInjector
        implements MembersInjector<VehicleStatusBackendTransformer> {
    private Provider<SessionContext> sessionContextProvider;

    public VehicleStatusBackendTransformer_MembersInjector(Provider<SessionContext> sessionContextProvider) {
        this.sessionContextProvider = sessionContextProvider;
    }

    public static MembersInjector<VehicleStatusBackendTransformer> create(Provider<SessionContext> sessionContextProvider) {
        return new VehicleStatusBackendTransformer_MembersInjector(sessionContextProvider);
    }

    @Override
    public final void injectMembers(VehicleStatusBackendTransformer instance) {
        injectSessionContext(instance, sessionContextProvider.get());
    }

    public static void injectSessionContext(
            VehicleStatusBackendTransformer instance, SessionContext sessionContext) {
        // This is a plain field assignment, so a later call replaces the earlier context.
        instance.sessionContext = sessionContext;
    }
}
