/*
 * Builds a new OkHttp client for the preferred-service-partner endpoint on every get, using only
 * the session context. The client gets the module's connection specs, certificate pinning and a
 * session-context interceptor bound to PREFERRED_SERVICE_PARTNER_URL. Connect timeout is five
 * seconds and read timeout thirty.
 */
package de.tellero.carnet.app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.backend.interceptors.SessionContextInterceptor;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.utils.L;

import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

import de.tellero.carnet.app.backend.BackendEndpoints;

import okhttp3.OkHttpClient;

import security.network.certificate.pinning.CertificatePinnerFactory;

public final class BackendModule_ProvideHttpClientForPreferredServicePartnerLayerFactory implements Factory<OkHttpClient> {
  private final BackendModule module;

  /**
   * No AuthorizationService provider is taken, unlike the E2E and mapping clients, so adding an
   * authorization interceptor here would mean widening create and the constructor too.
   */
  private final Provider<SessionContext> sessionContextProvider;

  private final Provider<DebugLogManager> debugLogManagerProvider;

  private BackendModule_ProvideHttpClientForPreferredServicePartnerLayerFactory(BackendModule module,
      Provider<SessionContext> sessionContextProvider,
      Provider<DebugLogManager> debugLogManagerProvider) {
    this.module = module;
    this.sessionContextProvider = sessionContextProvider;
    this.debugLogManagerProvider = debugLogManagerProvider;
  }

  public static BackendModule_ProvideHttpClientForPreferredServicePartnerLayerFactory create(
      BackendModule module, Provider<SessionContext> sessionContextProvider,
      Provider<DebugLogManager> debugLogManagerProvider) {
    return new BackendModule_ProvideHttpClientForPreferredServicePartnerLayerFactory(module, sessionContextProvider, debugLogManagerProvider);
  }

  @Override
  public OkHttpClient get() {
    SessionContext context = sessionContextProvider.get();
    debugLogManagerProvider.get();
    L.d("Provide new HTTP client instance for PreferredServicePartner");
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.connectionSpecs(BackendModule.createHttpClientConnectionSpecList());
    builder.certificatePinner(CertificatePinnerFactory.create());
    // This is the client's only interceptor; there is no authorization or demo-mode step after it,
    // so requests carry only what this interceptor and the builder settings add.
    builder.addInterceptor(new SessionContextInterceptor(context, BackendEndpoints.PREFERRED_SERVICE_PARTNER_URL));
    builder.connectTimeout(5L, TimeUnit.SECONDS);
    // The read limit is thirty seconds against a five-second connect limit, matching the E2E and
    // mapping clients.
    builder.readTimeout(30L, TimeUnit.SECONDS);
    // If the built client is null, this throws a NullPointerException with this message.
    return Preconditions.checkNotNull(builder.build(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
