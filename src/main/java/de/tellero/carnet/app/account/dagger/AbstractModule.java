package de.tellero.carnet.app.account.dagger;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Base of the authorization module. Holds the HTTP client without authorization interceptors that
 * the authorization and profile providers use to talk to the login servers; they pass tokens
 * explicitly per request.
 */
public abstract class AbstractModule {

    private static OkHttpClient unauthorizedRetrofitClient;

    /**
     * Returns the same client on every call, so all providers share its connection pool.
     */
    public static synchronized OkHttpClient provideUnauthorizedRetrofitClient() {
        if (unauthorizedRetrofitClient == null) {
            unauthorizedRetrofitClient = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return unauthorizedRetrofitClient;
    }
}
