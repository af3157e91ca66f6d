/*
 * Supplies the VehicleStatusRestApi through the static BackendModule.createRestApi, using the
 * interface's class token, an OkHttpClient and two ObjectMappers. Dependencies are fetched only
 * when get() runs, once per call, and the result is checked for null before it is returned.
 */
package de.tellero.carnet.app.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.vehicle.service.VehicleStatusRestApi;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class BackendModule_ProvidesVehicleServiceApiFactory implements Factory {
    private final BackendModule module;
    private final Provider<OkHttpClient> retrofitClientProvider;
    private final Provider<ObjectMapper> objectMapperProvider;
    /**
     * Because this is the same type as objectMapperProvider, only the argument position in
     * create() keeps the plain and wrapped-root mappers from being exchanged.
     */
    private final Provider<ObjectMapper> wrappedRootObjectMapperProvider;

    private BackendModule_ProvidesVehicleServiceApiFactory(BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {
        this.module = module;
        this.retrofitClientProvider = retrofitClientProvider;
        this.objectMapperProvider = objectMapperProvider;
        this.wrappedRootObjectMapperProvider = wrappedRootObjectMapperProvider;
    }

    public static BackendModule_ProvidesVehicleServiceApiFactory create(BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {
        return new BackendModule_ProvidesVehicleServiceApiFactory(module, retrofitClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider);
    }

    @Override
    public final Object get() {
        // Left-to-right evaluation fetches the client before either mapper. A null result throws
        // NullPointerException with the quoted message.
        return Preconditions.checkNotNull(BackendModule.createRestApi(VehicleStatusRestApi.class, this.retrofitClientProvider.get(), this.objectMapperProvider.get(), this.wrappedRootObjectMapperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
