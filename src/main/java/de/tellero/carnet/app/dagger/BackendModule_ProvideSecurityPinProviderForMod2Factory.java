/*
 * Supplies a SecurityPinProviderMod2 built from a RolesAndRightsRestApi, an ObjectMapper and a
 * CancelJobsContext. create captures one provider for each. Every get call asks all three for a
 * value and passes them, in that order, straight to the SecurityPinProviderMod2 constructor, so
 * each call yields a new instance and none is kept here.
 */
package de.tellero.carnet.app.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.security.spin.provider.mod2.SecurityPinProviderMod2;

import javax.inject.Provider;

import app.backend.roles.rights.api.RolesAndRightsRestApi;

public final class BackendModule_ProvideSecurityPinProviderForMod2Factory
        implements Factory {
    private final BackendModule module;
    /**
     * Resolved only inside get, so this factory obtains no roles-and-rights API until get runs.
     */
    private final Provider<RolesAndRightsRestApi> rolesAndRightsRestApiProvider;
    private final Provider<ObjectMapper> objectMapperProvider;
    private final Provider<CancelJobsContext> cancelJobsContextProvider;

    private BackendModule_ProvideSecurityPinProviderForMod2Factory(BackendModule module,
                                                                   Provider<RolesAndRightsRestApi>
                                                                           rolesAndRightsRestApiProvider,
                                                                   Provider<ObjectMapper>
                                                                           objectMapperProvider,
                                                                   Provider<CancelJobsContext>
                                                                           cancelJobsContextProvider) {
        this.module = module;
        this.rolesAndRightsRestApiProvider = rolesAndRightsRestApiProvider;
        this.objectMapperProvider = objectMapperProvider;
        this.cancelJobsContextProvider = cancelJobsContextProvider;
    }

    /**
     * Argument order fixes which provider lands in which field. The constructor does no null
     * checks, so a null provider only shows up as a NullPointerException in get.
     */
    public static BackendModule_ProvideSecurityPinProviderForMod2Factory create(BackendModule module,
                                                      Provider<RolesAndRightsRestApi>
                                                              rolesAndRightsRestApiProvider,
                                                      Provider<ObjectMapper> objectMapperProvider,
                                                      Provider<CancelJobsContext>
                                                              cancelJobsContextProvider) {
        return new BackendModule_ProvideSecurityPinProviderForMod2Factory(module,
                rolesAndRightsRestApiProvider, objectMapperProvider, cancelJobsContextProvider);
    }

    @Override
    public final Object get() {
        // A new expression never yields null, so checkNotNull passes whenever construction
        // succeeds; failures here come from a provider or the constructor throwing.
        return Preconditions.checkNotNull(
                new SecurityPinProviderMod2(
                        rolesAndRightsRestApiProvider.get(),
                        objectMapperProvider.get(),
                        cancelJobsContextProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
