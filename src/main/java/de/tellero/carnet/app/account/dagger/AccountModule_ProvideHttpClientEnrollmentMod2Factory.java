/*
 * Supplies the OkHttpClient used for Mod2 enrollment calls. The three providers passed to create
 * are resolved on each get call: SessionContext, then AuthorizationService, then DebugLogManager.
 * A debug line is logged, and an AuthorizationInterceptor built from the API key constant and a
 * SessionContextInterceptor bound to BackendEndpoints.ENROLLMENT_MOD2 are passed, together with
 * false, to AccountModule.createHttpClient.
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

public final class AccountModule_ProvideHttpClientEnrollmentMod2Factory implements Factory {
    private final AccountModule module;
    private final Provider<SessionContext> sessionContextProvider;
    private final Provider<AuthorizationService> authorizationServiceProvider;
    private final Provider<DebugLogManager> debugLogManagerProvider;

    private AccountModule_ProvideHttpClientEnrollmentMod2Factory(AccountModule module, Provider<SessionContext> sessionContextProvider, Provider<AuthorizationService> authorizationServiceProvider, Provider<DebugLogManager> debugLogManagerProvider) {
        this.module = module;
        this.sessionContextProvider = sessionContextProvider;
        this.authorizationServiceProvider = authorizationServiceProvider;
        this.debugLogManagerProvider = debugLogManagerProvider;
    }

    public static AccountModule_ProvideHttpClientEnrollmentMod2Factory create(AccountModule module, Provider<SessionContext> sessionContextProvider, Provider<AuthorizationService> authorizationServiceProvider, Provider<DebugLogManager> debugLogManagerProvider) {
        return new AccountModule_ProvideHttpClientEnrollmentMod2Factory(module, sessionContextProvider, authorizationServiceProvider, debugLogManagerProvider);
    }

    @Override
    public final Object get() {
        SessionContext sessionContextProvider = this.sessionContextProvider.get();
        AuthorizationService authorizationServiceProvider = this.authorizationServiceProvider.get();
        this.debugLogManagerProvider.get();
        // Logged on every call, because get builds a fresh client each time instead of reusing
        // one.
        L.d("Provide new HTTP client instance for enrollment_v2 related service calls");
        // Swapping the endpoint constant changes which session-context setup the interceptor
        // applies to this client; the result passes through checkNotNull, so a null from
        // createHttpClient throws NullPointerException with the quoted message instead of being
        // injected.
        return Preconditions.checkNotNull(AccountModule.createHttpClient(new AuthorizationInterceptor(authorizationServiceProvider, AuthorizationKeys.API_KEY), new SessionContextInterceptor(sessionContextProvider, BackendEndpoints.ENROLLMENT_MOD2), false), "Cannot return null from a non-@Nullable @Provides method");
    }
}
