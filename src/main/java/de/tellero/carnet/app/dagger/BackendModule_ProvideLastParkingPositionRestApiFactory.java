/*
 * Builds the LastParkingPositionRestApi binding by delegating to BackendModule.createRestApi with
 * the interface class, an OkHttpClient and two ObjectMapper instances. All three are taken from
 * providers at the moment get is called. The constructor only stores its arguments and is
 * reachable only through create.
 */
package de.tellero.carnet.app.dagger;

import backend.parking.service.LastParkingPositionRestApi;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class BackendModule_ProvideLastParkingPositionRestApiFactory implements Factory<LastParkingPositionRestApi> {
  private final BackendModule module;

  private final Provider<OkHttpClient> retrofitClientProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  private final Provider<ObjectMapper> wrappedRootObjectMapperProvider;

  /**
   * Does no validation: a null provider is accepted here and fails only when get calls it.
   */
  private BackendModule_ProvideLastParkingPositionRestApiFactory(
      BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {  
    this.module = module;
    this.retrofitClientProvider = retrofitClientProvider;
    this.objectMapperProvider = objectMapperProvider;
    this.wrappedRootObjectMapperProvider = wrappedRootObjectMapperProvider;
  }

  public static BackendModule_ProvideLastParkingPositionRestApiFactory create(
      BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {  
    return new BackendModule_ProvideLastParkingPositionRestApiFactory(module, retrofitClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider);
  }

  @Override public LastParkingPositionRestApi get() {  
    // Every get call asks each of the three providers once and calls createRestApi again, so
    // whether repeated calls share one client depends on how those providers are bound.
    LastParkingPositionRestApi provided = BackendModule.createRestApi(LastParkingPositionRestApi.class, retrofitClientProvider.get(), objectMapperProvider.get(), wrappedRootObjectMapperProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
}
