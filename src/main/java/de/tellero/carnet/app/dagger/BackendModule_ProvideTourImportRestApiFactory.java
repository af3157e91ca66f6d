/*
 * Supplies a TourImportRestApi by passing its class token, an OkHttpClient and two ObjectMapper
 * instances to the static BackendModule.createRestApi. create captures the three providers, and
 * get resolves them afresh each time, so the factory itself holds no API between calls.
 */
package de.tellero.carnet.app.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.vehicle.tourimport.service.TourImportRestApi;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class BackendModule_ProvideTourImportRestApiFactory
        implements Factory {
    private final BackendModule module;
    private final Provider<OkHttpClient> retrofitClientProvider;
    private final Provider<ObjectMapper> objectMapperProvider;
    /**
     * Same type as objectMapperProvider, so only argument position keeps the plain and
     * wrapped-root mappers apart; a swap compiles.
     */
    private final Provider<ObjectMapper> wrappedRootObjectMapperProvider;

    /**
     * Private, leaving create as the single way to build one; nothing is resolved or null-checked
     * here.
     */
    private BackendModule_ProvideTourImportRestApiFactory(BackendModule module,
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
     * Returns a new factory on every call; it does not reuse one.
     */
    public static BackendModule_ProvideTourImportRestApiFactory create(BackendModule module,
                                                    Provider<OkHttpClient>
                                                            retrofitClientProvider,
                                                    Provider<ObjectMapper> objectMapperProvider,
                                                    Provider<ObjectMapper>
                                                            wrappedRootObjectMapperProvider) {
        return new BackendModule_ProvideTourImportRestApiFactory(
                module,
                retrofitClientProvider,
                objectMapperProvider,
                wrappedRootObjectMapperProvider);
    }

    @Override
    public final Object get() {
        // Resolution order is client, plain mapper, wrapped-root mapper, and a throwing provider
        // stops get before createRestApi runs; a null return becomes a NullPointerException with
        // this message.
        return Preconditions.checkNotNull(
                BackendModule.createRestApi(
                        TourImportRestApi.class,
                        retrofitClientProvider.get(),
                        objectMapperProvider.get(),
                        wrappedRootObjectMapperProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
