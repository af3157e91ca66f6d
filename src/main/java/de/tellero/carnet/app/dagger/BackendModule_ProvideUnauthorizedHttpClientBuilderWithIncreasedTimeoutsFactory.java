/*
 * Assembles a fresh OkHttpClient.Builder on every get(), with connection specs and a certificate
 * pinner from static helpers, three interceptors and a long read timeout. The builder is returned
 * unbuilt, so each caller can add settings and call build() without changing other callers'
 * clients.
 */
package de.tellero.carnet.app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.demo.DemoModeInterceptor;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.utils.L;

import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

import network.http.interceptor.ApiVersionInterceptor;
import network.http.interceptor.HeaderInterceptor;

import okhttp3.OkHttpClient;

import security.network.certificate.pinning.CertificatePinnerFactory;

public final class BackendModule_ProvideUnauthorizedHttpClientBuilderWithIncreasedTimeoutsFactory implements Factory {
    private final BackendModule module;
    private final Provider<DebugLogManager> debugLogManagerProvider;

    private BackendModule_ProvideUnauthorizedHttpClientBuilderWithIncreasedTimeoutsFactory(BackendModule module, Provider<DebugLogManager> debugLogManagerProvider) {
        this.module = module;
        this.debugLogManagerProvider = debugLogManagerProvider;
    }

    public static BackendModule_ProvideUnauthorizedHttpClientBuilderWithIncreasedTimeoutsFactory create(BackendModule module, Provider<DebugLogManager> debugLogManagerProvider) {
        return new BackendModule_ProvideUnauthorizedHttpClientBuilderWithIncreasedTimeoutsFactory(module, debugLogManagerProvider);
    }

    @Override
    public final Object get() {
        this.debugLogManagerProvider.get();
        L.d("Provide new unauthorized HTTP client builder instance");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectionSpecs(BackendModule.createHttpClientConnectionSpecList());
        builder.certificatePinner(CertificatePinnerFactory.create());
        // OkHttp runs application interceptors in the order they are added. Here the header
        // interceptor runs first, the API-version interceptor second, and the demo-mode
        // interceptor last, just before the network.
        builder.addInterceptor(new HeaderInterceptor());
        builder.addInterceptor(new ApiVersionInterceptor());
        builder.addInterceptor(new DemoModeInterceptor());
        // Only the connect timeout (5 s) and the read timeout (120 s) change. Write and call
        // timeouts stay at OkHttp's defaults, and the read limit applies to each socket read, not
        // to the whole response.
        builder.connectTimeout(5, TimeUnit.SECONDS);
        builder.readTimeout(120, TimeUnit.SECONDS);
        // The builder was just constructed, so this check cannot fail.
        return Preconditions.checkNotNull(builder, "Cannot return null from a non-@Nullable @Provides method");
    }
}
