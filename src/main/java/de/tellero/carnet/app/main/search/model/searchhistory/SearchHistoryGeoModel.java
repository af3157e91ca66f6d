package de.tellero.carnet.app.main.search.model.searchhistory;

import com.google.android.m4b.maps.model.Marker;

import de.tellero.carnet.app.main.search.model.BaseGeoModel;
import de.tellero.carnet.app.main.search.model.GeoModel;

/**
 * A term from the search history. It has no address; choosing it searches for the term again.
 */
public class SearchHistoryGeoModel extends BaseGeoModel {
    private String searchTerm;
    private Marker marker;

    public SearchHistoryGeoModel(String searchTerm) {
        super(GeoModel.GeoModelType.SEARCH_HISTORY, null);
        this.searchTerm = searchTerm;
    }

    @Override
    public String getName() {
        return searchTerm;
    }

    @Override
    public void setName(String name) {
        this.searchTerm = name;
    }

    @Override
    public Marker getMapMarker() {
        return marker;
    }

    @Override
    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    /**
     * A history term has no position, so its distance is always 0.
     */
    @Override
    public double getDistance() {
        return 0;
    }

    @Override
    public void setDistance(double distance) {}
}
