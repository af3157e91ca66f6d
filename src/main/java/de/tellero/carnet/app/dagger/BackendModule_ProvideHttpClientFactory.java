/*
 * Provides the OkHttp client for the endpoints in BackendEndpoints.MSG_URLS. On each get it takes
 * the session context and authorization service from their providers and passes both, with that
 * URL set, to BackendModule.createHttpClientForMBB, which builds the client. The result is checked
 * for null before return, and the MAL and customer-profile providers use the same helper with a
 * different URL set.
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

public final class BackendModule_ProvideHttpClientFactory implements Factory<OkHttpClient> {
  private final BackendModule module;

  private final Provider<SessionContext> sessionContextProvider;

  private final Provider<AuthorizationService> authorizationServiceProvider;

  private final Provider<DebugLogManager> debugLogManagerProvider;

  private BackendModule_ProvideHttpClientFactory(BackendModule module,
      Provider<SessionContext> sessionContextProvider,
      Provider<AuthorizationService> authorizationServiceProvider,
      Provider<DebugLogManager> debugLogManagerProvider) {
    this.module = module;
    this.sessionContextProvider = sessionContextProvider;
    this.authorizationServiceProvider = authorizationServiceProvider;
    this.debugLogManagerProvider = debugLogManagerProvider;
  }

  public static BackendModule_ProvideHttpClientFactory create(BackendModule module,
      Provider<SessionContext> sessionContextProvider,
      Provider<AuthorizationService> authorizationServiceProvider,
      Provider<DebugLogManager> debugLogManagerProvider) {
    return new BackendModule_ProvideHttpClientFactory(module, sessionContextProvider, authorizationServiceProvider, debugLogManagerProvider);
  }

  @Override
  public OkHttpClient get() {
    // Both dependencies are fetched anew on every call rather than cached in a field.
    SessionContext context = sessionContextProvider.get();
    AuthorizationService service = authorizationServiceProvider.get();
    debugLogManagerProvider.get();
    L.d("Provide new HTTP client instance for old MSG URLs");
    // The URL set decides which endpoints this client serves; the mobile-key provider passes the
    // same MSG_URLS set, but to createHttpClient.
    OkHttpClient httpClient = BackendModule.createHttpClientForMBB(context, BackendEndpoints.MSG_URLS, service);
    // If the helper returns null, this throws a NullPointerException with this message instead of
    // passing null on.
    return Preconditions.checkNotNull(httpClient, "Cannot return null from a non-@Nullable @Provides method");
  }
}
