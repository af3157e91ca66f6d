/*
 * Provides the E2eDiagnosisRestApi by passing the interface class, an OkHttp client and two
 * ObjectMapper instances from its providers to BackendModule.createRestApi. Instances come only
 * from create(), and get() resolves the providers again on every call.
 */
package de.tellero.carnet.app.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.e2e.service.E2eDiagnosisRestApi;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class BackendModule_ProvideE2eDiagnosisRestApiFactory implements Factory<E2eDiagnosisRestApi> {
  private final BackendModule module;
  private final Provider<OkHttpClient> retrofitClientProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  /**
   * Same type as objectMapperProvider, so only argument position keeps the two mappers apart; a
   * swapped pair in create() compiles without error.
   */
  private final Provider<ObjectMapper> wrappedRootObjectMapperProvider;

  private BackendModule_ProvideE2eDiagnosisRestApiFactory(
      BackendModule module,
      Provider<OkHttpClient> retrofitClientProvider,
      Provider<ObjectMapper> objectMapperProvider,
      Provider<ObjectMapper> wrappedRootObjectMapperProvider) {
    this.module = module;
    this.retrofitClientProvider = retrofitClientProvider;
    this.objectMapperProvider = objectMapperProvider;
    this.wrappedRootObjectMapperProvider = wrappedRootObjectMapperProvider;
  }

  public static BackendModule_ProvideE2eDiagnosisRestApiFactory create(BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {
    return new BackendModule_ProvideE2eDiagnosisRestApiFactory(module, retrofitClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider);
  }

  @Override
  public final E2eDiagnosisRestApi get() {
    // Arguments are evaluated left to right: client, plain mapper, then wrapped-root mapper. A
    // null result raises a NullPointerException with this message.
    return Preconditions.checkNotNull(BackendModule.createRestApi(E2eDiagnosisRestApi.class, retrofitClientProvider.get(), objectMapperProvider.get(), wrappedRootObjectMapperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
