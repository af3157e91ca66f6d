/*
 * Adapts an imported tour to the GeoModel contract so it can be listed and drawn on the map like
 * other search results. Location and address come from the tour's final waypoint through
 * getDestination, while the name comes from the tour itself. The only mutable state is the map
 * marker handed in by setMarker. Distance, phone and geocoding report fixed values, and the
 * setters for distance, geocoding, address, type and name ignore their argument, so those values
 * cannot be changed from outside.
 */
package de.tellero.carnet.app.main.search.model.tourimport;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.BitmapDescriptor;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.Marker;

import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.IAddress;
import de.tellero.carnet.app.vehicle.tourimport.model.Tour;
import de.tellero.carnet.app.vehicle.tourimport.model.Waypoint;

public class TourImportGeoModel implements GeoModel {

    /**
     * Holds whatever marker was last passed to setMarker; null until then.
     */
    private Marker marker;

    private Tour tour;

    public TourImportGeoModel(Tour tour) {
        this.tour = tour;
    }


    @Override
    public GeoModelType getType() {
        return GeoModelType.TOUR;
    }

    @Override
    public int getDefaultIconResId() {
        return R.drawable.icn_tour_c01;
    }

    @Override
    public double getDistance() {
        // Fixed at zero because setDistance discards the value it is given.
        return 0;
    }

    @Override
    public String getName() {
        // Reads the field directly, so a null tour throws here, unlike getDestination, which
        // tolerates a null tour.
        return tour.name;
    }

    @Override
    public boolean hasAddress() {
        // True only when a destination waypoint exists and that waypoint supplies an address.
        return getDestination() != null && getDestination().getGeoModelAddress() != null;
    }

    @Override
    public IAddress getAddress() {
        return getDestination() != null ? getDestination().getGeoModelAddress() : null;
    }

    @Override
    public String getPhoneNumber() {
        return null;
    }

    @Override
    public boolean hasPhoneNumber() {
        return false;
    }

    @Override
    public Marker getMapMarker() {
        return marker;
    }

    @Override
    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    @Override
    public BitmapDescriptor getMapMarkerIcon() {
        // Builds a new descriptor from the small flag resource on each call; the selected variant
        // below uses the larger flag.
        return BitmapDescriptorFactory.fromResource(getMapMarkerIconResId());
    }

    @Override
    public BitmapDescriptor getMapMarkerSelectedIcon() {
        return BitmapDescriptorFactory.fromResource(getMapMarkerSelectedIconResId());
    }

    @Override
    public int getMapMarkerIconResId() {
        return R.drawable.icn_map_flag_dest_small;
    }

    @Override
    public int getMapMarkerSelectedIconResId() {
        return R.drawable.icn_map_flag_dest;
    }

    @Override
    public int getSplitviewRouteIconResId() {
        return R.drawable.icn_tour_c01;
    }

    /**
     * Treats the last waypoint as the destination. Returns null when the tour or its waypoint list
     * is null, or when the waypoint list is empty.
     */
    public Waypoint getDestination() {
        // For a tour with three waypoints, size minus one gives index 2, the last entry; the size
        // check runs first so an empty list never reaches get(-1).
        return tour == null || tour.waypoints == null || tour.waypoints.size() == 0 ? null : tour.waypoints.get(tour.waypoints.size() -1);
    }

    public Tour getTour() {
        return tour;
    }

    @Override
    public void setDistance(double distance) {

    }

    @Override
    public boolean isGeoCoding() {
        return false;
    }

    @Override
    public void setGeoCoding(boolean geoCoding) {

    }

    @Override
    public void setAddress(IAddress address) {
    }

    @Override
    public void setType(GeoModelType type) {
    }

    @Override
    public void setName(String label) {
    }
}
