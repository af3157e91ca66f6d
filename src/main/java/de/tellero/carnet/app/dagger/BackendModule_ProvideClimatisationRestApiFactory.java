/*
 * Provides the ClimatisationRestApi by fetching an OkHttp client and two ObjectMapper instances
 * from their providers and handing all three, with the interface class, to
 * BackendModule.createRestApi. Instances come only from create(). get() resolves the providers
 * again on each call and keeps no result.
 */
package de.tellero.carnet.app.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import climatisation.remote.service.ClimatisationRestApi;

public final class BackendModule_ProvideClimatisationRestApiFactory implements Factory<ClimatisationRestApi> {
  private final BackendModule module;
  private final Provider<OkHttpClient> retrofitClientProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  /**
   * Has the same type as objectMapperProvider, so only the argument position in create() and in
   * the constructor tells the two apart; swapping them would still compile.
   */
  private final Provider<ObjectMapper> wrappedRootObjectMapperProvider;

  private BackendModule_ProvideClimatisationRestApiFactory(
      BackendModule module,
      Provider<OkHttpClient> retrofitClientProvider,
      Provider<ObjectMapper> objectMapperProvider,
      Provider<ObjectMapper> wrappedRootObjectMapperProvider) {
    this.module = module;
    this.retrofitClientProvider = retrofitClientProvider;
    this.objectMapperProvider = objectMapperProvider;
    this.wrappedRootObjectMapperProvider = wrappedRootObjectMapperProvider;
  }

  public static BackendModule_ProvideClimatisationRestApiFactory create(BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {
    return new BackendModule_ProvideClimatisationRestApiFactory(module, retrofitClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider);
  }

  @Override
  public final ClimatisationRestApi get() {
    // The providers are resolved in this order before the call, one value each per get().
    final OkHttpClient retrofitClient = retrofitClientProvider.get();
    final ObjectMapper objectMapper = objectMapperProvider.get();
    final ObjectMapper wrappedRootObjectMapper = wrappedRootObjectMapperProvider.get();
    // checkNotNull turns a null result from createRestApi into a NullPointerException that carries
    // this message.
    return Preconditions.checkNotNull(BackendModule.createRestApi(ClimatisationRestApi.class, retrofitClient, objectMapper, wrappedRootObjectMapper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
