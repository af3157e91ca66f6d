/*
 * Both positions are formatted as "lat,lng" and sent with the travel mode's value and the
 * configured key; the call runs on the caller's thread. A parsed body with a bad status is still
 * returned, flagged invalid, so callers can read its status. Transport errors, non-2xx answers and
 * null bodies give a new empty response flagged invalid.
 */
package de.tellero.carnet.app.main.splitview.map.service;

import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.ModApp;
import de.tellero.carnet.app.main.splitview.map.model.CalculateRouteResponse;
import de.tellero.carnet.app.main.splitview.map.model.Status;
import de.tellero.carnet.app.main.splitview.map.model.TravelType;
import de.tellero.carnet.app.utils.Configuration_;
import de.tellero.carnet.app.utils.L;

import maps.directions.service.DirectionsRestApi;

import retrofit2.Response;

/**
 * Synchronous route calculation between two positions. Run it off the main thread. A failed
 * request or a status other than OK gives a response marked invalid.
 */
public class DirectionsService {

    private static final String KEY_GOOGLE_APIS_KEY = "google.apis.key";

    private final DirectionsRestApi directionsRestApi;

    public DirectionsService(DirectionsRestApi directionsRestApi) {
        this.directionsRestApi = directionsRestApi;
    }

    public CalculateRouteResponse calculateRoute(LatLng origin, LatLng destination, TravelType travelType) {
        // A null travel type defaults to CAR.
        TravelType mode = travelType != null ? travelType : TravelType.CAR;
        try {
            // origin and destination must not be null; a null one throws inside the try and ends
            // as an invalid response.
            Response<CalculateRouteResponse> response = directionsRestApi.calculateRoute(apiKey(),
                    origin.latitude + "," + origin.longitude,
                    destination.latitude + "," + destination.longitude,
                    mode.getValue()).execute();
            CalculateRouteResponse body = response.body();
            if (response.isSuccessful() && body != null) {
                // Status OK with a null or empty route list is flagged invalid as well.
                if (body.getStatus() != Status.OK || body.getRoutes() == null || body.getRoutes().isEmpty()) {
                    L.w("Route calculation failed: " + body.getStatus());
                    body.setInvalid(true);
                }
                return body;
            }
            L.w("Route calculation failed: " + response.code());
        } catch (Exception e) {
            L.w(e, "Route calculation failed");
        }
        // A fresh response with only the invalid flag set.
        CalculateRouteResponse invalid = new CalculateRouteResponse();
        invalid.setInvalid(true);
        return invalid;
    }

    private static String apiKey() {
        String key = Configuration_.getInstance_(ModApp.getAppContext()).properties.getProperty(KEY_GOOGLE_APIS_KEY);
        // A missing property gives an empty key rather than null.
        return key != null ? key.trim() : "";
    }
}
