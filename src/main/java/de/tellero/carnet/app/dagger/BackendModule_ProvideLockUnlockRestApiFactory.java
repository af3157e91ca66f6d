/*
 * Provides LockUnlockRestApi instances. get reads an OkHttpClient and the ObjectMappers from
 * objectMapperProvider and wrappedRootObjectMapperProvider, then passes them with the interface
 * class to the static BackendModule.createRestApi. Construction goes through create and only
 * stores references.
 */
package de.tellero.carnet.app.dagger;

import backend.lockunlock.service.LockUnlockRestApi;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class BackendModule_ProvideLockUnlockRestApiFactory implements Factory<LockUnlockRestApi> {
  private final BackendModule module;

  /**
   * Resolved lazily inside get; the factory itself never holds a client instance.
   */
  private final Provider<OkHttpClient> retrofitClientProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  private final Provider<ObjectMapper> wrappedRootObjectMapperProvider;

  private BackendModule_ProvideLockUnlockRestApiFactory(
      BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {  
    this.module = module;
    this.retrofitClientProvider = retrofitClientProvider;
    this.objectMapperProvider = objectMapperProvider;
    this.wrappedRootObjectMapperProvider = wrappedRootObjectMapperProvider;
  }

  public static BackendModule_ProvideLockUnlockRestApiFactory create(
      BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {  
    return new BackendModule_ProvideLockUnlockRestApiFactory(module, retrofitClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider);
  }

  @Override public LockUnlockRestApi get() {  
    // No result is cached in a field, so each get call produces whatever a new createRestApi call
    // returns.
    LockUnlockRestApi provided = BackendModule.createRestApi(LockUnlockRestApi.class, retrofitClientProvider.get(), objectMapperProvider.get(), wrappedRootObjectMapperProvider.get());
    // Guards the non-null contract of the binding: a null from createRestApi becomes a
    // NullPointerException instead of reaching an injection site.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
}
