package de.tellero.carnet.app.backend.interceptors;

import java.io.IOException;

import de.tellero.carnet.app.backend.BackendEndpoints;
import de.tellero.carnet.app.state.SessionContext;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The REST APIs are built against a placeholder host: this interceptor sends each request to the
 * configured base URL of its endpoint (scheme, host, port and path prefix).
 */
public class SessionContextInterceptor implements Interceptor {

    private final SessionContext sessionContext;
    private final BackendEndpoints endpoint;

    public SessionContextInterceptor(SessionContext sessionContext, BackendEndpoints endpoint) {
        this.sessionContext = sessionContext;
        this.endpoint = endpoint;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        final HttpUrl baseUrl = endpoint.getHttpUrl();
        if (baseUrl == null) {
            throw new IOException("No base URL configured for " + endpoint + " (" + endpoint.getConfigurationKey() + ")");
        }
        return chain.proceed(request.newBuilder().url(rewrite(request.url(), baseUrl)).build());
    }

    static HttpUrl rewrite(HttpUrl url, HttpUrl baseUrl) {
        final StringBuilder path = new StringBuilder();
        for (String segment : baseUrl.encodedPathSegments()) {
            if (!segment.isEmpty()) {
                path.append('/').append(segment);
            }
        }
        for (String segment : url.encodedPathSegments()) {
            path.append('/').append(segment);
        }
        return url.newBuilder()
                .scheme(baseUrl.scheme())
                .host(baseUrl.host())
                .port(baseUrl.port())
                .encodedPath(path.length() == 0 ? "/" : path.toString())
                .build();
    }
}
