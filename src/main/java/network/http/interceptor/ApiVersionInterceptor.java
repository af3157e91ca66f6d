package network.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tells the backend which version of its API the app speaks, unless the request names one.
 */
public class ApiVersionInterceptor implements Interceptor {

    static final String HEADER_API_VERSION = "X-Api-Version";
    static final String API_VERSION = "1";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header(HEADER_API_VERSION) != null) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().header(HEADER_API_VERSION, API_VERSION).build());
    }
}
