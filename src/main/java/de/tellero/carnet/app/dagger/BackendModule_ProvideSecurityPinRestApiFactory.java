/*
 * Produces a SecurityPinRestApi for the injector by passing that interface's class token, an
 * OkHttpClient and two ObjectMapper instances to the static BackendModule.createRestApi. create
 * stores the three providers. get resolves them each time it runs and returns the result only if
 * it is not null.
 */
package de.tellero.carnet.app.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import app.security.pin.backend.api.SecurityPinRestApi;

public final class BackendModule_ProvideSecurityPinRestApiFactory
        implements Factory {
    private final BackendModule module;
    /**
     * Asked for its client on every get, not during construction.
     */
    private final Provider<OkHttpClient> retrofitClientProvider;
    private final Provider<ObjectMapper> objectMapperProvider;
    /**
     * Second of two Provider<ObjectMapper> fields; create must receive the plain mapper provider
     * before this one, since a swap still compiles.
     */
    private final Provider<ObjectMapper> wrappedRootObjectMapperProvider;

    private BackendModule_ProvideSecurityPinRestApiFactory(BackendModule module,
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
     * Static entry point standing in for the private constructor; it performs no null or ordering
     * checks on its arguments.
     */
    public static BackendModule_ProvideSecurityPinRestApiFactory create(BackendModule module,
                                                     Provider<OkHttpClient>
                                                             retrofitClientProvider,
                                                     Provider<ObjectMapper> objectMapperProvider,
                                                     Provider<ObjectMapper>
                                                             wrappedRootObjectMapperProvider) {
        return new BackendModule_ProvideSecurityPinRestApiFactory(
                module,
                retrofitClientProvider,
                objectMapperProvider,
                wrappedRootObjectMapperProvider);
    }

    @Override
    public final Object get() {
        // Resolution order is client, plain mapper, wrapped-root mapper. A null from createRestApi
        // becomes a NullPointerException with this message, so injection sites never receive null
        // from here.
        return Preconditions.checkNotNull(
                BackendModule.createRestApi(
                        SecurityPinRestApi.class,
                        retrofitClientProvider.get(),
                        objectMapperProvider.get(),
                        wrappedRootObjectMapperProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
