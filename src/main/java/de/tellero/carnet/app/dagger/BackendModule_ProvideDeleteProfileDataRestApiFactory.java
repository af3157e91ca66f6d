/*
 * Provides the DeleteProfileDataRestApi. get() pulls an OkHttp client and two ObjectMapper
 * instances from the providers given to create(). It passes them, with the interface class, to
 * BackendModule.createRestApi and returns what that method builds.
 */
package de.tellero.carnet.app.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.account.profile.service.DeleteProfileDataRestApi;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class BackendModule_ProvideDeleteProfileDataRestApiFactory implements Factory<DeleteProfileDataRestApi> {
  private final BackendModule module;
  private final Provider<OkHttpClient> retrofitClientProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  /**
   * Same type as objectMapperProvider, so only the argument position in create() and in the
   * constructor separates the plain mapper from this one; a swap still compiles.
   */
  private final Provider<ObjectMapper> wrappedRootObjectMapperProvider;

  private BackendModule_ProvideDeleteProfileDataRestApiFactory(
      BackendModule module,
      Provider<OkHttpClient> retrofitClientProvider,
      Provider<ObjectMapper> objectMapperProvider,
      Provider<ObjectMapper> wrappedRootObjectMapperProvider) {
    this.module = module;
    this.retrofitClientProvider = retrofitClientProvider;
    this.objectMapperProvider = objectMapperProvider;
    this.wrappedRootObjectMapperProvider = wrappedRootObjectMapperProvider;
  }

  public static BackendModule_ProvideDeleteProfileDataRestApiFactory create(BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {
    return new BackendModule_ProvideDeleteProfileDataRestApiFactory(module, retrofitClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider);
  }

  @Override
  public final DeleteProfileDataRestApi get() {
    // Arguments are evaluated left to right, so the client provider runs first;
    // Preconditions.checkNotNull turns a null result into a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(BackendModule.createRestApi(DeleteProfileDataRestApi.class, retrofitClientProvider.get(), objectMapperProvider.get(), wrappedRootObjectMapperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
