/*
 * Supplies a SecurityPinProviderMod3 made from a SecurityPinRestApi, an ObjectMapper and a
 * CancelJobsContext, by calling its constructor directly rather than BackendModule.createRestApi.
 * The three providers are captured by create and queried afresh on each get call, so every call
 * returns a newly constructed instance.
 */
package de.tellero.carnet.app.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.security.spin.provider.mod3.SecurityPinProviderMod3;

import javax.inject.Provider;

import app.security.pin.backend.api.SecurityPinRestApi;

public final class BackendModule_ProvideSecurityPinProviderForMod3Factory
        implements Factory {
    private final BackendModule module;
    /**
     * Feeds the first constructor argument; get resolves it on each call, so whether the same
     * SecurityPinRestApi is reused depends on how this provider is bound.
     */
    private final Provider<SecurityPinRestApi> securityPinRestApiProvider;
    private final Provider<ObjectMapper> objectMapperProvider;
    /**
     * Passed third to the SecurityPinProviderMod3 constructor; the factory does not keep the
     * resolved context between get calls.
     */
    private final Provider<CancelJobsContext> cancelJobsContextProvider;

    private BackendModule_ProvideSecurityPinProviderForMod3Factory(BackendModule module,
                                                                   Provider<SecurityPinRestApi>
                                                                           securityPinRestApiProvider,
                                                                   Provider<ObjectMapper>
                                                                           objectMapperProvider,
                                                                   Provider<CancelJobsContext>
                                                                           cancelJobsContextProvider) {
        this.module = module;
        this.securityPinRestApiProvider = securityPinRestApiProvider;
        this.objectMapperProvider = objectMapperProvider;
        this.cancelJobsContextProvider = cancelJobsContextProvider;
    }

    public static BackendModule_ProvideSecurityPinProviderForMod3Factory create(BackendModule module,
                                                      Provider<SecurityPinRestApi>
                                                              securityPinRestApiProvider,
                                                      Provider<ObjectMapper> objectMapperProvider,
                                                      Provider<CancelJobsContext>
                                                              cancelJobsContextProvider) {
        return new BackendModule_ProvideSecurityPinProviderForMod3Factory(module,
                securityPinRestApiProvider, objectMapperProvider, cancelJobsContextProvider);
    }

    @Override
    public final Object get() {
        // Arguments are resolved left to right, so a throwing SecurityPinRestApi provider stops
        // get before the other two are asked; the null check cannot fail on a freshly constructed
        // object.
        return Preconditions.checkNotNull(
                new SecurityPinProviderMod3(
                        securityPinRestApiProvider.get(),
                        objectMapperProvider.get(),
                        cancelJobsContextProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
