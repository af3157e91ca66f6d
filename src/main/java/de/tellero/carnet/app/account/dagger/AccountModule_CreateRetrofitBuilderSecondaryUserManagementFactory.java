/*
 * Builds a Retrofit.Builder already wired to an OkHttpClient and a Jackson converter, for the
 * secondary user management binding of AccountModule. The static create call captures the module
 * and two providers, and each later get call reads both providers and assembles a new builder. No
 * base URL is set here, so whoever consumes the builder has to add one before calling build, or
 * Retrofit refuses to build.
 */
package de.tellero.carnet.app.account.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public final class AccountModule_CreateRetrofitBuilderSecondaryUserManagementFactory implements Factory {
    private final AccountModule module;
    private final Provider<OkHttpClient> retrofitClientProvider;
    private final Provider<ObjectMapper> objectMapperProvider;

    private AccountModule_CreateRetrofitBuilderSecondaryUserManagementFactory(AccountModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider) {
        this.module = module;
        this.retrofitClientProvider = retrofitClientProvider;
        this.objectMapperProvider = objectMapperProvider;
    }

    public static AccountModule_CreateRetrofitBuilderSecondaryUserManagementFactory create(AccountModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider) {
        return new AccountModule_CreateRetrofitBuilderSecondaryUserManagementFactory(module, retrofitClientProvider, objectMapperProvider);
    }

    @Override
    public final Object get() {
        OkHttpClient retrofitClientProvider = this.retrofitClientProvider.get();
        ObjectMapper objectMapperProvider = this.objectMapperProvider.get();
        // The converter wraps the injected ObjectMapper so request and response bodies are mapped
        // with its settings; checkNotNull passes the builder through unchanged when it is not
        // null.
        return Preconditions.checkNotNull(new Retrofit.Builder().client(retrofitClientProvider).addConverterFactory(JacksonConverterFactory.create(objectMapperProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }
}
