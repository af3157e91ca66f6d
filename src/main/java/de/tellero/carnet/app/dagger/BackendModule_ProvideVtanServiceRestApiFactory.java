/*
 * Supplies the VtanServiceRestApi through the static BackendModule.createRestApi, giving it the
 * class token plus an OkHttpClient and two ObjectMappers from the stored providers. create()
 * resolves nothing, and every get() queries each provider once and checks the returned API for
 * null.
 */
package de.tellero.carnet.app.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import vtan.backend.api.VtanServiceRestApi;

public final class BackendModule_ProvideVtanServiceRestApiFactory implements Factory {
    private final BackendModule module;
    private final Provider<OkHttpClient> retrofitClientProvider;
    private final Provider<ObjectMapper> objectMapperProvider;
    /**
     * This has the same type as objectMapperProvider, so keep the argument order of create() when
     * wiring it, because the compiler cannot tell the two apart.
     */
    private final Provider<ObjectMapper> wrappedRootObjectMapperProvider;

    private BackendModule_ProvideVtanServiceRestApiFactory(BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {
        this.module = module;
        this.retrofitClientProvider = retrofitClientProvider;
        this.objectMapperProvider = objectMapperProvider;
        this.wrappedRootObjectMapperProvider = wrappedRootObjectMapperProvider;
    }

    public static BackendModule_ProvideVtanServiceRestApiFactory create(BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {
        return new BackendModule_ProvideVtanServiceRestApiFactory(module, retrofitClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider);
    }

    @Override
    public final Object get() {
        // The provider calls run in argument order: client, plain mapper, wrapped-root mapper. A
        // null API becomes a NullPointerException with the quoted message.
        return Preconditions.checkNotNull(BackendModule.createRestApi(VtanServiceRestApi.class, this.retrofitClientProvider.get(), this.objectMapperProvider.get(), this.wrappedRootObjectMapperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
