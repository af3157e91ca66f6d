/*
 * Builds the HTTP client for secondary user management calls each time get runs. get resolves the
 * session context and the authorization service and wraps them in two interceptors. The first is
 * an authorization interceptor with the default key. The second is a session-context interceptor
 * bound to the secondary user management endpoint. Both go to AccountModule.createHttpClient with
 * true as the last argument. The private constructor leaves create as the only way to get an
 * instance.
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

public final class AccountModule_ProvideHttpClientSecondaryUserManagementFactory implements Factory {
  private final AccountModule module;

  /**
   * Supplies the session context that the session-context interceptor is built from, once per get.
   */
  private final Provider<SessionContext> sessionContextProvider;

  /**
   * Supplies the service that backs the authorization interceptor, once per get.
   */
  private final Provider<AuthorizationService> authorizationServiceProvider;

  private final Provider<DebugLogManager> debugLogManagerProvider;

  private AccountModule_ProvideHttpClientSecondaryUserManagementFactory(AccountModule module,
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
    // The debug log manager provider is invoked on each get call, after the session context and
    // the authorization service are resolved.
    debugLogManagerProvider.get();
    L.d("Provide new HTTP client instance for Secondary User management");
    // Fresh interceptors are built per call. The last argument is true, as in the SPIN and
    // user-info factories, and unlike the enrollment mod3 factory, which passes false. A null
    // result from createHttpClient makes checkNotNull throw a NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(AccountModule.createHttpClient(new AuthorizationInterceptor(service,
        AuthorizationKeys.DEFAULT), new SessionContextInterceptor(context, BackendEndpoints.SECONDARY_USER_MANAGEMENT), true),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only stores the providers; no dependency is resolved until get.
   */
  public static AccountModule_ProvideHttpClientSecondaryUserManagementFactory create(
      AccountModule module, Provider<SessionContext> sessionContextProvider,
      Provider<AuthorizationService> authorizationServiceProvider,
      Provider<DebugLogManager> debugLogManagerProvider) {
    return new AccountModule_ProvideHttpClientSecondaryUserManagementFactory(module, sessionContextProvider, authorizationServiceProvider, debugLogManagerProvider);
  }
}
