/*
 * Makes PersonalizationRestApi available to injection. get fetches an HTTP client and two Jackson
 * ObjectMappers from its providers and delegates construction of the interface to
 * BackendModule.createRestApi. The factory itself stores only references and does no work before
 * get.
 */
package de.tellero.carnet.app.dagger;

import de.tellero.carnet.app.account.storage.pso.service.PersonalizationRestApi;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class BackendModule_ProvidePersonalizationRestApiFactory implements Factory<PersonalizationRestApi> {
  private final BackendModule module;

  private final Provider<OkHttpClient> retrofitClientProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  private final Provider<ObjectMapper> wrappedRootObjectMapperProvider;

  private BackendModule_ProvidePersonalizationRestApiFactory(
      BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {  
    this.module = module;
    this.retrofitClientProvider = retrofitClientProvider;
    this.objectMapperProvider = objectMapperProvider;
    this.wrappedRootObjectMapperProvider = wrappedRootObjectMapperProvider;
  }

  /**
   * Static entry point, since the constructor is private; it passes the arguments through without
   * checks, so a null provider fails later in get.
   */
  public static BackendModule_ProvidePersonalizationRestApiFactory create(
      BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {  
    return new BackendModule_ProvidePersonalizationRestApiFactory(module, retrofitClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider);
  }

  @Override public PersonalizationRestApi get() {  
    // Each invocation repeats all three provider lookups and the createRestApi call; no result is
    // kept between calls.
    PersonalizationRestApi provided = BackendModule.createRestApi(PersonalizationRestApi.class, retrofitClientProvider.get(), objectMapperProvider.get(), wrappedRootObjectMapperProvider.get());
    if (provided == null) {
      // Ensures null never escapes get.
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
}
