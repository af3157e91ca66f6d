/*
 * Creates the FodRestApi client from the injected Retrofit.Builder. get obtains the builder,
 * applies a fixed base URL, builds Retrofit and returns its generated FodRestApi implementation.
 */
package de.tellero.carnet.app.account.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.fod.service.FodRestApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AccountModule_ProvideFeatureOnDemandRestApiFactory implements Factory {
    private final AccountModule module;
    private final Provider<Retrofit.Builder> retrofitBuilderProvider;

    private AccountModule_ProvideFeatureOnDemandRestApiFactory(AccountModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
        this.module = module;
        this.retrofitBuilderProvider = retrofitBuilderProvider;
    }

    public static AccountModule_ProvideFeatureOnDemandRestApiFactory create(AccountModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
        return new AccountModule_ProvideFeatureOnDemandRestApiFactory(module, retrofitBuilderProvider);
    }

    @Override
    public final Object get() {
        Retrofit.Builder retrofitBuilderProvider = this.retrofitBuilderProvider.get();
        // Every call builds a separate Retrofit instance, so two get calls give two independent
        // API objects; the base URL is written into the supplied builder object itself, not into a
        // copy.
        return Preconditions.checkNotNull(retrofitBuilderProvider.baseUrl("http://dummy").build().create(FodRestApi.class), "Cannot return null from a non-@Nullable @Provides method");
    }
}
