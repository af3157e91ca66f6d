/*
 * Each public method builds a call with the key read from configuration, runs it on the caller's
 * thread and maps the JSON to geo models. Details lookups go through executeDetails, which sorts
 * the outcome into OK, PLACE_ID_DOES_NOT_EXIST or FAILED. Text and type searches go through
 * executeSearch. Autocomplete builds its own list. A feature id is reduced to a decimal customer
 * id and then looked up as one.
 */
package de.tellero.carnet.app.main.search.service;

import android.text.TextUtils;

import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.ModApp;
import de.tellero.carnet.app.main.geocoder.model.GoogleAddress;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlace;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceAutocomplete;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceAutocompleteGeoModel;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceAutocompleteResponse;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceDetailsResponse;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceGeoModel;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlacesResponse;
import de.tellero.carnet.app.utils.Configuration_;
import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Synchronous place lookups: by id, by text, by type near a position and autocomplete. Run it off
 * the main thread. Failures give null or an empty list, never an exception.
 */
public class GooglePlacesService {

    private static final String KEY_GOOGLE_APIS_KEY = "google.apis.key";
    /**
     * Compared with equals against the body's status, so a null status matches none of them.
     */
    private static final String STATUS_OK = "OK";
    private static final String STATUS_ZERO_RESULTS = "ZERO_RESULTS";
    private static final String STATUS_NOT_FOUND = "NOT_FOUND";

    private final GooglePlacesRestApiService restApiService;

    public GooglePlacesService(GooglePlacesRestApiService restApiService) {
        this.restApiService = restApiService;
    }

    /**
     * Returns only the place, so a missing place and a failed request both give null; use the
     * method below to tell them apart.
     */
    public GooglePlaceGeoModel getGooglePlaceById(String placeId) {
        ResultWrapper result = getGooglePlaceByIdWithResult(placeId);
        return result.getResult();
    }

    /**
     * Tells a place id that no longer exists apart from a failed request.
     */
    public ResultWrapper getGooglePlaceByIdWithResult(String placeId) {
        // An empty id is reported as not existing, with no request sent.
        if (TextUtils.isEmpty(placeId)) {
            return new ResultWrapper(ResultCode.PLACE_ID_DOES_NOT_EXIST, null);
        }
        return executeDetails(restApiService.getPlaceById(apiKey(), placeId));
    }

    public GooglePlaceGeoModel getGooglePlaceByCId(String cId) {
        if (TextUtils.isEmpty(cId)) {
            return null;
        }
        // The result code is dropped, so not found and failed both give null.
        return executeDetails(restApiService.getPlaceByCId(apiKey(), cId)).getResult();
    }

    /**
     * A feature id reads "0x<cell>:0x<cid>"; its second half is the place's customer id in hex.
     */
    public GooglePlaceGeoModel getGooglePlaceByFtId(String ftId) {
        // Example: "0x1:0xff" gives cIdHex "0xff", then "ff" after the prefix is cut, then 255,
        // and the lookup is getGooglePlaceByCId("255").
        if (TextUtils.isEmpty(ftId) || !ftId.contains(":")) {
            return null;
        }
        String cIdHex = ftId.substring(ftId.indexOf(':') + 1).trim();
        if (cIdHex.startsWith("0x") || cIdHex.startsWith("0X")) {
            cIdHex = cIdHex.substring(2);
        }
        try {
            // Parsing as unsigned keeps ids above Long.MAX_VALUE, e.g. "ffffffffffffffff" becomes
            // "18446744073709551615". An empty string, non-hex text or more than 64 bits throws
            // NumberFormatException.
            return getGooglePlaceByCId(Long.toUnsignedString(Long.parseUnsignedLong(cIdHex, 16)));
        } catch (NumberFormatException e) {
            L.w("Invalid ftid " + ftId);
            return null;
        }
    }

    public List<GooglePlaceGeoModel> getSearchResults(String searchTerm) {
        return executeSearch(restApiService.searchByText(apiKey(), searchTerm));
    }

    public List<GooglePlaceGeoModel> getSearchResults(String searchTerm, LatLng center, long radius) {
        // center must not be null: toLocation runs here, before executeSearch's try block.
        return executeSearch(restApiService.searchByText(apiKey(), searchTerm, toLocation(center), radius));
    }

    public List<GooglePlaceGeoModel> getGooglePlaceResultsByType(String placeType, LatLng center, int radius) {
        return executeSearch(restApiService.searchByType(apiKey(), placeType, toLocation(center), radius));
    }

    public List<GooglePlaceAutocompleteGeoModel> getAutoCompleteSearchResults(String input, LatLng center, int radius) {
        List<GooglePlaceAutocompleteGeoModel> models = new ArrayList<>();
        // Empty or null input returns an empty list without a request.
        if (TextUtils.isEmpty(input)) {
            return models;
        }
        try {
            Response<GooglePlaceAutocompleteResponse> response = restApiService.autocomplete(apiKey(), input, toLocation(center), radius).execute();
            // Only status OK fills the list. ZERO_RESULTS goes to the else branch and is logged,
            // and describe then shows the HTTP code, usually 200.
            if (response.isSuccessful() && response.body() != null && STATUS_OK.equals(response.body().getStatus())) {
                for (GooglePlaceAutocomplete prediction : response.body().getPredictions()) {
                    models.add(new GooglePlaceAutocompleteGeoModel(prediction));
                }
            } else {
                L.w("Autocomplete failed: " + describe(response));
            }
        } catch (Exception e) {
            L.w(e, "Autocomplete failed");
        }
        return models;
    }

    /**
     * OK with a non-null result gives the model. NOT_FOUND or ZERO_RESULTS gives
     * PLACE_ID_DOES_NOT_EXIST without a log. Any other case is logged and gives FAILED: a non-2xx
     * answer, a null body, another status, or OK without a result. An exception also gives FAILED.
     */
    private ResultWrapper executeDetails(Call<GooglePlaceDetailsResponse> call) {
        try {
            Response<GooglePlaceDetailsResponse> response = call.execute();
            GooglePlaceDetailsResponse body = response.body();
            if (response.isSuccessful() && body != null) {
                if (STATUS_OK.equals(body.getStatus()) && body.getResult() != null) {
                    return new ResultWrapper(ResultCode.OK, toGeoModel(body.getResult()));
                }
                if (STATUS_NOT_FOUND.equals(body.getStatus()) || STATUS_ZERO_RESULTS.equals(body.getStatus())) {
                    return new ResultWrapper(ResultCode.PLACE_ID_DOES_NOT_EXIST, null);
                }
            }
            L.w("Place details failed: " + describe(response));
        } catch (Exception e) {
            L.w(e, "Place details failed");
        }
        return new ResultWrapper(ResultCode.FAILED, null);
    }

    /**
     * ZERO_RESULTS counts as success and gives an empty list without a log. If toGeoModel throws
     * partway, the places converted so far are still returned.
     */
    private List<GooglePlaceGeoModel> executeSearch(Call<GooglePlacesResponse> call) {
        List<GooglePlaceGeoModel> models = new ArrayList<>();
        try {
            Response<GooglePlacesResponse> response = call.execute();
            GooglePlacesResponse body = response.body();
            if (response.isSuccessful() && body != null
                    && (STATUS_OK.equals(body.getStatus()) || STATUS_ZERO_RESULTS.equals(body.getStatus()))) {
                for (GooglePlace place : body.getResults()) {
                    models.add(toGeoModel(place));
                }
            } else {
                L.w("Place search failed: " + describe(response));
            }
        } catch (Exception e) {
            L.w(e, "Place search failed");
        }
        return models;
    }

    /**
     * The address keeps everything the place tells about its location, so callers can cast it to
     * GoogleAddress.
     */
    static GooglePlaceGeoModel toGeoModel(GooglePlace place) {
        GoogleAddress address = new GoogleAddress();
        address.setAddressComponents(place.getAddressComponents());
        address.setFormattedAddress(place.getFormattedAddress());
        address.setGeometry(place.getGeometry());
        address.setPlaceId(place.getPlaceId());
        address.setPlaceTypes(place.getPlaceTypes());
        // place.getId() goes to the model, while the place id goes into the address; both are
        // kept.
        return new GooglePlaceGeoModel(address, place.getId(), place.getName(), place.getRating(),
                place.getWebsite(), place.getPhoneNumber(), place.getOpeningHours());
    }

    private static String toLocation(LatLng latLng) {
        // No null check here, so callers must pass a position, e.g. 48.1 and 11.5 give
        // "48.1,11.5".
        return latLng.latitude + "," + latLng.longitude;
    }

    private static String describe(Response<?> response) {
        // HTTP code and reason phrase for the log, e.g. "404 Not Found".
        return response.code() + " " + response.message();
    }

    private static String apiKey() {
        // Read and trimmed on each call; a missing property gives an empty string, which is still
        // sent as the key.
        String key = Configuration_.getInstance_(ModApp.getAppContext()).properties.getProperty(KEY_GOOGLE_APIS_KEY);
        return key != null ? key.trim() : "";
    }

    /**
     * PLACE_ID_DOES_NOT_EXIST covers an empty id and the NOT_FOUND and ZERO_RESULTS statuses.
     * FAILED covers every other problem.
     */
    public enum ResultCode {
        OK,
        PLACE_ID_DOES_NOT_EXIST,
        FAILED
    }

    /**
     * A place lookup's outcome; the place is set only for OK.
     */
    public static class ResultWrapper {
        private final ResultCode resultCode;
        private final GooglePlaceGeoModel result;

        ResultWrapper(ResultCode resultCode, GooglePlaceGeoModel result) {
            this.resultCode = resultCode;
            this.result = result;
        }

        public ResultCode getResultCode() {
            return resultCode;
        }

        public GooglePlaceGeoModel getResult() {
            return result;
        }
    }
}
