/*
 * Assembles a Retrofit.Builder for the UserInfoService binding of AccountModule, carrying the
 * injected OkHttpClient and a Jackson converter. create records the module and the client and
 * mapper providers. Each get call resolves the client first and the mapper second, then returns a
 * fresh builder holding both. Because no base URL is applied here, calling build on the result
 * without adding one fails.
 */
package de.tellero.carnet.app.account.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public final class AccountModule_CreateRetrofitBuilderUserInfoServiceFactory implements Factory {
    private final AccountModule module;
    private final Provider<OkHttpClient> retrofitClientProvider;
    private final Provider<ObjectMapper> objectMapperProvider;

    private AccountModule_CreateRetrofitBuilderUserInfoServiceFactory(AccountModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider) {
        this.module = module;
        this.retrofitClientProvider = retrofitClientProvider;
        this.objectMapperProvider = objectMapperProvider;
    }

    public static AccountModule_CreateRetrofitBuilderUserInfoServiceFactory create(AccountModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider) {
        return new AccountModule_CreateRetrofitBuilderUserInfoServiceFactory(module, retrofitClientProvider, objectMapperProvider);
    }

    @Override
    public final Object get() {
        OkHttpClient retrofitClientProvider = this.retrofitClientProvider.get();
        ObjectMapper objectMapperProvider = this.objectMapperProvider.get();
        // The Jackson converter factory is made from the injected ObjectMapper, so serialization
        // follows that mapper's configuration; Retrofit.Builder methods return the same builder,
        // so the chain yields one object that checkNotNull hands back.
        return Preconditions.checkNotNull(new Retrofit.Builder().client(retrofitClientProvider).addConverterFactory(JacksonConverterFactory.create(objectMapperProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }
}
