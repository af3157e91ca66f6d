/*
 * Supplies a SpinManagementRestApi implementation. get sets a base URL on the Retrofit.Builder
 * from the provider, builds Retrofit and creates a proxy for the interface.
 */
package de.tellero.carnet.app.account.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.security.spin.service.SpinManagementRestApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AccountModule_ProvideSpinManagementRestApiFactory implements Factory {
  private final AccountModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  private AccountModule_ProvideSpinManagementRestApiFactory(AccountModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public final Object get() {
    // A base URL must be set before Retrofit's build succeeds. Every get produces a new Retrofit
    // and proxy. checkNotNull throws a NullPointerException if the proxy is null.
    return Preconditions.checkNotNull(retrofitBuilderProvider.get().baseUrl("http://dummy").build()
        .create(SpinManagementRestApi.class), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The only way to obtain this factory, because the constructor is private.
   */
  public static AccountModule_ProvideSpinManagementRestApiFactory create(AccountModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new AccountModule_ProvideSpinManagementRestApiFactory(module, retrofitBuilderProvider);
  }
}
