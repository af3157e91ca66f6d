/*
 * Supplies MappingServiceRestApi to the injector by forwarding an OkHttpClient and two Jackson
 * ObjectMappers, fetched from providers on demand, to BackendModule.createRestApi together with
 * MappingServiceRestApi.class. A factory is obtained through create and does no work until get is
 * called.
 */
package de.tellero.carnet.app.dagger;

import backend.mapping.remote.rest.service.MappingServiceRestApi;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class BackendModule_ProvideMappingServiceRestApiFactory implements Factory<MappingServiceRestApi> {
  private final BackendModule module;

  private final Provider<OkHttpClient> retrofitClientProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  private final Provider<ObjectMapper> wrappedRootObjectMapperProvider;

  private BackendModule_ProvideMappingServiceRestApiFactory(
      BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {  
    this.module = module;
    this.retrofitClientProvider = retrofitClientProvider;
    this.objectMapperProvider = objectMapperProvider;
    this.wrappedRootObjectMapperProvider = wrappedRootObjectMapperProvider;
  }

  public static BackendModule_ProvideMappingServiceRestApiFactory create(
      BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {  
    return new BackendModule_ProvideMappingServiceRestApiFactory(module, retrofitClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider);
  }

  @Override public MappingServiceRestApi get() {  
    // Java's left-to-right argument evaluation fixes the order of provider calls: client, then
    // objectMapperProvider, then wrappedRootObjectMapperProvider. An exception from one skips the
    // rest.
    MappingServiceRestApi provided = BackendModule.createRestApi(MappingServiceRestApi.class, retrofitClientProvider.get(), objectMapperProvider.get(), wrappedRootObjectMapperProvider.get());
    if (provided == null) {
      // Raised only when createRestApi returns null; the message states that this binding may not
      // be null.
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
}
