/*
 * Builds the HTTP client for user info service calls each time get runs. get resolves the session
 * context and the authorization service. It builds a session-context interceptor bound to the user
 * info service endpoint and an authorization interceptor with the default key. It passes both to
 * AccountModule.createHttpClient with true as the last argument. Instances are obtained only
 * through create, because the constructor is private.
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

public final class AccountModule_ProvideHttpClientUserInfoServiceFactory implements Factory {
  private final AccountModule module;

  /**
   * Yields the session context for the session-context interceptor, once per get.
   */
  private final Provider<SessionContext> sessionContextProvider;

  /**
   * Yields the service behind the authorization interceptor, once per get.
   */
  private final Provider<AuthorizationService> authorizationServiceProvider;

  private final Provider<DebugLogManager> debugLogManagerProvider;

  private AccountModule_ProvideHttpClientUserInfoServiceFactory(AccountModule module,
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
    // The debug log manager provider is called on each get, after the session context and the
    // authorization service.
    debugLogManagerProvider.get();
    L.d("Provide new HTTP client instance for User info service");
    // New interceptors are made on every call. true is shared with the secondary-user and SPIN
    // factories, unlike the enrollment mod3 factory. checkNotNull turns a null client into a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(AccountModule.createHttpClient(new AuthorizationInterceptor(service,
        AuthorizationKeys.DEFAULT), new SessionContextInterceptor(context, BackendEndpoints.USER_INFO_SERVICE), true),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Keeps the providers without calling them, so resolution waits until get.
   */
  public static AccountModule_ProvideHttpClientUserInfoServiceFactory create(
      AccountModule module, Provider<SessionContext> sessionContextProvider,
      Provider<AuthorizationService> authorizationServiceProvider,
      Provider<DebugLogManager> debugLogManagerProvider) {
    return new AccountModule_ProvideHttpClientUserInfoServiceFactory(module, sessionContextProvider, authorizationServiceProvider, debugLogManagerProvider);
  }
}
