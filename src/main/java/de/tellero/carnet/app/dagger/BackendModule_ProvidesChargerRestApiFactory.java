/*
 * Provides the ChargerRestApi by giving the static BackendModule.createRestApi the interface's
 * class token, an OkHttpClient and two ObjectMappers. create() just stores the providers; each
 * get() resolves all three, delegates, and refuses a null API.
 */
package de.tellero.carnet.app.dagger;

import charger.backend.service.rest.api.ChargerRestApi;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class BackendModule_ProvidesChargerRestApiFactory implements Factory {
    private final BackendModule module;
    private final Provider<OkHttpClient> retrofitClientProvider;
    private final Provider<ObjectMapper> objectMapperProvider;
    /**
     * This has the same type as objectMapperProvider, so a swapped argument order in create()
     * would compile and pass the mappers in exchanged roles.
     */
    private final Provider<ObjectMapper> wrappedRootObjectMapperProvider;

    private BackendModule_ProvidesChargerRestApiFactory(BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {
        this.module = module;
        this.retrofitClientProvider = retrofitClientProvider;
        this.objectMapperProvider = objectMapperProvider;
        this.wrappedRootObjectMapperProvider = wrappedRootObjectMapperProvider;
    }

    public static BackendModule_ProvidesChargerRestApiFactory create(BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {
        return new BackendModule_ProvidesChargerRestApiFactory(module, retrofitClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider);
    }

    @Override
    public final Object get() {
        // The providers are called client first, then the plain mapper, then the wrapped-root
        // mapper. A null API throws NullPointerException with the quoted message.
        return Preconditions.checkNotNull(BackendModule.createRestApi(ChargerRestApi.class, this.retrofitClientProvider.get(), this.objectMapperProvider.get(), this.wrappedRootObjectMapperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
