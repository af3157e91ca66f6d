/*
 * Builds the VoucherServiceRestApi by handing the interface's class token, an OkHttpClient and two
 * ObjectMappers to the static BackendModule.createRestApi. The providers are stored by create()
 * and queried only when get() runs, so each call resolves them again.
 */
package de.tellero.carnet.app.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import voucher.backend.service.rest.api.VoucherServiceRestApi;

public final class BackendModule_ProvideVoucherServiceRestApiFactory implements Factory {
    private final BackendModule module;
    private final Provider<OkHttpClient> retrofitClientProvider;
    private final Provider<ObjectMapper> objectMapperProvider;
    /**
     * Both mapper providers have type Provider<ObjectMapper>, so only their position in create()
     * distinguishes them, and a swap would still compile.
     */
    private final Provider<ObjectMapper> wrappedRootObjectMapperProvider;

    private BackendModule_ProvideVoucherServiceRestApiFactory(BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {
        this.module = module;
        this.retrofitClientProvider = retrofitClientProvider;
        this.objectMapperProvider = objectMapperProvider;
        this.wrappedRootObjectMapperProvider = wrappedRootObjectMapperProvider;
    }

    public static BackendModule_ProvideVoucherServiceRestApiFactory create(BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {
        return new BackendModule_ProvideVoucherServiceRestApiFactory(module, retrofitClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider);
    }

    @Override
    public final Object get() {
        // The HTTP client is fetched first, then the plain mapper, then the wrapped-root mapper,
        // following Java's left-to-right argument order. A null result throws NullPointerException
        // with the quoted message.
        return Preconditions.checkNotNull(BackendModule.createRestApi(VoucherServiceRestApi.class, this.retrofitClientProvider.get(), this.objectMapperProvider.get(), this.wrappedRootObjectMapperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
