/*
 * Supplies the TuiServiceRestApi by calling the static BackendModule.createRestApi with the
 * interface's class token, the OkHttpClient and two ObjectMappers taken from the stored providers.
 * Nothing is resolved when create() runs; each get() asks all three providers again and then calls
 * createRestApi.
 */
package de.tellero.carnet.app.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import tui.backend.service.rest.api.client.TuiServiceRestApi;

public final class BackendModule_ProvideTuiServiceRestApiFactory implements Factory {
    private final BackendModule module;
    private final Provider<OkHttpClient> retrofitClientProvider;
    private final Provider<ObjectMapper> objectMapperProvider;
    /**
     * This has the same type as objectMapperProvider, so the compiler cannot catch the two being
     * passed to create() in the wrong order.
     */
    private final Provider<ObjectMapper> wrappedRootObjectMapperProvider;

    private BackendModule_ProvideTuiServiceRestApiFactory(BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {
        this.module = module;
        this.retrofitClientProvider = retrofitClientProvider;
        this.objectMapperProvider = objectMapperProvider;
        this.wrappedRootObjectMapperProvider = wrappedRootObjectMapperProvider;
    }

    public static BackendModule_ProvideTuiServiceRestApiFactory create(BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {
        return new BackendModule_ProvideTuiServiceRestApiFactory(module, retrofitClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider);
    }

    @Override
    public final Object get() {
        // The providers are called in argument order: client first, then the plain mapper, then
        // the wrapped-root mapper. A null return from createRestApi surfaces as a
        // NullPointerException with the quoted message.
        return Preconditions.checkNotNull(BackendModule.createRestApi(TuiServiceRestApi.class, this.retrofitClientProvider.get(), this.objectMapperProvider.get(), this.wrappedRootObjectMapperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
