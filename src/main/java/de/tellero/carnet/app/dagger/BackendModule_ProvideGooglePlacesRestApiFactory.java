/*
 * Builds the Retrofit service for the Google Places REST API on every get call, using no injected
 * dependencies. It makes a Gson instance with a fixed date pattern and an OkHttp client with
 * certificate pinning, a default-headers interceptor and five-second timeouts. These are joined in
 * a Retrofit instance rooted at the module's Google APIs base URL.
 */
package de.tellero.carnet.app.dagger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.main.search.service.GooglePlacesRestApiService;

import java.util.concurrent.TimeUnit;

import network.http.interceptor.DefaultHeadersInterceptor;

import okhttp3.OkHttpClient;

import security.network.certificate.pinning.CertificatePinnerFactory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class BackendModule_ProvideGooglePlacesRestApiFactory implements Factory<GooglePlacesRestApiService> {
  private final BackendModule module;

  private BackendModule_ProvideGooglePlacesRestApiFactory(BackendModule module) {
    this.module = module;
  }

  public static BackendModule_ProvideGooglePlacesRestApiFactory create(BackendModule module) {
    return new BackendModule_ProvideGooglePlacesRestApiFactory(module);
  }

  @Override
  public GooglePlacesRestApiService get() {
    // Gson reads and writes dates in JSON bodies with this pattern, and the quoted characters are
    // literal separators, so a date value in another shape will not parse with it.
    Gson gson = new GsonBuilder()
        .setDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ssZZZZZ")
        .create();

    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.certificatePinner(CertificatePinnerFactory.create());
    builder.addInterceptor(new DefaultHeadersInterceptor());
    // Connect and read limits are both five seconds, so a stalled connect or a read gap longer
    // than that fails the call.
    builder.connectTimeout(5L, TimeUnit.SECONDS);
    builder.readTimeout(5L, TimeUnit.SECONDS);

    GooglePlacesRestApiService googlePlacesRestApiService = new Retrofit.Builder()
        .baseUrl(BackendModule.googleApisBaseUrl())
        .client(builder.build())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
        .create(GooglePlacesRestApiService.class);

    // If the service is null, this throws a NullPointerException with this message, so callers
    // never receive null.
    return Preconditions.checkNotNull(googlePlacesRestApiService, "Cannot return null from a non-@Nullable @Provides method");
  }
}
