/*
 * Turns an injected Retrofit.Builder into a Mod2VehicleEnrollmentRestApi client. get takes the
 * builder from its provider, sets a fixed base URL, builds a Retrofit instance and asks it for an
 * implementation of the interface.
 */
package de.tellero.carnet.app.account.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.account.enrollment.provider.mod2.Mod2VehicleEnrollmentRestApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AccountModule_ProvideEnrollmentServiceRestApiForMod2Factory implements Factory {
    private final AccountModule module;
    private final Provider<Retrofit.Builder> retrofitBuilderProvider;

    private AccountModule_ProvideEnrollmentServiceRestApiForMod2Factory(AccountModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
        this.module = module;
        this.retrofitBuilderProvider = retrofitBuilderProvider;
    }

    public static AccountModule_ProvideEnrollmentServiceRestApiForMod2Factory create(AccountModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
        return new AccountModule_ProvideEnrollmentServiceRestApiForMod2Factory(module, retrofitBuilderProvider);
    }

    @Override
    public final Object get() {
        Retrofit.Builder retrofitBuilderProvider = this.retrofitBuilderProvider.get();
        // Retrofit's build throws IllegalStateException without a base URL, so one is set first;
        // baseUrl changes the supplied builder itself, and create returns a proxy whose methods
        // issue the declared HTTP calls.
        return Preconditions.checkNotNull(retrofitBuilderProvider.baseUrl("http://dummy").build().create(Mod2VehicleEnrollmentRestApi.class), "Cannot return null from a non-@Nullable @Provides method");
    }
}
