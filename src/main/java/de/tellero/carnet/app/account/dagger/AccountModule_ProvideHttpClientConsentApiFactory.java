/*
 * Provides the OkHttpClient for consent API calls, built by AccountModule.createHttpClient from
 * two interceptors. The factory holds providers for SessionContext, AuthorizationService and
 * DebugLogManager from create. On get it resolves all three in that order, logs a debug message,
 * and wraps the AuthorizationService in an AuthorizationInterceptor keyed by the API key constant.
 * It wraps the SessionContext in a SessionContextInterceptor tied to BackendEndpoints.CONSENT_API.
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

public final class AccountModule_ProvideHttpClientConsentApiFactory implements Factory {
    private final AccountModule module;
    private final Provider<SessionContext> sessionContextProvider;
    private final Provider<AuthorizationService> authorizationServiceProvider;
    private final Provider<DebugLogManager> debugLogManagerProvider;

    private AccountModule_ProvideHttpClientConsentApiFactory(AccountModule module, Provider<SessionContext> sessionContextProvider, Provider<AuthorizationService> authorizationServiceProvider, Provider<DebugLogManager> debugLogManagerProvider) {
        this.module = module;
        this.sessionContextProvider = sessionContextProvider;
        this.authorizationServiceProvider = authorizationServiceProvider;
        this.debugLogManagerProvider = debugLogManagerProvider;
    }

    public static AccountModule_ProvideHttpClientConsentApiFactory create(AccountModule module, Provider<SessionContext> sessionContextProvider, Provider<AuthorizationService> authorizationServiceProvider, Provider<DebugLogManager> debugLogManagerProvider) {
        return new AccountModule_ProvideHttpClientConsentApiFactory(module, sessionContextProvider, authorizationServiceProvider, debugLogManagerProvider);
    }

    @Override
    public final Object get() {
        SessionContext sessionContextProvider = this.sessionContextProvider.get();
        AuthorizationService authorizationServiceProvider = this.authorizationServiceProvider.get();
        this.debugLogManagerProvider.get();
        // The message is emitted each time a client is handed out, because get constructs a new
        // one on every call.
        L.d("Provide new HTTP client instance for consent api");
        // Both interceptors are new objects per call, and the false third argument is passed
        // through unchanged; a null result from createHttpClient would surface as a
        // NullPointerException with the quoted message rather than reach the injection site.
        return Preconditions.checkNotNull(AccountModule.createHttpClient(new AuthorizationInterceptor(authorizationServiceProvider, AuthorizationKeys.API_KEY), new SessionContextInterceptor(sessionContextProvider, BackendEndpoints.CONSENT_API), false), "Cannot return null from a non-@Nullable @Provides method");
    }
}
