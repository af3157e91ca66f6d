/*
 * Supplies an InvitationRestApi implementation. get takes a Retrofit.Builder from its provider,
 * sets a base URL, builds a Retrofit instance and asks it for a proxy of the interface.
 */
package de.tellero.carnet.app.account.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.account.permissions.invitation.service.InvitationRestApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AccountModule_ProvideSecondaryUserInvitationRestApiFactory implements Factory {
  private final AccountModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  private AccountModule_ProvideSecondaryUserInvitationRestApiFactory(AccountModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public final Object get() {
    // Retrofit refuses to build without a base URL, so one is set first. Each get call yields a
    // new Retrofit instance and proxy. checkNotNull turns a null result into a
    // NullPointerException.
    return Preconditions.checkNotNull(retrofitBuilderProvider.get().baseUrl("http://dummy")
        .build().create(InvitationRestApi.class), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The constructor is private, so instances come only from here.
   */
  public static AccountModule_ProvideSecondaryUserInvitationRestApiFactory create(
      AccountModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new AccountModule_ProvideSecondaryUserInvitationRestApiFactory(module, retrofitBuilderProvider);
  }
}
