/*
 * Provides the OkHttp client for the endpoints in BackendEndpoints.MAL_MSG_URLS. Each get takes
 * the session context and authorization service from their providers and gives them, with that URL
 * set, to BackendModule.createHttpClientForMBB. The log line marks these as the new MAL URLs,
 * apart from the old MSG URLs served by the plain HTTP client provider.
 */
package de.tellero.carnet.app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.account.authorization.AuthorizationService;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.utils.L;

import javax.inject.Provider;

import de.tellero.carnet.app.backend.BackendEndpoints;

import okhttp3.OkHttpClient;

public final class BackendModule_ProvideHttpClientForMBBAccessLayerFactory implements Factory<OkHttpClient> {
  private final BackendModule module;

  private final Provider<SessionContext> sessionContextProvider;

  private final Provider<AuthorizationService> authorizationServiceProvider;

  private final Provider<DebugLogManager> debugLogManagerProvider;

  private BackendModule_ProvideHttpClientForMBBAccessLayerFactory(BackendModule module,
      Provider<SessionContext> sessionContextProvider,
      Provider<AuthorizationService> authorizationServiceProvider,
      Provider<DebugLogManager> debugLogManagerProvider) {
    this.module = module;
    this.sessionContextProvider = sessionContextProvider;
    this.authorizationServiceProvider = authorizationServiceProvider;
    this.debugLogManagerProvider = debugLogManagerProvider;
  }

  public static BackendModule_ProvideHttpClientForMBBAccessLayerFactory create(BackendModule module,
      Provider<SessionContext> sessionContextProvider,
      Provider<AuthorizationService> authorizationServiceProvider,
      Provider<DebugLogManager> debugLogManagerProvider) {
    return new BackendModule_ProvideHttpClientForMBBAccessLayerFactory(module, sessionContextProvider, authorizationServiceProvider, debugLogManagerProvider);
  }

  @Override
  public OkHttpClient get() {
    // Both dependencies are fetched on every call, not held between calls.
    SessionContext context = sessionContextProvider.get();
    AuthorizationService service = authorizationServiceProvider.get();
    debugLogManagerProvider.get();
    L.d("Provide new HTTP client instance for new MAL MSG URLs");
    // Only the URL set differs from the MSG and customer-profile providers, so client settings
    // shared by all three come from createHttpClientForMBB rather than from this class.
    OkHttpClient httpClient = BackendModule.createHttpClientForMBB(context, BackendEndpoints.MAL_MSG_URLS, service);
    // If the helper returns null, this throws a NullPointerException with this message.
    return Preconditions.checkNotNull(httpClient, "Cannot return null from a non-@Nullable @Provides method");
  }
}
