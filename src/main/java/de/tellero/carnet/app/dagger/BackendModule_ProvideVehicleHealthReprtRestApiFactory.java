/*
 * Produces the VehicleHealthReportRestApi through the static BackendModule.createRestApi, using
 * the interface's class token, an OkHttpClient and two ObjectMappers. create() only stores the
 * providers, and each get() fetches all three dependencies and checks the result.
 */
package de.tellero.carnet.app.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import vehiclehealth.report.backend.rest.api.VehicleHealthReportRestApi;

public final class BackendModule_ProvideVehicleHealthReprtRestApiFactory implements Factory {
    private final BackendModule module;
    private final Provider<OkHttpClient> retrofitClientProvider;
    private final Provider<ObjectMapper> objectMapperProvider;
    /**
     * This shares its type with objectMapperProvider, so argument order in create() is the only
     * thing that keeps the plain mapper and the wrapped-root mapper in their intended places.
     */
    private final Provider<ObjectMapper> wrappedRootObjectMapperProvider;

    private BackendModule_ProvideVehicleHealthReprtRestApiFactory(BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {
        this.module = module;
        this.retrofitClientProvider = retrofitClientProvider;
        this.objectMapperProvider = objectMapperProvider;
        this.wrappedRootObjectMapperProvider = wrappedRootObjectMapperProvider;
    }

    public static BackendModule_ProvideVehicleHealthReprtRestApiFactory create(BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {
        return new BackendModule_ProvideVehicleHealthReprtRestApiFactory(module, retrofitClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider);
    }

    @Override
    public final Object get() {
        // Arguments are evaluated left to right, so the client provider runs before the two mapper
        // providers. A null API throws NullPointerException carrying the quoted message.
        return Preconditions.checkNotNull(BackendModule.createRestApi(VehicleHealthReportRestApi.class, this.retrofitClientProvider.get(), this.objectMapperProvider.get(), this.wrappedRootObjectMapperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
}
