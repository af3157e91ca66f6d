/*
 * Builds a new OkHttp client for the E2E diagnose endpoint directly on every get, without a module
 * helper. The client gets the module's connection-spec list and a certificate pinner. Each request
 * then runs through three interceptors in order: session context bound to E2E_DIAGNOSE_URL, an
 * authorization header from the authorization service, and demo mode. Connect timeout is five
 * seconds and read timeout thirty.
 */
package de.tellero.carnet.app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.account.authorization.AuthorizationService;
import de.tellero.carnet.app.backend.interceptors.SessionContextInterceptor;
import de.tellero.carnet.app.demo.DemoModeInterceptor;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.utils.L;

import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

import network.http.interceptor.AuthorizationHeaderInterceptor;
import de.tellero.carnet.app.backend.BackendEndpoints;

import okhttp3.OkHttpClient;

import security.network.certificate.pinning.CertificatePinnerFactory;

public final class BackendModule_ProvideHttpClientForE2ELayerFactory implements Factory<OkHttpClient> {
  private final BackendModule module;

  private final Provider<SessionContext> sessionContextProvider;

  private final Provider<AuthorizationService> authorizationServiceProvider;

  private final Provider<DebugLogManager> debugLogManagerProvider;

  private BackendModule_ProvideHttpClientForE2ELayerFactory(BackendModule module,
      Provider<SessionContext> sessionContextProvider,
      Provider<AuthorizationService> authorizationServiceProvider,
      Provider<DebugLogManager> debugLogManagerProvider) {
    this.module = module;
    this.sessionContextProvider = sessionContextProvider;
    this.authorizationServiceProvider = authorizationServiceProvider;
    this.debugLogManagerProvider = debugLogManagerProvider;
  }

  public static BackendModule_ProvideHttpClientForE2ELayerFactory create(BackendModule module,
      Provider<SessionContext> sessionContextProvider,
      Provider<AuthorizationService> authorizationServiceProvider,
      Provider<DebugLogManager> debugLogManagerProvider) {
    return new BackendModule_ProvideHttpClientForE2ELayerFactory(module, sessionContextProvider, authorizationServiceProvider, debugLogManagerProvider);
  }

  @Override
  public OkHttpClient get() {
    SessionContext context = sessionContextProvider.get();
    AuthorizationService service = authorizationServiceProvider.get();
    debugLogManagerProvider.get();
    L.d("Provide new HTTP client instance for E2E Diagnose");
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.connectionSpecs(BackendModule.createHttpClientConnectionSpecList());
    builder.certificatePinner(CertificatePinnerFactory.create());
    // OkHttp applies application interceptors in the order they are added, so the session-context
    // step sees the request first and the demo-mode step last; reordering these lines changes what
    // each one sees.
    builder.addInterceptor(new SessionContextInterceptor(context, BackendEndpoints.E2E_DIAGNOSE_URL));
    // Unlike the mapping client, this uses AuthorizationHeaderInterceptor built from the service
    // alone, with no authorization key.
    builder.addInterceptor(new AuthorizationHeaderInterceptor(service));
    builder.addInterceptor(new DemoModeInterceptor());
    builder.connectTimeout(5L, TimeUnit.SECONDS);
    // Reads may take up to thirty seconds, six times the five-second connect limit, so slow
    // diagnose responses are tolerated while an unreachable host still fails quickly.
    builder.readTimeout(30L, TimeUnit.SECONDS);
    // The built client goes through the same null check as the other providers, so a null raises a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(builder.build(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
