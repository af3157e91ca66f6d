/*
 * Delivers the OkHttpClient for document consent API calls. create keeps providers for the session
 * context, the authorization service and the debug log manager, and get resolves them before
 * logging a debug line. It then builds an AuthorizationInterceptor from the authorization service
 * and the API key constant, and a SessionContextInterceptor from the session context and
 * BackendEndpoints.DOCUMENT_CONSENT_API. Both interceptors go, with a false flag, into
 * AccountModule.createHttpClient.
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

public final class AccountModule_ProvideHttpClientDocumentConsentApiFactory implements Factory {
    private final AccountModule module;
    private final Provider<SessionContext> sessionContextProvider;
    private final Provider<AuthorizationService> authorizationServiceProvider;
    private final Provider<DebugLogManager> debugLogManagerProvider;

    private AccountModule_ProvideHttpClientDocumentConsentApiFactory(AccountModule module, Provider<SessionContext> sessionContextProvider, Provider<AuthorizationService> authorizationServiceProvider, Provider<DebugLogManager> debugLogManagerProvider) {
        this.module = module;
        this.sessionContextProvider = sessionContextProvider;
        this.authorizationServiceProvider = authorizationServiceProvider;
        this.debugLogManagerProvider = debugLogManagerProvider;
    }

    public static AccountModule_ProvideHttpClientDocumentConsentApiFactory create(AccountModule module, Provider<SessionContext> sessionContextProvider, Provider<AuthorizationService> authorizationServiceProvider, Provider<DebugLogManager> debugLogManagerProvider) {
        return new AccountModule_ProvideHttpClientDocumentConsentApiFactory(module, sessionContextProvider, authorizationServiceProvider, debugLogManagerProvider);
    }

    @Override
    public final Object get() {
        SessionContext sessionContextProvider = this.sessionContextProvider.get();
        AuthorizationService authorizationServiceProvider = this.authorizationServiceProvider.get();
        this.debugLogManagerProvider.get();
        // Printed on each get call, since no client is cached here and every call creates one.
        L.d("Provide new HTTP client instance for document consent api");
        // The endpoint constant given to the session interceptor is the only input that
        // distinguishes this client from the consent API one, which uses CONSENT_API instead;
        // checkNotNull rejects a null client with NullPointerException and the quoted message.
        return Preconditions.checkNotNull(AccountModule.createHttpClient(new AuthorizationInterceptor(authorizationServiceProvider, AuthorizationKeys.API_KEY), new SessionContextInterceptor(sessionContextProvider, BackendEndpoints.DOCUMENT_CONSENT_API), false), "Cannot return null from a non-@Nullable @Provides method");
    }
}
