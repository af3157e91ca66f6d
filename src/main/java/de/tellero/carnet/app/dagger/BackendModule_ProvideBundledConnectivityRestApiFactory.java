/*
 * Builds the BundledConnectivityRestApi for the injector. get() assembles an OkHttp client with
 * the module's connection specs, certificate pinning, three interceptors and fixed timeouts. It
 * wraps that client in a Retrofit instance that converts bodies with Simple XML and returns the
 * proxy Retrofit generates. Each get() call builds a new client and a new Retrofit instance, and
 * nothing is cached between calls.
 */
package de.tellero.carnet.app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.account.authorization.AuthorizationService;
import de.tellero.carnet.app.demo.DemoModeInterceptor;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.pref.dataplan.service.BundledConnectivityRestApi;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.utils.simplexml.SerializerProvider;

import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

import network.http.interceptor.HeaderInterceptor;
import network.http.interceptor.ApiVersionInterceptor;

import okhttp3.OkHttpClient;

import security.network.certificate.pinning.CertificatePinnerFactory;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public final class BackendModule_ProvideBundledConnectivityRestApiFactory implements Factory<BundledConnectivityRestApi> {
  private final BackendModule module;
  private final Provider<SessionContext> sessionContextProvider;

  private final Provider<AuthorizationService> authorizationServiceProvider;

  private final Provider<DebugLogManager> debugLogManagerProvider;

  /**
   * Private, so instances come only from create(); the providers are stored here and are not
   * resolved until get() runs.
   */
  private BackendModule_ProvideBundledConnectivityRestApiFactory(
      BackendModule module,
      Provider<SessionContext> sessionContextProvider,
      Provider<AuthorizationService> authorizationServiceProvider,
      Provider<DebugLogManager> debugLogManagerProvider) {
    this.module = module;
    this.sessionContextProvider = sessionContextProvider;
    this.authorizationServiceProvider = authorizationServiceProvider;
    this.debugLogManagerProvider = debugLogManagerProvider;
  }

  public static BackendModule_ProvideBundledConnectivityRestApiFactory create(BackendModule module, Provider<SessionContext> sessionContextProvider, Provider<AuthorizationService> authorizationServiceProvider, Provider<DebugLogManager> debugLogManagerProvider) {
    return new BackendModule_ProvideBundledConnectivityRestApiFactory(module, sessionContextProvider, authorizationServiceProvider, debugLogManagerProvider);
  }

  @Override
  public final BundledConnectivityRestApi get() {
    // the dependencies are resolved although the client below does not use them
    sessionContextProvider.get();
    authorizationServiceProvider.get();
    debugLogManagerProvider.get();

    //
    // create httpClient
    //
    final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

    // Limits TLS versions and cipher suites to the list BackendModule builds, so connections to
    // servers that support none of them fail.
    httpClient.connectionSpecs(BackendModule.createHttpClientConnectionSpecList());

    // Public keys of the server (certificate pinning)
    httpClient.certificatePinner(CertificatePinnerFactory.create());

      // OkHttp runs application interceptors in the order they are added: headers are set first,
      // the API version next and the demo-mode interceptor last, and responses pass back through
      // them in reverse.
      httpClient.addInterceptor(new HeaderInterceptor());
      httpClient.addInterceptor(new ApiVersionInterceptor());
      httpClient.addInterceptor(new DemoModeInterceptor());

    // Timeouts
    httpClient.connectTimeout(5, TimeUnit.SECONDS);
    // A connect must finish within 5 seconds, while each read may wait up to 30 seconds for data.
    httpClient.readTimeout(30, TimeUnit.SECONDS);
    //
    // create restAdapter for RESTful HTTP calls
    //
    Converter.Factory converterFactory = SimpleXmlConverterFactory.create(SerializerProvider.getSerializer());
    // Retrofit's build() throws without a base URL, and relative paths declared on the interface
    // resolve against this fixed one.
    Retrofit retrofitService = new Retrofit.Builder().baseUrl("http://dummy").client(httpClient.build()).addConverterFactory(converterFactory).build();
    // Retrofit returns a dynamic proxy that implements the interface; checkNotNull throws with
    // this message only if that result is null.
    return Preconditions.checkNotNull(retrofitService.create(BundledConnectivityRestApi.class), "Cannot return null from a non-@Nullable @Provides method");
  }
}
