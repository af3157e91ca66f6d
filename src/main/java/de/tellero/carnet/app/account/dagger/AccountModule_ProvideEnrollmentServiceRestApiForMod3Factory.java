/*
 * Produces a Mod3VehicleEnrollmentRestApi from the injected Retrofit.Builder. On each get call the
 * builder is fetched, given a fixed base URL and built. The resulting Retrofit instance then
 * generates the interface implementation.
 */
package de.tellero.carnet.app.account.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.account.enrollment.provider.mod3.Mod3VehicleEnrollmentRestApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AccountModule_ProvideEnrollmentServiceRestApiForMod3Factory implements Factory {
    private final AccountModule module;
    private final Provider<Retrofit.Builder> retrofitBuilderProvider;

    private AccountModule_ProvideEnrollmentServiceRestApiForMod3Factory(AccountModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
        this.module = module;
        this.retrofitBuilderProvider = retrofitBuilderProvider;
    }

    public static AccountModule_ProvideEnrollmentServiceRestApiForMod3Factory create(AccountModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
        return new AccountModule_ProvideEnrollmentServiceRestApiForMod3Factory(module, retrofitBuilderProvider);
    }

    @Override
    public final Object get() {
        Retrofit.Builder retrofitBuilderProvider = this.retrofitBuilderProvider.get();
        // A base URL must be present before build or Retrofit throws IllegalStateException; create
        // also throws IllegalArgumentException if the given type is not an interface, so
        // Mod3VehicleEnrollmentRestApi has to stay one.
        return Preconditions.checkNotNull(retrofitBuilderProvider.baseUrl("http://dummy").build().create(Mod3VehicleEnrollmentRestApi.class), "Cannot return null from a non-@Nullable @Provides method");
    }
}
