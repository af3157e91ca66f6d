/*
 * Delivers MobileKeyServiceRestApi instances. get asks retrofitClientProvider,
 * objectMapperProvider and wrappedRootObjectMapperProvider for their values in that order and
 * passes them, with MobileKeyServiceRestApi.class, to BackendModule.createRestApi. The final
 * fields are set once by the private constructor and never change.
 */
package de.tellero.carnet.app.dagger;

import backend.mobilekey.remote.rest.service.MobileKeyServiceRestApi;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class BackendModule_ProvideMobileKeyServiceRestApiFactory implements Factory<MobileKeyServiceRestApi> {
  private final BackendModule module;

  private final Provider<OkHttpClient> retrofitClientProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  private final Provider<ObjectMapper> wrappedRootObjectMapperProvider;

  /**
   * Only copies references; no provider is called and none is checked for null at this point.
   */
  private BackendModule_ProvideMobileKeyServiceRestApiFactory(
      BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {  
    this.module = module;
    this.retrofitClientProvider = retrofitClientProvider;
    this.objectMapperProvider = objectMapperProvider;
    this.wrappedRootObjectMapperProvider = wrappedRootObjectMapperProvider;
  }

  public static BackendModule_ProvideMobileKeyServiceRestApiFactory create(
      BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {  
    return new BackendModule_ProvideMobileKeyServiceRestApiFactory(module, retrofitClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider);
  }

  @Override public MobileKeyServiceRestApi get() {  
    // Nothing is cached in the factory, so each get repeats the provider lookups and the
    // createRestApi call.
    MobileKeyServiceRestApi provided = BackendModule.createRestApi(MobileKeyServiceRestApi.class, retrofitClientProvider.get(), objectMapperProvider.get(), wrappedRootObjectMapperProvider.get());
    if (provided == null) {
      // Fails fast on a null result so the binding's non-null contract holds for every caller.
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
}
