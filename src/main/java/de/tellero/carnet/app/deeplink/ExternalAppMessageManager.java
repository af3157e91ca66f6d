/*
 * Turns text shared from another app into a place and reports it through
 * ExternalAppMessageCallback. handleMessage runs on a serial background queue: a message without
 * "http" is passed back as plain text, a goo.gl link is first expanded over HTTP, and other links
 * are read as they are. handleSuccessfullShortUrlResponse then resolves the place by cid, ftid or
 * a q coordinate. For a Google Maps link with none of these, handleFallbackResponse loads the page
 * in a WebView that is not attached to any view, waits for a rewritten URL or a 30-second timeout,
 * and passes the URL to parseDestinationFromUrlAndContinue in the background. Every callback call
 * goes through a @UiThread method.
 */
package de.tellero.carnet.app.deeplink;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceGeoModel;
import de.tellero.carnet.app.main.search.service.GooglePlacesService;
import de.tellero.carnet.app.utils.GoogleMapsUrlParser;
import de.tellero.carnet.app.utils.L;

import java.io.IOException;
import java.util.Set;

import javax.inject.Inject;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

/**
 * One shared instance per app: bean wiring sets analyticsManager and context, and Dagger sets
 * googlePlacesService.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ExternalAppMessageManager {

    @Inject
    GooglePlacesService googlePlacesService;
    @Bean
    AnalyticsManager analyticsManager;
    @RootContext
    Context context;
    /**
     * Matched anywhere in the message, so "https" links count too, as does any text that merely
     * contains these four letters.
     */
    private String URL_IDENTIFIER = "http";

    // handle timeout for fallback solution
    private final Handler handler = new Handler(Looper.getMainLooper());


    @Background(serial = "ExternalAppMessageResolution")
    void handleMessage(String message, ExternalAppMessageCallback callback) {
        L.d("[SHAREPOI] Shared message from external app: " + message);
        analyticsManager.fireShareIntoEvent();
        // Posted before any outcome, so the callback sees the start first, even for a null
        // message.
        notifyCallbackProgressStarted(callback, message);

        if (message == null) {
            handleError(callback, message, true);
            return;
        }

        // message contains url starting with http
        if (message.contains(URL_IDENTIFIER)) {
            // remove text in front of the url -> only keep url for further processing
            String url = message.substring(message.indexOf(URL_IDENTIFIER));
            // A link that cannot be parsed gives a null request and an error; for example "xhttpy"
            // keeps "httpy", which is not a valid URL.
            Request request = getRequest(url);
            if (request == null) {
                handleError(callback, message, false);
                return;
            }
            // Links other than goo.gl are treated as already expanded and make no network call;
            // request.url() is the parsed form of the link.
            if (!url.contains("goo.gl")) {
                L.d("[SHAREPOI] Shared Google POI doesn't contain short goo.gl url. Assuming it is a normal Google Maps URL.");
                handleSuccessfullShortUrlResponse(message, request.url(), callback);
                return;
            }
            L.d("[SHAREPOI] Calling short goo.gl url " + request.url());
            // A new client per message; the call below runs synchronously on this background
            // thread.
            OkHttpClient client = new OkHttpClient();
            try {
                // OkHttp follows redirects by default, so the response belongs to the last request
                // in the chain, and that request's URL is the expanded link.
                Response response = client.newCall(request).execute();
                if (response == null) {
                    L.d("[SHAREPOI] Response is null");
                    handleError(callback, message, false);
                    return;
                }
                // A failing status after redirects counts as an error; the response is closed
                // before the error is reported.
                if (!response.isSuccessful()) {
                    L.d("[SHAREPOI] Url returns error code: " + response.code());
                    response.close();
                    handleError(callback, message, false);
                    return;
                }
                L.d("[SHAREPOI] Url request was successful");
                // Only the final request URL is needed, so the body is closed unread.
                response.close();
                // start parsing POI attributes directly from unshortened url
                handleSuccessfullShortUrlResponse(message, response.request().url(), callback);
            } catch (IOException e) {
                // Network failures end as an error for the original message, never as a plain-text
                // result.
                L.d(e, "[SHAREPOI] Request failed. Url '%s'.", url);
                handleError(callback, message, false);
            }

        } else {
            // assume text message only
            handleSuccess(callback, message, null);
        }
    }

    /**
     * Query parameters are tried in a fixed order (cid, then ftid, then q), so a URL carrying both
     * cid and q is resolved by cid alone. A cid or ftid the Places service cannot find falls back
     * to the WebView, while an unreadable q is an error with no fallback. Runs on the background
     * thread of its caller.
     */
    private void handleSuccessfullShortUrlResponse(String message, HttpUrl unshortenedUrl, ExternalAppMessageCallback callback) {
        L.d("[SHAREPOI] Handling unshortened goo.gl URL: " + unshortenedUrl);
        Set<String> queryParamNames = unshortenedUrl.queryParameterNames();

        if (queryParamNames.contains("cid")) {
            L.d("[SHAREPOI] Found cId in unshortened URL");
            String cId = unshortenedUrl.queryParameter("cid");
            GooglePlaceGeoModel addr = googlePlacesService.getGooglePlaceByCId(cId);
            if (addr != null) {
                handleSuccess(callback, addr);
            } else {
                L.d("[SHAREPOI] Unable to find Google Place with cId");
                handleFallbackResponse(message, unshortenedUrl.toString(), callback);
            }

        } else if (queryParamNames.contains("ftid")) {
            L.d("[SHAREPOI] Found ftId in unshortened URL");
            String ftId = unshortenedUrl.queryParameter("ftid");
            GooglePlaceGeoModel addr = googlePlacesService.getGooglePlaceByFtId(ftId);
            if (addr != null) {
                handleSuccess(callback, addr);
            } else {
                L.d("[SHAREPOI] Unable to find Google Place with cId");
                handleFallbackResponse(message, unshortenedUrl.toString(), callback);
            }

        } else if (queryParamNames.contains("q")) {
            L.d("[SHAREPOI] Found Lat/Lng in unshortened URL");
            String location = unshortenedUrl.queryParameter("q");
            // A q value that fails isLatLngString yields null here and so ends as an error.
            LatLng loc = parseLatLngFromQueryParameter(location);
            if (loc != null) {
                handleSuccess(callback, loc);
            } else {
                L.d("[SHAREPOI] Can't show null LatLng on Map");
                handleError(callback, message, false);
            }

        } else if (unshortenedUrl.toString().contains("google.com/maps")) {
            // use fallback solution for url rewrites
            L.d("[SHAREPOI] Nothing found in unshortened URL, trying fallback solution");
            handleFallbackResponse(message, unshortenedUrl.toString(), callback);

        } else {
            // everything else we can't handle
            L.d("[SHAREPOI] Can't handle unshortened URL at all");
            handleError(callback, message, false);
        }
    }

    /**
     * Must run on the main thread because it creates and drives a WebView; the singleton subclass
     * posts it there. Any exception while setting up the WebView becomes an error for the original
     * message.
     */
    @UiThread
    public void handleFallbackResponse(final String message, final String uri, final ExternalAppMessageCallback callback) {
        // last try for redirect when clicking on POI - only runs on UI thread -> need to forward to BG thread for url parsing
        L.d("[SHAREPOI] Using fallback strategy for Google POI resolution");
        try {

            final WebView webView = new WebView(context);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // Each fallback keeps its own timeout, which destroys this WebView when it fires.
            final TimeOutRunnable timeOut = new TimeOutRunnable(message, uri, callback);
            // Stored on the timeout so it can detach and destroy this WebView if no rewritten URL
            // arrives in time.
            timeOut.webView = webView;

            WebViewClient webClient = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    L.d("[SHAREPOI] Fallback page finish: " + url);
                    // Only a finished URL containing utm_source ends the wait; other page loads
                    // are ignored and the timeout stays armed.
                    if (url.contains("utm_source")) {
                        L.d("[SHAREPOI] Found rewritten URL");

                        // Stopping the load, detaching the client and cancelling the timeout
                        // before parsing keeps this WebView from producing a second result.
                        // destroy comes last because the parsing continues on a background thread.
                        view.stopLoading();
                        view.setWebViewClient(null);
                        handler.removeCallbacks(timeOut);
                        parseDestinationFromUrlAndContinue(message, url, callback);
                        view.destroy();
                    }
                }
            };

            webView.setWebViewClient(webClient);

            webView.loadUrl(uri);
            // After 30000 ms, or 30 seconds, the timeout parses the uri as it was first loaded,
            // without any rewrite.
            handler.postDelayed(timeOut, 30000);
        } catch (Exception e) {
            L.e("[SHAREPOI] Exception while using fallback strategy for POI resolution: " + e.getMessage());
            handleError(callback, message, false);
        }
    }

    /**
     * Called from the WebView path on the UI thread and runs in the background. Any exception,
     * such as a failed cast of destination.content or a null parser result, falls into the catch
     * block and is reported as an error.
     */
    @Background
    void parseDestinationFromUrlAndContinue(String message, String url, ExternalAppMessageCallback callback) {
        L.d("[SHAREPOI] Parsing POI from fallback URL: " + url);
        try {
            GoogleMapsUrlParser.GoogleMapsParserResult destination = GoogleMapsUrlParser.parseUrl(url);

            L.d("[SHAREPOI] Fallback URL contains: " + destination.resultType.name());
            switch (destination.resultType) {
                case FT_ID:
                    String ftId = (String) destination.content;
                    GooglePlaceGeoModel addr = googlePlacesService.getGooglePlaceByFtId(ftId);
                    if (addr != null) {
                        handleSuccess(callback, addr);
                    } else {
                        L.e("[SHAREPOI] Could not parse destination name from Google Maps URL");
                        handleError(callback, message, false);
                    }

                    break;
                case LAT_LNG:
                    LatLng loc = (LatLng) destination.content;
                    if (loc != null) {
                        handleSuccess(callback, loc);
                    } else {
                        L.d("[SHAREPOI] Can't show null LatLng on Map");
                        handleError(callback, message, false);
                    }
                    break;
                case FALLBACK_TEXT:
                    String name = (String) destination.content;
                    // Plus signs become spaces, e.g. "Main+Street" gives "Main Street". This
                    // result reaches the callback on the UI thread through handleSuccess.
                    handleSuccess(callback, name.replaceAll("\\+"," "), null);
                    break;
                default:
                    L.e("[SHAREPOI] Could not parse destination from fallback URL");
                    handleError(callback, message, false);
                    break;
            }
        } catch (Exception n) {
            L.e("[SHAREPOI] Could not parse destination from fallback URL");
            handleError(callback, message, false);
        }
    }

    /**
     * Request.Builder rejects URLs it cannot parse; the exception becomes null here, so the caller
     * reports an error instead of failing.
     */
    private static Request getRequest(final String uri) {
        try {
            return new Request.Builder().url(uri).build();

        } catch (IllegalArgumentException | IllegalStateException e) {
            return null;
        }
    }

    /**
     * Splits on the comma into latitude, then longitude; for example "48.1,11.6" gives lat 48.1
     * and lng 11.6. Returns null when isLatLngString rejects the value.
     */
    private static LatLng parseLatLngFromQueryParameter(final String queryValue) {
        if (!GoogleMapsUrlParser.isLatLngString(queryValue)) {
            return null;
        }
        String[] latLngString = queryValue.split(",");
        double lat = Double.parseDouble(latLngString[0]);
        double lng = Double.parseDouble(latLngString[1]);
        return new LatLng(lat, lng);
    }

    /**
     * This method and those below only forward to the callback; the subclass posts each call to
     * the main thread, so callbacks may touch views.
     */
    @UiThread
    void notifyCallbackProgressStarted(ExternalAppMessageCallback callback, String message) {
        callback.onPoiResolutionStarted();
    }

    /**
     * isTextMessage is true only for a null message in this class; every other failure passes
     * false.
     */
    @UiThread
    void handleError(ExternalAppMessageCallback callback, String message, boolean isTextMessage) {
        callback.onPoiResolutionFailed(message, isTextMessage);
    }

    @UiThread
    void handleSuccess(ExternalAppMessageCallback callback, LatLng loc) {
        callback.onPoiResolutionFinished(loc);
    }

    /**
     * Used for plain-text messages and fallback names, always with a null LatLng in this class.
     */
    @UiThread
    void handleSuccess(ExternalAppMessageCallback callback, String name, LatLng loc) {
        callback.onPoiResolutionFinished(name, loc);
    }

    @UiThread
    void handleSuccess(ExternalAppMessageCallback callback, GooglePlaceGeoModel addr) {
        callback.onPoiResolutionFinished(addr);
    }

    /**
     * add a runnable to handle timeouts for fallback loading
     */
    final class TimeOutRunnable implements Runnable {

        private String message;
        private String url;
        private ExternalAppMessageCallback callback;
        /**
         * Set after construction; run() allows it to stay null.
         */
        private WebView webView;

        public TimeOutRunnable(String message, String url, ExternalAppMessageCallback callback) {
            this.message = message;
            this.url = url;
            this.callback = callback;
        }

        /**
         * Runs on the main looper after the delay. It first detaches and destroys the WebView, so
         * a late onPageFinished can no longer fire, then parses the URL as first loaded.
         */
        @Override
        public final void run() {
            L.d("handle fallback url after timeout");

            handler.removeCallbacks(this);
            if (webView != null) {
                webView.setWebViewClient(null);
                webView.destroy();
            }
            parseDestinationFromUrlAndContinue(message, url, callback);
        }
    }

    /**
     * Receives resolution results on the UI thread. The three finish overloads match the three
     * kinds of result: a coordinate, a text name, or a Places model.
     */
    public interface ExternalAppMessageCallback {

        void onPoiResolutionStarted();

        void onPoiResolutionFinished(LatLng loc);

        void onPoiResolutionFinished(String name, LatLng loc);

        void onPoiResolutionFinished(GooglePlaceGeoModel addr);

        void onPoiResolutionFailed(String message, boolean isTextMessage);
    }

}
