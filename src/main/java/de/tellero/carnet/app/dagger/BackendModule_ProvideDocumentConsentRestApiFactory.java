/*
 * Provides the ConsentRestApi from a Retrofit.Builder supplied by its provider, so the HTTP client
 * and converters are whatever that builder was configured with before it arrives here.
 */
package de.tellero.carnet.app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.account.consent.service.ConsentRestApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class BackendModule_ProvideDocumentConsentRestApiFactory implements Factory<ConsentRestApi> {
  private final BackendModule module;
  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  private BackendModule_ProvideDocumentConsentRestApiFactory(
      BackendModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  public static BackendModule_ProvideDocumentConsentRestApiFactory create(BackendModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new BackendModule_ProvideDocumentConsentRestApiFactory(module, retrofitBuilderProvider);
  }

  @Override
  public final ConsentRestApi get() {
    final Retrofit.Builder retrofitBuilder = retrofitBuilderProvider.get();
    // baseUrl changes the builder it is called on, which is the provider's object. It must be set
    // before build(), which otherwise throws IllegalStateException, and relative interface paths
    // resolve against it.
    Retrofit retrofitService = retrofitBuilder.baseUrl("http://dummy").build();
    // The proxy Retrofit creates is checked for null before it is handed out.
    return Preconditions.checkNotNull(retrofitService.create(ConsentRestApi.class), "Cannot return null from a non-@Nullable @Provides method");
  }
}
