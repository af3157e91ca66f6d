/*
 * Supplies the honk-and-flash REST interface by passing the injected OkHttp client and two Jackson
 * ObjectMapper instances to the module's shared createRestApi helper. Every get call takes a fresh
 * value from each of the three providers in the order client, plain mapper, wrapped-root mapper.
 * It returns whatever the helper builds and refuses null.
 */
package de.tellero.carnet.app.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import remote.vehicle.services.honkflash.rest.api.HonkAndFlashRestApi;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class BackendModule_ProvideHonkAndFlashRestApiFactory implements Factory<HonkAndFlashRestApi> {
  private final BackendModule module;

  private final Provider<OkHttpClient> retrofitClientProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  /**
   * This has the same type as objectMapperProvider, so only its position in create, in the
   * constructor and in the createRestApi call keeps the two mappers from being swapped.
   */
  private final Provider<ObjectMapper> wrappedRootObjectMapperProvider;

  private BackendModule_ProvideHonkAndFlashRestApiFactory(BackendModule module,
      Provider<OkHttpClient> retrofitClientProvider,
      Provider<ObjectMapper> objectMapperProvider,
      Provider<ObjectMapper> wrappedRootObjectMapperProvider) {
    this.module = module;
    this.retrofitClientProvider = retrofitClientProvider;
    this.objectMapperProvider = objectMapperProvider;
    this.wrappedRootObjectMapperProvider = wrappedRootObjectMapperProvider;
  }

  public static BackendModule_ProvideHonkAndFlashRestApiFactory create(BackendModule module,
      Provider<OkHttpClient> retrofitClientProvider,
      Provider<ObjectMapper> objectMapperProvider,
      Provider<ObjectMapper> wrappedRootObjectMapperProvider) {
    return new BackendModule_ProvideHonkAndFlashRestApiFactory(module, retrofitClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider);
  }

  @Override
  public HonkAndFlashRestApi get() {
    // Providers are resolved here at call time rather than in create, so a provider that yields a
    // new object each time gives each API instance its own client and mappers.
    HonkAndFlashRestApi honkAndFlashRestApi = BackendModule.createRestApi(HonkAndFlashRestApi.class, this.retrofitClientProvider.get(), this.objectMapperProvider.get(), this.wrappedRootObjectMapperProvider.get());

    return Preconditions.checkNotNull(honkAndFlashRestApi, "Cannot return null from a non-@Nullable @Provides method");
  }
}
