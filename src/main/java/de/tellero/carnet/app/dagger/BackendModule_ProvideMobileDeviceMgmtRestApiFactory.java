/*
 * Provides MobileDeviceMgmtRestApi by combining three injected dependencies, an OkHttpClient and
 * two ObjectMappers, in a call to BackendModule.createRestApi each time get runs. The private
 * constructor and the static create method together mean callers never construct the factory
 * directly.
 */
package de.tellero.carnet.app.dagger;

import backend.device.mobile.service.MobileDeviceMgmtRestApi;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class BackendModule_ProvideMobileDeviceMgmtRestApiFactory implements Factory<MobileDeviceMgmtRestApi> {
  private final BackendModule module;

  /**
   * Queried once per get call; the factory holds no client of its own.
   */
  private final Provider<OkHttpClient> retrofitClientProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  private final Provider<ObjectMapper> wrappedRootObjectMapperProvider;

  private BackendModule_ProvideMobileDeviceMgmtRestApiFactory(
      BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {  
    this.module = module;
    this.retrofitClientProvider = retrofitClientProvider;
    this.objectMapperProvider = objectMapperProvider;
    this.wrappedRootObjectMapperProvider = wrappedRootObjectMapperProvider;
  }

  public static BackendModule_ProvideMobileDeviceMgmtRestApiFactory create(
      BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {  
    return new BackendModule_ProvideMobileDeviceMgmtRestApiFactory(module, retrofitClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider);
  }

  @Override public MobileDeviceMgmtRestApi get() {  
    // If retrofitClientProvider.get throws, evaluation stops before either mapper provider is
    // asked, because arguments are evaluated left to right.
    MobileDeviceMgmtRestApi provided = BackendModule.createRestApi(MobileDeviceMgmtRestApi.class, retrofitClientProvider.get(), objectMapperProvider.get(), wrappedRootObjectMapperProvider.get());
    if (provided == null) {
      // A null from createRestApi is reported here with this message rather than returned.
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
}
