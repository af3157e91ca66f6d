/*
 * Adds a "language" query parameter to each request URL that lacks one.
 */
package network.http.interceptor;

import java.io.IOException;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds the user's language to each Google web service request that names none.
 */
public class GoogleRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        HttpUrl url = chain.request().url();
        // A request that already names a language is passed on unchanged.
        if (url.queryParameter("language") != null) {
            return chain.proceed(chain.request());
        }
        // getLanguage gives only the language code: German (Germany) adds "language=de", not
        // "de-DE".
        HttpUrl withLanguage = url.newBuilder().addQueryParameter("language", Locale.getDefault().getLanguage()).build();
        return chain.proceed(chain.request().newBuilder().url(withLanguage).build());
    }
}
