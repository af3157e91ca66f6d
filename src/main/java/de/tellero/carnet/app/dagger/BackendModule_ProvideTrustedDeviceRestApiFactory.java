/*
 * Builds the TrustedDeviceRestApi on request by passing its class token, an OkHttpClient and two
 * ObjectMappers to the static BackendModule.createRestApi. Instances come only from create(),
 * which stores the collaborators, and get() then pulls each dependency from its provider and
 * rejects a null result.
 */
package de.tellero.carnet.app.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import trusteddevice.backend.rest.api.TrustedDeviceRestApi;

public final class BackendModule_ProvideTrustedDeviceRestApiFactory implements Factory {
    private final BackendModule module;
    private final Provider<OkHttpClient> retrofitClientProvider;
    private final Provider<ObjectMapper> objectMapperProvider;
    /**
     * Both mapper providers have the same type, so only their position in create() tells them
     * apart. Swapping the last two arguments still compiles but hands createRestApi the mappers in
     * swapped roles.
     */
    private final Provider<ObjectMapper> wrappedRootObjectMapperProvider;

    private BackendModule_ProvideTrustedDeviceRestApiFactory(BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {
        this.module = module;
        this.retrofitClientProvider = retrofitClientProvider;
        this.objectMapperProvider = objectMapperProvider;
        this.wrappedRootObjectMapperProvider = wrappedRootObjectMapperProvider;
    }

    public static BackendModule_ProvideTrustedDeviceRestApiFactory create(BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {
        return new BackendModule_ProvideTrustedDeviceRestApiFactory(module, retrofitClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider);
    }

    @Override
    public final Object get() {
        // Java evaluates arguments left to right, so the HTTP client is fetched before either
        // mapper. A null API makes checkNotNull throw NullPointerException with the quoted
        // message.
        return Preconditions.checkNotNull(BackendModule.createRestApi(TrustedDeviceRestApi.class, this.retrofitClientProvider.get(), this.objectMapperProvider.get(), this.wrappedRootObjectMapperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
