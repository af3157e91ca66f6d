/*
 * Provides a StatusServiceRestApi by delegating to the static BackendModule.createRestApi with the
 * StatusServiceRestApi class token plus an OkHttpClient and two ObjectMapper instances. Those come
 * from three providers captured once by create and asked again on each get call. The factory
 * stores no built API.
 */
package de.tellero.carnet.app.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.status.service.api.StatusServiceRestApi;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class BackendModule_ProvideStatusServiceRestApiFactory
        implements Factory {
    private final BackendModule module;
    /**
     * Read only in get; the client it supplies is the first argument after the class token.
     */
    private final Provider<OkHttpClient> retrofitClientProvider;
    private final Provider<ObjectMapper> objectMapperProvider;
    /**
     * Must be the wrapped-root mapper provider; sharing a type with objectMapperProvider means a
     * mix-up in create goes unnoticed by the compiler.
     */
    private final Provider<ObjectMapper> wrappedRootObjectMapperProvider;

    private BackendModule_ProvideStatusServiceRestApiFactory(BackendModule module,
                                                             Provider<OkHttpClient>
                                                                     retrofitClientProvider,
                                                             Provider<ObjectMapper>
                                                                     objectMapperProvider,
                                                             Provider<ObjectMapper>
                                                                     wrappedRootObjectMapperProvider) {
        this.module = module;
        this.retrofitClientProvider = retrofitClientProvider;
        this.objectMapperProvider = objectMapperProvider;
        this.wrappedRootObjectMapperProvider = wrappedRootObjectMapperProvider;
    }

    /**
     * The private constructor leaves this as the only way in; null arguments are accepted here and
     * fail later in get.
     */
    public static BackendModule_ProvideStatusServiceRestApiFactory create(BackendModule module,
                                                       Provider<OkHttpClient>
                                                               retrofitClientProvider,
                                                       Provider<ObjectMapper> objectMapperProvider,
                                                       Provider<ObjectMapper>
                                                               wrappedRootObjectMapperProvider) {
        return new BackendModule_ProvideStatusServiceRestApiFactory(
                module,
                retrofitClientProvider,
                objectMapperProvider,
                wrappedRootObjectMapperProvider);
    }

    @Override
    public final Object get() {
        // Providers are resolved left to right; checkNotNull lets a non-null API through unchanged
        // and otherwise throws a NullPointerException with this message.
        return Preconditions.checkNotNull(
                BackendModule.createRestApi(
                        StatusServiceRestApi.class,
                        retrofitClientProvider.get(),
                        objectMapperProvider.get(),
                        wrappedRootObjectMapperProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
