/*
 * Hands out a SubscriptionsRestApi on each get call. Using the three providers captured by create,
 * get fetches an OkHttpClient, a plain ObjectMapper and a wrapped-root ObjectMapper. It passes
 * them with the SubscriptionsRestApi class token to the static BackendModule.createRestApi and
 * null-checks what comes back. No value is cached in the factory.
 */
package de.tellero.carnet.app.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import app.subscriptions.api.SubscriptionsRestApi;

public final class BackendModule_ProvideSubscriptionsRestApiFactory
        implements Factory {
    private final BackendModule module;
    /**
     * Queried on every get, not at construction.
     */
    private final Provider<OkHttpClient> retrofitClientProvider;
    private final Provider<ObjectMapper> objectMapperProvider;
    /**
     * Paired with objectMapperProvider by type only; their order in create decides which mapper
     * createRestApi gets in which position.
     */
    private final Provider<ObjectMapper> wrappedRootObjectMapperProvider;

    /**
     * Keeps provider references only, so creating the factory has no side effects on the client or
     * mappers.
     */
    private BackendModule_ProvideSubscriptionsRestApiFactory(BackendModule module,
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

    public static BackendModule_ProvideSubscriptionsRestApiFactory create(BackendModule module,
                                                       Provider<OkHttpClient>
                                                               retrofitClientProvider,
                                                       Provider<ObjectMapper> objectMapperProvider,
                                                       Provider<ObjectMapper>
                                                               wrappedRootObjectMapperProvider) {
        return new BackendModule_ProvideSubscriptionsRestApiFactory(
                module,
                retrofitClientProvider,
                objectMapperProvider,
                wrappedRootObjectMapperProvider);
    }

    @Override
    public final Object get() {
        // An exception from any provider or from createRestApi propagates out of get as is; a null
        // result instead triggers a NullPointerException with this message.
        return Preconditions.checkNotNull(
                BackendModule.createRestApi(
                        SubscriptionsRestApi.class,
                        retrofitClientProvider.get(),
                        objectMapperProvider.get(),
                        wrappedRootObjectMapperProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
