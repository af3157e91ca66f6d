package de.tellero.carnet.app.main.search.model.googleplaces;

/**
 * Answer of the place details call: {"result": place, "status": ".."}.
 */
public class GooglePlaceDetailsResponse {
    private GooglePlace result;
    private String status;

    public GooglePlace getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
