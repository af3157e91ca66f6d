/*
 * Supplies a DepartureTimerRestApi for injection: create captures three providers, and each get
 * call pulls an OkHttpClient and two ObjectMapper instances from them. It passes them with the
 * DepartureTimerRestApi class token to the static BackendModule.createRestApi. Nothing is resolved
 * before get runs, and no result is kept here.
 */
package de.tellero.carnet.app.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import app.remote.vehicle.departure.timer.api.DepartureTimerRestApi;

public final class BackendModule_ProvideRemoteDepartureTimerRestApiFactory
        implements Factory {
    private final BackendModule module;
    private final Provider<OkHttpClient> retrofitClientProvider;
    private final Provider<ObjectMapper> objectMapperProvider;
    /**
     * Both mapper providers have the same type, so a swap in create or the constructor would still
     * compile; the plain mapper must come before the wrapped-root one.
     */
    private final Provider<ObjectMapper> wrappedRootObjectMapperProvider;

    /**
     * Private, so instances come only from create; storing the providers without calling them
     * means building the factory builds no client or mapper.
     */
    private BackendModule_ProvideRemoteDepartureTimerRestApiFactory(BackendModule module,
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

    public static BackendModule_ProvideRemoteDepartureTimerRestApiFactory create(BackendModule module,
                                                        Provider<OkHttpClient>
                                                                retrofitClientProvider,
                                                        Provider<ObjectMapper> objectMapperProvider,
                                                        Provider<ObjectMapper>
                                                                wrappedRootObjectMapperProvider) {
        return new BackendModule_ProvideRemoteDepartureTimerRestApiFactory(
                module,
                retrofitClientProvider,
                objectMapperProvider,
                wrappedRootObjectMapperProvider);
    }

    @Override
    public final Object get() {
        // Arguments are fetched left to right: client, plain mapper, wrapped-root mapper. A null
        // result from createRestApi makes checkNotNull throw a NullPointerException with this
        // message.
        return Preconditions.checkNotNull(
                BackendModule.createRestApi(
                        DepartureTimerRestApi.class,
                        retrofitClientProvider.get(),
                        objectMapperProvider.get(),
                        wrappedRootObjectMapperProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
