/*
 * Supplies a KeyValueStoreRestApi for dependency injection. get pulls an HTTP client and two
 * Jackson object mappers from the stored providers and hands them, with the interface class, to
 * BackendModule.createRestApi. Instances come only from create, because the constructor is
 * private.
 */
package de.tellero.carnet.app.dagger;

import de.tellero.carnet.app.account.storage.kvs.service.KeyValueStoreRestApi;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class BackendModule_ProvideKeyValueStoreRestApiFactory implements Factory<KeyValueStoreRestApi> {
  private final BackendModule module;

  /**
   * Kept as a provider, so the client is fetched on each get call rather than when the factory is
   * built.
   */
  private final Provider<OkHttpClient> retrofitClientProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  private final Provider<ObjectMapper> wrappedRootObjectMapperProvider;

  private BackendModule_ProvideKeyValueStoreRestApiFactory(
      BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {  
    this.module = module;
    this.retrofitClientProvider = retrofitClientProvider;
    this.objectMapperProvider = objectMapperProvider;
    this.wrappedRootObjectMapperProvider = wrappedRootObjectMapperProvider;
  }

  public static BackendModule_ProvideKeyValueStoreRestApiFactory create(
      BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {  
    return new BackendModule_ProvideKeyValueStoreRestApiFactory(module, retrofitClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider);
  }

  @Override public KeyValueStoreRestApi get() {  
    // Java evaluates arguments left to right, so the client provider runs first; if it throws,
    // neither mapper provider is called.
    KeyValueStoreRestApi provided = BackendModule.createRestApi(KeyValueStoreRestApi.class, retrofitClientProvider.get(), objectMapperProvider.get(), wrappedRootObjectMapperProvider.get());
    if (provided == null) {
      // A null result fails here with this message, so callers of get never receive null.
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
}
