/*
 * Creates an OkHttpClient through AccountModule.createHttpClient, equipped with an authorization
 * interceptor and a session-context interceptor. create stores providers for the session context,
 * the authorization service and the debug log manager. get resolves them, writes a debug line,
 * then builds both interceptors and hands them, with a false third argument, to createHttpClient.
 * The session interceptor here is bound to BackendEndpoints.USER_INFO, and the log text names the
 * user info service.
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

public final class AccountModule_ProvideHttpClientCarNetShopServiceFactory implements Factory {
    private final AccountModule module;
    private final Provider<SessionContext> sessionContextProvider;
    private final Provider<AuthorizationService> authorizationServiceProvider;
    private final Provider<DebugLogManager> debugLogManagerProvider;

    private AccountModule_ProvideHttpClientCarNetShopServiceFactory(AccountModule module, Provider<SessionContext> sessionContextProvider, Provider<AuthorizationService> authorizationServiceProvider, Provider<DebugLogManager> debugLogManagerProvider) {
        this.module = module;
        this.sessionContextProvider = sessionContextProvider;
        this.authorizationServiceProvider = authorizationServiceProvider;
        this.debugLogManagerProvider = debugLogManagerProvider;
    }

    public static AccountModule_ProvideHttpClientCarNetShopServiceFactory create(AccountModule module, Provider<SessionContext> sessionContextProvider, Provider<AuthorizationService> authorizationServiceProvider, Provider<DebugLogManager> debugLogManagerProvider) {
        return new AccountModule_ProvideHttpClientCarNetShopServiceFactory(module, sessionContextProvider, authorizationServiceProvider, debugLogManagerProvider);
    }

    @Override
    public final Object get() {
        SessionContext sessionContextProvider = this.sessionContextProvider.get();
        AuthorizationService authorizationServiceProvider = this.authorizationServiceProvider.get();
        this.debugLogManagerProvider.get();
        // Logged on every get call, since this factory keeps no client between calls.
        L.d("Provide new HTTP client instance for User info service");
        // The authorization interceptor receives the AuthorizationService and the API key
        // constant, and the session interceptor receives the SessionContext and the endpoint
        // constant. Each call therefore builds a new client with new interceptors, and
        // checkNotNull turns a null from createHttpClient into a NullPointerException carrying the
        // quoted message.
        return Preconditions.checkNotNull(AccountModule.createHttpClient(new AuthorizationInterceptor(authorizationServiceProvider, AuthorizationKeys.API_KEY), new SessionContextInterceptor(sessionContextProvider, BackendEndpoints.USER_INFO), false), "Cannot return null from a non-@Nullable @Provides method");
    }
}
