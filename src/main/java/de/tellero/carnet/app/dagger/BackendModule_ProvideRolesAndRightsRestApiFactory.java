/*
 * Supplies a RolesAndRightsRestApi on request. create records three providers; get asks them, in
 * order, for an OkHttpClient, a plain ObjectMapper and a wrapped-root ObjectMapper. It then passes
 * these with the RolesAndRightsRestApi class token to the static BackendModule.createRestApi and
 * returns the result after a null check. Nothing is cached, so every get repeats the whole path.
 */
package de.tellero.carnet.app.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import app.backend.roles.rights.api.RolesAndRightsRestApi;

public final class BackendModule_ProvideRolesAndRightsRestApiFactory
        implements Factory {
    private final BackendModule module;
    private final Provider<OkHttpClient> retrofitClientProvider;
    private final Provider<ObjectMapper> objectMapperProvider;
    /**
     * Must receive the wrapped-root mapper, not the plain one; the two providers share a type, so
     * the compiler cannot tell them apart.
     */
    private final Provider<ObjectMapper> wrappedRootObjectMapperProvider;

    /**
     * Only stores references, so creating the factory triggers no client or mapper construction.
     */
    private BackendModule_ProvideRolesAndRightsRestApiFactory(BackendModule module,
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

    public static BackendModule_ProvideRolesAndRightsRestApiFactory create(BackendModule module,
                                                        Provider<OkHttpClient>
                                                                retrofitClientProvider,
                                                        Provider<ObjectMapper> objectMapperProvider,
                                                        Provider<ObjectMapper>
                                                                wrappedRootObjectMapperProvider) {
        return new BackendModule_ProvideRolesAndRightsRestApiFactory(
                module,
                retrofitClientProvider,
                objectMapperProvider,
                wrappedRootObjectMapperProvider);
    }

    @Override
    public final Object get() {
        // Any exception from a provider or createRestApi passes through unchanged; only a null
        // return is replaced, by a NullPointerException with this message.
        return Preconditions.checkNotNull(
                BackendModule.createRestApi(
                        RolesAndRightsRestApi.class,
                        retrofitClientProvider.get(),
                        objectMapperProvider.get(),
                        wrappedRootObjectMapperProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
