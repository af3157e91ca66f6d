/*
 * Builds the GoogleGeocoderRestApiService from scratch on each get(). It creates a Gson instance
 * with a fixed date pattern, and a pinned OkHttp client with default headers and 5-second
 * timeouts. A Retrofit instance rooted at BackendModule.googleApisBaseUrl() joins the two.
 */
package de.tellero.carnet.app.dagger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.main.geocoder.service.GoogleGeocoderRestApiService;

import java.util.concurrent.TimeUnit;

import network.http.interceptor.DefaultHeadersInterceptor;

import okhttp3.OkHttpClient;

import security.network.certificate.pinning.CertificatePinnerFactory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class BackendModule_ProvideGoogleGeocoderRestApiFactory implements Factory<GoogleGeocoderRestApiService> {
  private final BackendModule module;

  private BackendModule_ProvideGoogleGeocoderRestApiFactory(BackendModule module) {
    this.module = module;
  }

  @Override
  public final GoogleGeocoderRestApiService get() {
    // Quoted characters are literal separators, and the Z letters make the date format read and
    // write an RFC 822 zone offset such as +0100.
    final Gson gson = new GsonBuilder().setDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ssZZZZZ").create();

    final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
    httpClient.certificatePinner(CertificatePinnerFactory.create());
    // DefaultHeadersInterceptor is the only interceptor on this client.
    httpClient.addInterceptor(new DefaultHeadersInterceptor());
    httpClient.connectTimeout(5, TimeUnit.SECONDS);
    httpClient.readTimeout(5, TimeUnit.SECONDS);

    // Gson with the date pattern above is the sole converter, so every Date field in request and
    // response bodies goes through it.
    Retrofit retrofitService = new Retrofit.Builder().baseUrl(BackendModule.googleApisBaseUrl()).client(httpClient.build()).addConverterFactory(GsonConverterFactory.create(gson)).build();
    return Preconditions.checkNotNull(retrofitService.create(GoogleGeocoderRestApiService.class), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BackendModule_ProvideGoogleGeocoderRestApiFactory create(BackendModule module) {
    return new BackendModule_ProvideGoogleGeocoderRestApiFactory(module);
  }
}
