/*
 * Both lookups build a Retrofit call with the configured key and run it on the calling thread
 * through firstResult. firstResult logs each failure and turns it into null, so callers only ever
 * check for null.
 */
package de.tellero.carnet.app.main.geocoder.service;

import android.text.TextUtils;

import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.ModApp;
import de.tellero.carnet.app.main.geocoder.model.GeoCoderResponse;
import de.tellero.carnet.app.main.geocoder.model.GoogleAddress;
import de.tellero.carnet.app.utils.Configuration_;
import de.tellero.carnet.app.utils.L;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Synchronous geocoding: address text to the first matching address, and a position to the
 * nearest address. Gives null when nothing is found or the request fails.
 */
public class GoogleGeocoderService {

    private static final String KEY_GOOGLE_APIS_KEY = "google.apis.key";

    private final GoogleGeocoderRestApiService restApiService;

    public GoogleGeocoderService(GoogleGeocoderRestApiService restApiService) {
        this.restApiService = restApiService;
    }

    public GoogleAddress searchForAddress(String address) {
        // Null or empty text returns null without sending a request.
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        return firstResult(restApiService.searchForAddress(apiKey(), address));
    }

    public GoogleAddress searchForLatLng(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        // The position is sent as "lat,lng" using Java's double-to-string, e.g. latitude 48.1 and
        // longitude 11.5 give "48.1,11.5"; a null position has already returned null above.
        return firstResult(restApiService.searchForLatLng(apiKey(), latLng.latitude + "," + latLng.longitude));
    }

    /**
     * execute() blocks until the answer arrives. A non-2xx answer or a null body is logged with
     * its HTTP code. Any exception is caught and logged. A successful answer with no results
     * returns null without a log.
     */
    private static GoogleAddress firstResult(Call<GeoCoderResponse> call) {
        try {
            Response<GeoCoderResponse> response = call.execute();
            if (response.isSuccessful() && response.body() != null) {
                List<GoogleAddress> results = response.body().getResults();
                if (!results.isEmpty()) {
                    return results.get(0);
                }
            } else {
                L.w("Geocoding failed: " + response.code());
            }
        } catch (Exception e) {
            L.w(e, "Geocoding failed");
        }
        return null;
    }

    /**
     * The key is read from the configuration on every call and trimmed. A missing property gives
     * an empty string rather than null, so the request still carries a key parameter.
     */
    private static String apiKey() {
        String key = Configuration_.getInstance_(ModApp.getAppContext()).properties.getProperty(KEY_GOOGLE_APIS_KEY);
        return key != null ? key.trim() : "";
    }
}
