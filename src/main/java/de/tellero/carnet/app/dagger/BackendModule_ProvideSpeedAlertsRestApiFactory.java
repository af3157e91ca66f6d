/*
 * Makes a SpeedAlertsRestApi available for injection. Each get call fetches an OkHttpClient and
 * two ObjectMapper instances from providers captured by create and hands them, with the
 * SpeedAlertsRestApi class token, to the static BackendModule.createRestApi. The factory holds no
 * result between calls, so each call goes through the providers and createRestApi again.
 */
package de.tellero.carnet.app.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.vehicle.speed.alerts.api.SpeedAlertsRestApi;

import okhttp3.OkHttpClient;

public final class BackendModule_ProvideSpeedAlertsRestApiFactory
        implements Factory {
    private final BackendModule module;
    private final Provider<OkHttpClient> retrofitClientProvider;
    private final Provider<ObjectMapper> objectMapperProvider;
    /**
     * Distinct from objectMapperProvider only by position; both are Provider<ObjectMapper>, so
     * keep the order used by create and get.
     */
    private final Provider<ObjectMapper> wrappedRootObjectMapperProvider;

    /**
     * Stores providers without invoking them, keeping factory construction free of client or
     * mapper creation.
     */
    private BackendModule_ProvideSpeedAlertsRestApiFactory(BackendModule module,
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
     * The sole way to obtain an instance, as the constructor is private.
     */
    public static BackendModule_ProvideSpeedAlertsRestApiFactory create(BackendModule module,
                                                     Provider<OkHttpClient>
                                                             retrofitClientProvider,
                                                     Provider<ObjectMapper> objectMapperProvider,
                                                     Provider<ObjectMapper>
                                                             wrappedRootObjectMapperProvider) {
        return new BackendModule_ProvideSpeedAlertsRestApiFactory(
                module,
                retrofitClientProvider,
                objectMapperProvider,
                wrappedRootObjectMapperProvider);
    }

    @Override
    public final Object get() {
        // A provider that throws aborts get before createRestApi is called; a null return is
        // rejected by checkNotNull as a NullPointerException with this message.
        return Preconditions.checkNotNull(
                BackendModule.createRestApi(
                        SpeedAlertsRestApi.class,
                        retrofitClientProvider.get(),
                        objectMapperProvider.get(),
                        wrappedRootObjectMapperProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
