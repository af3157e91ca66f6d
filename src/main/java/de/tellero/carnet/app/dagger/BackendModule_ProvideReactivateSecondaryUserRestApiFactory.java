/*
 * Supplies ReactiveSecondaryUserRestApi to injection. get resolves an OkHttpClient and two
 * ObjectMappers from providers and passes them with ReactiveSecondaryUserRestApi.class to
 * BackendModule.createRestApi. A factory is obtained through create and holds only provider
 * references until get runs.
 */
package de.tellero.carnet.app.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;

import de.tellero.carnet.app.account.permissions.invitation.service.ReactiveSecondaryUserRestApi;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class BackendModule_ProvideReactivateSecondaryUserRestApiFactory implements Factory<ReactiveSecondaryUserRestApi> {
  private final BackendModule module;

  private final Provider<OkHttpClient> retrofitClientProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  /**
   * Resolved last of the three inside get, after the client and objectMapperProvider, following
   * Java's left-to-right argument order.
   */
  private final Provider<ObjectMapper> wrappedRootObjectMapperProvider;

  private BackendModule_ProvideReactivateSecondaryUserRestApiFactory(
      BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {  
    this.module = module;
    this.retrofitClientProvider = retrofitClientProvider;
    this.objectMapperProvider = objectMapperProvider;
    this.wrappedRootObjectMapperProvider = wrappedRootObjectMapperProvider;
  }

  public static BackendModule_ProvideReactivateSecondaryUserRestApiFactory create(
      BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {  
    return new BackendModule_ProvideReactivateSecondaryUserRestApiFactory(module, retrofitClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider);
  }

  @Override public ReactiveSecondaryUserRestApi get() {  
    // No caching: every get repeats the lookups and the createRestApi call.
    ReactiveSecondaryUserRestApi provided = BackendModule.createRestApi(ReactiveSecondaryUserRestApi.class, retrofitClientProvider.get(), objectMapperProvider.get(), wrappedRootObjectMapperProvider.get());
    if (provided == null) {
      // Rejects a null result with this message so injected fields and parameters never receive
      // null.
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
}
