/*
 * Builds the HTTP client for SPIN management calls each time get runs. The session context and the
 * authorization service are pulled from their providers. They become a session-context interceptor
 * bound to the SPIN management endpoint and an authorization interceptor using the default key.
 * createHttpClient receives both with true as its last argument. The constructor is private, so
 * create is the only entry point.
 */
package de.tellero.carnet.app.account.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.account.authorization.AuthorizationService;
import de.tellero.carnet.app.backend.interceptors.AuthorizationInterceptor;
import de.tellero.carnet.app.backend.interceptors.SessionContextInterceptor;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.utils.L;

import javax.inject.Provider;

import de.tellero.carnet.app.backend.AuthorizationKeys;
import de.tellero.carnet.app.backend.BackendEndpoints;

import okhttp3.OkHttpClient;

public final class AccountModule_ProvideHttpClientSpinManagementFactory implements Factory {
  private final AccountModule module;

  /**
   * Gives the session context for the session-context interceptor, once per get.
   */
  private final Provider<SessionContext> sessionContextProvider;

  /**
   * Gives the service behind the authorization interceptor, once per get.
   */
  private final Provider<AuthorizationService> authorizationServiceProvider;

  private final Provider<DebugLogManager> debugLogManagerProvider;

  private AccountModule_ProvideHttpClientSpinManagementFactory(AccountModule module,
      Provider<SessionContext> sessionContextProvider,
      Provider<AuthorizationService> authorizationServiceProvider,
      Provider<DebugLogManager> debugLogManagerProvider) {
    this.module = module;
    this.sessionContextProvider = sessionContextProvider;
    this.authorizationServiceProvider = authorizationServiceProvider;
    this.debugLogManagerProvider = debugLogManagerProvider;
  }

  @Override
  public final Object get() {
    SessionContext context = sessionContextProvider.get();
    AuthorizationService service = authorizationServiceProvider.get();
    // The debug log manager provider runs on every get, after the first two dependencies are
    // resolved.
    debugLogManagerProvider.get();
    L.d("Provide new HTTP client instance for SPIN management");
    // Each call builds new interceptors. true matches the secondary-user and user-info factories,
    // while the enrollment mod3 factory passes false. checkNotNull throws a NullPointerException
    // with this message if the result is null.
    return Preconditions.checkNotNull(AccountModule.createHttpClient(new AuthorizationInterceptor(service,
        AuthorizationKeys.DEFAULT), new SessionContextInterceptor(context, BackendEndpoints.SPIN_MANAGEMENT), true),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The providers are stored unresolved; get does the resolving later.
   */
  public static AccountModule_ProvideHttpClientSpinManagementFactory create(AccountModule module,
      Provider<SessionContext> sessionContextProvider,
      Provider<AuthorizationService> authorizationServiceProvider,
      Provider<DebugLogManager> debugLogManagerProvider) {
    return new AccountModule_ProvideHttpClientSpinManagementFactory(module, sessionContextProvider, authorizationServiceProvider, debugLogManagerProvider);
  }
}
