/*
 * Supplies PreferredServicePartnerRestApi without going through BackendModule.createRestApi. get
 * builds its own Retrofit instance on the injected OkHttpClient and creates the interface from it.
 * The converter is a Gson instance from a bare GsonBuilder, so JSON bodies use Gson's default
 * settings. The two ObjectMapper providers are still called on each get, in the same order as in
 * the other factories.
 */
package de.tellero.carnet.app.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.GsonBuilder;

import dagger.internal.Factory;

import de.tellero.carnet.app.psp.service.PreferredServicePartnerRestApi;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class BackendModule_ProvidePreferredServicePartnerRestApiFactory implements Factory<PreferredServicePartnerRestApi> {
  private final BackendModule module;

  private final Provider<OkHttpClient> retrofitClientProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  private final Provider<ObjectMapper> wrappedRootObjectMapperProvider;

  private BackendModule_ProvidePreferredServicePartnerRestApiFactory(
      BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {  
    this.module = module;
    this.retrofitClientProvider = retrofitClientProvider;
    this.objectMapperProvider = objectMapperProvider;
    this.wrappedRootObjectMapperProvider = wrappedRootObjectMapperProvider;
  }

  public static BackendModule_ProvidePreferredServicePartnerRestApiFactory create(
      BackendModule module, Provider<OkHttpClient> retrofitClientProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ObjectMapper> wrappedRootObjectMapperProvider) {  
    return new BackendModule_ProvidePreferredServicePartnerRestApiFactory(module, retrofitClientProvider, objectMapperProvider, wrappedRootObjectMapperProvider);
  }

  @Override public PreferredServicePartnerRestApi get() {  
    // Retrofit sends every call of the created interface through this client.
    OkHttpClient client = retrofitClientProvider.get();
    // Because these calls run before the builder, an exception from either mapper provider
    // propagates out of get before any Retrofit object is built.
    objectMapperProvider.get();
    wrappedRootObjectMapperProvider.get();
    // Gson-based Retrofit with a placeholder base URL; the object mappers are fetched but not used
    PreferredServicePartnerRestApi provided = new Retrofit.Builder().client(client)
        .baseUrl("http://dummy").addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
        .build().create(PreferredServicePartnerRestApi.class);
    // Retrofit.create returns a proxy for the interface; the check keeps the same non-null
    // contract as the other factories.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }
}
