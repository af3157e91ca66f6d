/*
 * Provides the OkHttp client for the MBB customer-profile endpoints. Each get takes the session
 * context and authorization service from their providers. It passes them with
 * BackendEndpoints.MBB_CUSTOMER_PROFILE_URLS to BackendModule.createHttpClientForMBB and checks
 * the result for null before returning it.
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

public final class BackendModule_ProvideHttpMbbCustomerProfileClientFactory implements Factory<OkHttpClient> {
  private final BackendModule module;

  private final Provider<SessionContext> sessionContextProvider;

  private final Provider<AuthorizationService> authorizationServiceProvider;

  private final Provider<DebugLogManager> debugLogManagerProvider;

  private BackendModule_ProvideHttpMbbCustomerProfileClientFactory(BackendModule module,
      Provider<SessionContext> sessionContextProvider,
      Provider<AuthorizationService> authorizationServiceProvider,
      Provider<DebugLogManager> debugLogManagerProvider) {
    this.module = module;
    this.sessionContextProvider = sessionContextProvider;
    this.authorizationServiceProvider = authorizationServiceProvider;
    this.debugLogManagerProvider = debugLogManagerProvider;
  }

  public static BackendModule_ProvideHttpMbbCustomerProfileClientFactory create(BackendModule module,
      Provider<SessionContext> sessionContextProvider,
      Provider<AuthorizationService> authorizationServiceProvider,
      Provider<DebugLogManager> debugLogManagerProvider) {
    return new BackendModule_ProvideHttpMbbCustomerProfileClientFactory(module, sessionContextProvider, authorizationServiceProvider, debugLogManagerProvider);
  }

  @Override
  public OkHttpClient get() {
    // Both dependencies are fetched on every call rather than stored in fields.
    SessionContext context = sessionContextProvider.get();
    AuthorizationService service = authorizationServiceProvider.get();
    debugLogManagerProvider.get();
    // This message matches the one logged by the MSG_URLS provider word for word, so a log search
    // on it finds both clients.
    L.d("Provide new HTTP client instance for old MSG URLs");
    // Differs from the MSG and MAL providers only in this URL set, so shared client settings come
    // from createHttpClientForMBB.
    OkHttpClient httpClient = BackendModule.createHttpClientForMBB(context, BackendEndpoints.MBB_CUSTOMER_PROFILE_URLS, service);
    // If the helper returns null, this throws a NullPointerException with this message.
    return Preconditions.checkNotNull(httpClient, "Cannot return null from a non-@Nullable @Provides method");
  }
}
