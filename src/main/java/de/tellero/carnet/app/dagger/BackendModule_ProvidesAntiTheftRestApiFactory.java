/*
 * Creates the AntiTheftRestApi by passing its class token, an OkHttpClient and two ObjectMappers
 * to the static BackendModule.createRestApi. The factory holds only providers, and each get() asks
 * them for current instances before delegating and null-checking the result.
 */
package de.tellero.carnet.app.dagger;

import antitheft.backend.service.rest.api.AntiTheftRestApi;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class BackendModule_ProvidesAntiTheftRestApiFactory implements Factory {
    private final BackendModule module;
    private final Provider<OkHttpClient> retrofitClientProvider;
    private final Provider<ObjectMapper> objectMapperProvider;
    /**
     * This shares its type with objectMapperProvider, so position in create() alone decides which
     * mapper fills which role in createRestApi.
     */
    private final Provider<ObjectMapper> wrappedRootObjectMapperProvider;

    private BackendModule_ProvidesAntiTheftRestApiFactory(BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {
        this.module = module;
        this.retrofitClientProvider = retrofitClientProvider;
        this.objectMapperProvider = objectMapperProvider;
        this.wrappedRootObjectMapperProvider = wrappedRootObjectMapperProvider;
    }

    public static BackendModule_ProvidesAntiTheftRestApiFactory create(BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {
        return new BackendModule_ProvidesAntiTheftRestApiFactory(module, retrofitClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider);
    }

    @Override
    public final Object get() {
        // Java evaluates these arguments left to right, so the client is obtained before the
        // mappers. A null return throws NullPointerException with the quoted message.
        return Preconditions.checkNotNull(BackendModule.createRestApi(AntiTheftRestApi.class, this.retrofitClientProvider.get(), this.objectMapperProvider.get(), this.wrappedRootObjectMapperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
