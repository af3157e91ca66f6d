package de.tellero.carnet.app.account.dagger;

import de.tellero.carnet.app.backend.interceptors.AuthorizationInterceptor;
import de.tellero.carnet.app.backend.interceptors.SessionContextInterceptor;
import de.tellero.carnet.app.demo.DemoModeInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Module of the account part. Its bindings are the AccountModule_*Factory classes; this class
 * holds the client construction they share.
 */
public final class AccountModule {

    /**
     * The session context interceptor runs first, so it rewrites the placeholder base URL of the
     * REST API to the endpoint of the current stage before the authorization header is added.
     *
     * @param increasedTimeouts lets a read wait 120 s instead of 30 s, for slow backend operations
     */
    static OkHttpClient createHttpClient(AuthorizationInterceptor authorizationInterceptor,
                                         SessionContextInterceptor sessionContextInterceptor,
                                         boolean increasedTimeouts) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(sessionContextInterceptor);
        builder.addInterceptor(authorizationInterceptor);
        builder.addInterceptor(new DemoModeInterceptor());
        builder.connectTimeout(5, TimeUnit.SECONDS);
        builder.readTimeout(increasedTimeouts ? 120 : 30, TimeUnit.SECONDS);
        return builder.build();
    }
}
