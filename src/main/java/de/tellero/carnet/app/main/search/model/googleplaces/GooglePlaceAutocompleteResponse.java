/*
 * Gson fills both fields from the JSON. status stays a raw string, so callers compare it with the
 * service's status names such as OK.
 */
package de.tellero.carnet.app.main.search.model.googleplaces;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the autocomplete call: {"predictions": [prediction, ..], "status": ".."}.
 */
public class GooglePlaceAutocompleteResponse {
    private List<GooglePlaceAutocomplete> predictions;
    private String status;

    /**
     * Never null.
     */
    public List<GooglePlaceAutocomplete> getPredictions() {
        // A new empty list each time predictions is absent, so adding to it stores nothing.
        return predictions != null ? predictions : new ArrayList<GooglePlaceAutocomplete>();
    }

    public String getStatus() {
        return status;
    }
}
