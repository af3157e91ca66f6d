/*
 * Builds the DirectionsRestApi with its own HTTP stack. It creates a Gson instance that can read
 * Status values and polylines, and an OkHttp client with certificate pinning, two header
 * interceptors and 5-second timeouts. A Retrofit instance rooted at
 * BackendModule.googleApisBaseUrl() ties them together. Nothing is injected, and every get() call
 * builds all three afresh.
 */
package de.tellero.carnet.app.dagger;

import com.google.android.m4b.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.main.splitview.map.model.Status;
import de.tellero.carnet.app.main.splitview.map.model.converter.PolylineDeserializer;
import de.tellero.carnet.app.main.splitview.map.model.converter.StatusTypeAdapter;

import maps.directions.service.DirectionsRestApi;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import network.http.interceptor.DefaultHeadersInterceptor;
import network.http.interceptor.GoogleRequestInterceptor;

import okhttp3.OkHttpClient;

import security.network.certificate.pinning.CertificatePinnerFactory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class BackendModule_ProvideDirectionsRestApiFactory implements Factory<DirectionsRestApi> {
  private final BackendModule module;

  private BackendModule_ProvideDirectionsRestApiFactory(BackendModule module) {
    this.module = module;
  }

  @Override
  public final DirectionsRestApi get() {
    // type handled by the polyline deserializer
    final Type polylineType = new TypeToken<List<LatLng>>() {}.getType();
    // StatusTypeAdapter handles every Status value and PolylineDeserializer every List<LatLng>
    // that Gson meets in a response body.
    final Gson gson = new GsonBuilder().registerTypeAdapter(Status.class, new StatusTypeAdapter()).registerTypeAdapter(polylineType, new PolylineDeserializer()).create();

    final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
    // No connectionSpecs call is made here, so OkHttp's default TLS configurations apply to this
    // client.
    httpClient.certificatePinner(CertificatePinnerFactory.create());
    httpClient.addInterceptor(new DefaultHeadersInterceptor());
    // Interceptors run in insertion order, so the default headers are already on the request when
    // GoogleRequestInterceptor sees it.
    httpClient.addInterceptor(new GoogleRequestInterceptor());
    httpClient.connectTimeout(5, TimeUnit.SECONDS);
    // Connect and read each time out after 5 seconds.
    httpClient.readTimeout(5, TimeUnit.SECONDS);

    // Only this Gson instance converts bodies, so both custom adapters take part in every
    // response.
    Retrofit retrofitService = new Retrofit.Builder().baseUrl(BackendModule.googleApisBaseUrl()).client(httpClient.build()).addConverterFactory(GsonConverterFactory.create(gson)).build();
    return Preconditions.checkNotNull(retrofitService.create(DirectionsRestApi.class), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BackendModule_ProvideDirectionsRestApiFactory create(BackendModule module) {
    return new BackendModule_ProvideDirectionsRestApiFactory(module);
  }
}
