/*
 * Supplies a VehicleUserRestApi implementation. get sets a base URL on the Retrofit.Builder from
 * the provider, builds Retrofit and creates the interface proxy.
 */
package de.tellero.carnet.app.account.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.account.permissions.service.VehicleUserRestApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AccountModule_ProvideVehicleUserRestApiFactory implements Factory {
  private final AccountModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  private AccountModule_ProvideVehicleUserRestApiFactory(AccountModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public final Object get() {
    // Retrofit will not build without a base URL. Every get yields a new proxy. A null result
    // would make checkNotNull throw a NullPointerException.
    return Preconditions.checkNotNull(retrofitBuilderProvider.get().baseUrl("http://dummy")
        .build().create(VehicleUserRestApi.class), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The constructor is private, so this is the only entry point.
   */
  public static AccountModule_ProvideVehicleUserRestApiFactory create(AccountModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new AccountModule_ProvideVehicleUserRestApiFactory(module, retrofitBuilderProvider);
  }
}
