/*
 * Supplies a TermsAndConditionsRestApi implementation. get takes a Retrofit.Builder, gives it a
 * base URL, builds Retrofit and creates the interface proxy from it.
 */
package de.tellero.carnet.app.account.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.account.consent.service.TermsAndConditionsRestApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AccountModule_ProvideTermsAndConditionsRestApiFactory implements Factory {
  private final AccountModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  private AccountModule_ProvideTermsAndConditionsRestApiFactory(AccountModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public final Object get() {
    // Retrofit's build requires a base URL, hence the baseUrl call first. Each get creates a new
    // Retrofit and proxy. checkNotNull rejects a null proxy with a NullPointerException.
    return Preconditions.checkNotNull(retrofitBuilderProvider.get()
        .baseUrl("http://dummy").build().create(TermsAndConditionsRestApi.class),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only entry point for instances, because the constructor is private.
   */
  public static AccountModule_ProvideTermsAndConditionsRestApiFactory create(
      AccountModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new AccountModule_ProvideTermsAndConditionsRestApiFactory(module, retrofitBuilderProvider);
  }
}
