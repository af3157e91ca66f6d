/*
 * Builds a TripStatisticsRestApi each time get is called, by handing the TripStatisticsRestApi
 * class token, an OkHttpClient and two ObjectMapper instances to the static
 * BackendModule.createRestApi. The three inputs come from providers captured once through create.
 * The factory itself holds no built result, so repeated get calls reach the providers and
 * createRestApi again.
 */
package de.tellero.carnet.app.dagger;

import app.remote.trip.statistics.api.TripStatisticsRestApi;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class BackendModule_ProvideRemoteTripStatisticsRestApiFactory
        implements Factory {
    private final BackendModule module;
    /**
     * Its get runs on every factory get, so how often a client is produced depends on this
     * provider, not on the factory.
     */
    private final Provider<OkHttpClient> retrofitClientProvider;
    private final Provider<ObjectMapper> objectMapperProvider;
    /**
     * Shares its type with objectMapperProvider, so only argument order in create tells the two
     * apart.
     */
    private final Provider<ObjectMapper> wrappedRootObjectMapperProvider;

    private BackendModule_ProvideRemoteTripStatisticsRestApiFactory(BackendModule module,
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

    public static BackendModule_ProvideRemoteTripStatisticsRestApiFactory create(BackendModule module,
                                                        Provider<OkHttpClient>
                                                                retrofitClientProvider,
                                                        Provider<ObjectMapper> objectMapperProvider,
                                                        Provider<ObjectMapper>
                                                                wrappedRootObjectMapperProvider) {
        return new BackendModule_ProvideRemoteTripStatisticsRestApiFactory(
                module,
                retrofitClientProvider,
                objectMapperProvider,
                wrappedRootObjectMapperProvider);
    }

    /**
     * A failure in any provider surfaces from get before createRestApi runs; a null from
     * createRestApi is turned into a NullPointerException by checkNotNull with the message below.
     */
    @Override
    public final Object get() {
        return Preconditions.checkNotNull(
                BackendModule.createRestApi(
                        TripStatisticsRestApi.class,
                        retrofitClientProvider.get(),
                        objectMapperProvider.get(),
                        wrappedRootObjectMapperProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
