package de.tellero.carnet.app.main.search.model.googleplaces;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the text and nearby searches: {"results": [place, ..], "status": ".."}.
 */
public class GooglePlacesResponse {
    private List<GooglePlace> results;
    private String status;

    /**
     * Never null.
     */
    public List<GooglePlace> getResults() {
        return results != null ? results : new ArrayList<GooglePlace>();
    }

    public String getStatus() {
        return status;
    }
}
