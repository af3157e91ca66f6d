/*
 * Produces OtvRestApi for injection by passing an OkHttpClient and two ObjectMappers, drawn from
 * providers when get is called, to BackendModule.createRestApi along with OtvRestApi.class.
 * Factories are made only through create.
 */
package de.tellero.carnet.app.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;

import de.tellero.carnet.app.psp.service.OtvRestApi;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class BackendModule_ProvideOtvRestApiFactory implements Factory<OtvRestApi> {
  private final BackendModule module;

  /**
   * Held as a provider so the client is obtained at get time, not when the factory is built.
   */
  private final Provider<OkHttpClient> retrofitClientProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  private final Provider<ObjectMapper> wrappedRootObjectMapperProvider;

  private BackendModule_ProvideOtvRestApiFactory(
      BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {  
    this.module = module;
    this.retrofitClientProvider = retrofitClientProvider;
    this.objectMapperProvider = objectMapperProvider;
    this.wrappedRootObjectMapperProvider = wrappedRootObjectMapperProvider;
  }

  public static BackendModule_ProvideOtvRestApiFactory create(
      BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {  
    return new BackendModule_ProvideOtvRestApiFactory(module, retrofitClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider);
  }

  @Override public OtvRestApi get() {  
    // The three providers are called in argument order, client first; an exception from any of
    // them propagates out of get unchanged.
    OtvRestApi provided = BackendModule.createRestApi(OtvRestApi.class, retrofitClientProvider.get(), objectMapperProvider.get(), wrappedRootObjectMapperProvider.get());
    if (provided == null) {
      // Converts a null result into a NullPointerException carrying this message.
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
}
