/*
 * Builds a new OkHttp client for the mapping service on every get. The setup matches the E2E
 * diagnose client: module connection specs, certificate pinning, and a session-context step, then
 * authorization, then demo mode. Connect timeout is five seconds and read timeout thirty. Here the
 * session context is bound to MAPPING_SERVICE_URL, and authorization goes through
 * AuthorizationInterceptor with the mapping-service key.
 */
package de.tellero.carnet.app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.account.authorization.AuthorizationService;
import de.tellero.carnet.app.backend.interceptors.AuthorizationInterceptor;
import de.tellero.carnet.app.backend.interceptors.SessionContextInterceptor;
import de.tellero.carnet.app.demo.DemoModeInterceptor;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.utils.L;

import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

import de.tellero.carnet.app.backend.AuthorizationKeys;
import de.tellero.carnet.app.backend.BackendEndpoints;

import okhttp3.OkHttpClient;

import security.network.certificate.pinning.CertificatePinnerFactory;

public final class BackendModule_ProvideHttpClientForMappingLayerFactory implements Factory<OkHttpClient> {
  private final BackendModule module;

  private final Provider<SessionContext> sessionContextProvider;

  private final Provider<AuthorizationService> authorizationServiceProvider;

  private final Provider<DebugLogManager> debugLogManagerProvider;

  private BackendModule_ProvideHttpClientForMappingLayerFactory(BackendModule module,
      Provider<SessionContext> sessionContextProvider,
      Provider<AuthorizationService> authorizationServiceProvider,
      Provider<DebugLogManager> debugLogManagerProvider) {
    this.module = module;
    this.sessionContextProvider = sessionContextProvider;
    this.authorizationServiceProvider = authorizationServiceProvider;
    this.debugLogManagerProvider = debugLogManagerProvider;
  }

  public static BackendModule_ProvideHttpClientForMappingLayerFactory create(BackendModule module,
      Provider<SessionContext> sessionContextProvider,
      Provider<AuthorizationService> authorizationServiceProvider,
      Provider<DebugLogManager> debugLogManagerProvider) {
    return new BackendModule_ProvideHttpClientForMappingLayerFactory(module, sessionContextProvider, authorizationServiceProvider, debugLogManagerProvider);
  }

  @Override
  public OkHttpClient get() {
    SessionContext context = sessionContextProvider.get();
    AuthorizationService service = authorizationServiceProvider.get();
    debugLogManagerProvider.get();
    L.d("Provide new HTTP client instance for Mapping Service");
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    // The module's connection-spec list limits which connection setups OkHttp will negotiate, and
    // a server that supports none of them cannot be reached by this client.
    builder.connectionSpecs(BackendModule.createHttpClientConnectionSpecList());
    builder.certificatePinner(CertificatePinnerFactory.create());
    // Session context is bound to the mapping URL; interceptors run in the order added, so this
    // one comes before authorization and demo mode.
    builder.addInterceptor(new SessionContextInterceptor(context, BackendEndpoints.MAPPING_SERVICE_URL));
    // Pairs the authorization service with MAPPING_SERVICE_KEY using the two-argument constructor;
    // the mobile-key client uses the same class with a third argument of true.
    builder.addInterceptor(new AuthorizationInterceptor(service, AuthorizationKeys.MAPPING_SERVICE_KEY));
    builder.addInterceptor(new DemoModeInterceptor());
    builder.connectTimeout(5L, TimeUnit.SECONDS);
    // A thirty-second read limit against a five-second connect limit lets slow responses finish
    // while an unreachable host fails quickly.
    builder.readTimeout(30L, TimeUnit.SECONDS);
    // If the built client is null, this throws a NullPointerException with this message.
    return Preconditions.checkNotNull(builder.build(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
