/*
 * Adds the app version and the default locale's language tag as headers, but only where the
 * request does not already carry them.
 */
package network.http.interceptor;

import java.io.IOException;
import java.util.Locale;

import de.tellero.carnet.app.ModApp;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the app's version and the user's language to each backend request that has none.
 */
public class HeaderInterceptor implements Interceptor {

    static final String HEADER_APP_VERSION = "X-App-Version";
    static final String HEADER_ACCEPT_LANGUAGE = "Accept-Language";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // If both headers are already present, the rebuilt request equals the original.
        Request.Builder builder = request.newBuilder();
        // When the app version is null, the header is left off rather than sent empty.
        if (request.header(HEADER_APP_VERSION) == null && ModApp.getAppVersion() != null) {
            builder.header(HEADER_APP_VERSION, ModApp.getAppVersion());
        }
        if (request.header(HEADER_ACCEPT_LANGUAGE) == null) {
            // toLanguageTag gives a tag such as "en-US" for English (United States).
            builder.header(HEADER_ACCEPT_LANGUAGE, Locale.getDefault().toLanguageTag());
        }
        return chain.proceed(builder.build());
    }
}
