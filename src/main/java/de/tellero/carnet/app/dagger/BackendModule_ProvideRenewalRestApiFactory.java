/*
 * Provides a RenewalRestApi by calling the static BackendModule.createRestApi with the
 * RenewalRestApi class token, an OkHttpClient and two ObjectMapper instances. Each of these is
 * fetched from a provider captured in create. Providers are stored unresolved and asked again on
 * every get call.
 */
package de.tellero.carnet.app.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import app.renewal.api.RenewalRestApi;

public final class BackendModule_ProvideRenewalRestApiFactory implements Factory {
    private final BackendModule module;
    private final Provider<OkHttpClient> retrofitClientProvider;
    private final Provider<ObjectMapper> objectMapperProvider;
    /**
     * Same type as objectMapperProvider; a swapped argument in create compiles without complaint
     * and hands createRestApi the mappers in the wrong slots.
     */
    private final Provider<ObjectMapper> wrappedRootObjectMapperProvider;

    private BackendModule_ProvideRenewalRestApiFactory(BackendModule module,
                                                       Provider<OkHttpClient> retrofitClientProvider,
                                                       Provider<ObjectMapper> objectMapperProvider,
                                                       Provider<ObjectMapper> wrappedRootObjectMapperProvider) {
        this.module = module;
        this.retrofitClientProvider = retrofitClientProvider;
        this.objectMapperProvider = objectMapperProvider;
        this.wrappedRootObjectMapperProvider = wrappedRootObjectMapperProvider;
    }

    /**
     * The only route to an instance, since the constructor is private; no argument is checked for
     * null here, so a null provider fails later, when get calls it.
     */
    public static BackendModule_ProvideRenewalRestApiFactory create(BackendModule module,
                                                 Provider<OkHttpClient> retrofitClientProvider,
                                                 Provider<ObjectMapper> objectMapperProvider,
                                                 Provider<ObjectMapper>
                                                         wrappedRootObjectMapperProvider) {
        return new BackendModule_ProvideRenewalRestApiFactory(
                module,
                retrofitClientProvider,
                objectMapperProvider,
                wrappedRootObjectMapperProvider);
    }

    @Override
    public final Object get() {
        // checkNotNull returns the API unchanged, or throws a NullPointerException carrying this
        // message if createRestApi gave null.
        return Preconditions.checkNotNull(
                BackendModule.createRestApi(
                        RenewalRestApi.class,
                        retrofitClientProvider.get(),
                        objectMapperProvider.get(),
                        wrappedRootObjectMapperProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
