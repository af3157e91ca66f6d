/*
 * Creates the MBBCustomerProfileRestApi used by injection. get resolves the HTTP client and both
 * object mappers from its providers and asks BackendModule.createRestApi to build the interface
 * for them. Instances come only from the static create method, as the constructor is private.
 */
package de.tellero.carnet.app.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;

import de.tellero.carnet.app.account.profile.service.MBBCustomerProfileRestApi;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class BackendModule_ProvideMbbCustomerProfileRestApiFactory implements Factory<MBBCustomerProfileRestApi> {
  private final BackendModule module;

  private final Provider<OkHttpClient> retrofitClientProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  private final Provider<ObjectMapper> wrappedRootObjectMapperProvider;

  /**
   * Keeps the providers unresolved, so building the factory triggers no lookups and a null
   * provider is not detected until get.
   */
  private BackendModule_ProvideMbbCustomerProfileRestApiFactory(
      BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {  
    this.module = module;
    this.retrofitClientProvider = retrofitClientProvider;
    this.objectMapperProvider = objectMapperProvider;
    this.wrappedRootObjectMapperProvider = wrappedRootObjectMapperProvider;
  }

  public static BackendModule_ProvideMbbCustomerProfileRestApiFactory create(
      BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {  
    return new BackendModule_ProvideMbbCustomerProfileRestApiFactory(module, retrofitClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider);
  }

  @Override public MBBCustomerProfileRestApi get() {  
    // createRestApi is called on each invocation; nothing here caches its result between calls.
    MBBCustomerProfileRestApi provided = BackendModule.createRestApi(MBBCustomerProfileRestApi.class, retrofitClientProvider.get(), objectMapperProvider.get(), wrappedRootObjectMapperProvider.get());
    if (provided == null) {
      // Ensures get never hands null to a caller.
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
}
