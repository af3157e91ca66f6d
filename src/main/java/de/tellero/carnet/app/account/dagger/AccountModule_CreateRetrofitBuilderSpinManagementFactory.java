/*
 * Returns a Retrofit.Builder with an OkHttpClient and a Jackson converter attached, for the
 * SpinManagement binding of AccountModule. The factory keeps the module and two providers given to
 * create. On every get call it pulls the current client and ObjectMapper and chains them onto a
 * new builder. A base URL is still missing, so the consumer must set one before build.
 */
package de.tellero.carnet.app.account.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public final class AccountModule_CreateRetrofitBuilderSpinManagementFactory implements Factory {
    private final AccountModule module;
    private final Provider<OkHttpClient> retrofitClientProvider;
    private final Provider<ObjectMapper> objectMapperProvider;

    private AccountModule_CreateRetrofitBuilderSpinManagementFactory(AccountModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider) {
        this.module = module;
        this.retrofitClientProvider = retrofitClientProvider;
        this.objectMapperProvider = objectMapperProvider;
    }

    public static AccountModule_CreateRetrofitBuilderSpinManagementFactory create(AccountModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider) {
        return new AccountModule_CreateRetrofitBuilderSpinManagementFactory(module, retrofitClientProvider, objectMapperProvider);
    }

    @Override
    public final Object get() {
        OkHttpClient retrofitClientProvider = this.retrofitClientProvider.get();
        ObjectMapper objectMapperProvider = this.objectMapperProvider.get();
        // Nothing is cached, so two get calls yield two distinct builders; the null check would
        // throw NullPointerException with the quoted message, and otherwise returns the builder as
        // is.
        return Preconditions.checkNotNull(new Retrofit.Builder().client(retrofitClientProvider).addConverterFactory(JacksonConverterFactory.create(objectMapperProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }
}
