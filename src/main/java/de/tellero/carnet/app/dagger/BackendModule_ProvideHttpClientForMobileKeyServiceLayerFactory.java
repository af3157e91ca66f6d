/*
 * Provides the OkHttp client for the mobile key service. Each get builds an
 * AuthorizationInterceptor from the authorization service, MOBILE_KEY_SERVICE_KEY and a true flag.
 * It then hands that interceptor, the session context and the MSG_URLS set to
 * BackendModule.createHttpClient. Unlike the MBB providers, which give createHttpClientForMBB the
 * service itself, this class chooses the authorization interceptor and passes it in.
 */
package de.tellero.carnet.app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.account.authorization.AuthorizationService;
import de.tellero.carnet.app.backend.interceptors.AuthorizationInterceptor;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.utils.L;

import javax.inject.Provider;

import de.tellero.carnet.app.backend.AuthorizationKeys;
import de.tellero.carnet.app.backend.BackendEndpoints;

import okhttp3.OkHttpClient;

public final class BackendModule_ProvideHttpClientForMobileKeyServiceLayerFactory implements Factory<OkHttpClient> {
  private final BackendModule module;

  private final Provider<SessionContext> sessionContextProvider;

  private final Provider<AuthorizationService> authorizationServiceProvider;

  private final Provider<DebugLogManager> debugLogManagerProvider;

  private BackendModule_ProvideHttpClientForMobileKeyServiceLayerFactory(BackendModule module,
      Provider<SessionContext> sessionContextProvider,
      Provider<AuthorizationService> authorizationServiceProvider,
      Provider<DebugLogManager> debugLogManagerProvider) {
    this.module = module;
    this.sessionContextProvider = sessionContextProvider;
    this.authorizationServiceProvider = authorizationServiceProvider;
    this.debugLogManagerProvider = debugLogManagerProvider;
  }

  public static BackendModule_ProvideHttpClientForMobileKeyServiceLayerFactory create(
      BackendModule module, Provider<SessionContext> sessionContextProvider,
      Provider<AuthorizationService> authorizationServiceProvider,
      Provider<DebugLogManager> debugLogManagerProvider) {
    return new BackendModule_ProvideHttpClientForMobileKeyServiceLayerFactory(module, sessionContextProvider, authorizationServiceProvider, debugLogManagerProvider);
  }

  @Override
  public OkHttpClient get() {
    SessionContext context = sessionContextProvider.get();
    AuthorizationService service = authorizationServiceProvider.get();
    debugLogManagerProvider.get();
    // The log text labels this client auth-error-suppressing, and the interceptor below is built
    // with an extra true argument that the mapping client does not pass.
    L.d("Provide new HTTP client (auth-error-suppressing!) instance for Mobile Key Service");
    AuthorizationInterceptor authorizationInterceptor = new AuthorizationInterceptor(service, AuthorizationKeys.MOBILE_KEY_SERVICE_KEY,
        true);
    // Uses the same MSG_URLS set as the plain HTTP client provider, but goes through
    // createHttpClient with a prepared interceptor instead of createHttpClientForMBB.
    OkHttpClient httpClient = BackendModule.createHttpClient(context, BackendEndpoints.MSG_URLS, authorizationInterceptor);
    // If the helper returns null, this throws a NullPointerException with this message.
    return Preconditions.checkNotNull(httpClient, "Cannot return null from a non-@Nullable @Provides method");
  }
}
