/*
 * Builds the HTTP client for enrollment_v3 calls each time get runs. get takes the session context
 * and the authorization service from their providers. It wraps them in an authorization
 * interceptor that uses the default authorization key and in a session-context interceptor bound
 * to the enrollment mod3 endpoint. Both interceptors go to AccountModule.createHttpClient.
 * Instances come only from the static create method, because the constructor is private.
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

public final class AccountModule_ProvideHttpClientEnrollmentMod3Factory implements Factory {
  private final AccountModule module;

  /**
   * Read once per get call; the value it supplies feeds the session-context interceptor.
   */
  private final Provider<SessionContext> sessionContextProvider;

  /**
   * Read once per get call; the service it supplies backs the authorization interceptor.
   */
  private final Provider<AuthorizationService> authorizationServiceProvider;

  private final Provider<DebugLogManager> debugLogManagerProvider;

  private AccountModule_ProvideHttpClientEnrollmentMod3Factory(AccountModule module,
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
    // Resolving the debug log manager runs its provider on every get call, after the session
    // context and the authorization service are resolved.
    debugLogManagerProvider.get();
    L.d("Provide new HTTP client instance for enrollment_v3 related service calls");
    // Both interceptors are new on every call, so no interceptor object is shared between clients.
    // The last argument is false here, while the secondary-user, SPIN and user-info factories pass
    // true. checkNotNull throws a NullPointerException with this message if createHttpClient
    // returns null.
    return Preconditions.checkNotNull(AccountModule.createHttpClient(new AuthorizationInterceptor(service,
        AuthorizationKeys.DEFAULT), new SessionContextInterceptor(context, BackendEndpoints.ENROLLMENT_MOD3), false),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The providers are only stored here, not called, so nothing is resolved until get runs.
   */
  public static AccountModule_ProvideHttpClientEnrollmentMod3Factory create(AccountModule module,
      Provider<SessionContext> sessionContextProvider,
      Provider<AuthorizationService> authorizationServiceProvider,
      Provider<DebugLogManager> debugLogManagerProvider) {
    return new AccountModule_ProvideHttpClientEnrollmentMod3Factory(module, sessionContextProvider, authorizationServiceProvider, debugLogManagerProvider);
  }
}
