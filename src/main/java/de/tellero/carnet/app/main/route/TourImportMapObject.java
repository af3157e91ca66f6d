/*
 * Carries an imported tour on top of a route map object. The nested builder settles the travel
 * type first and then picks a constructor. When both a name and a tour are set, the object keeps
 * the tour; otherwise its tour stays null. Copies come from the parent's clone, and if that
 * throws, a fresh object gets its name, legs and tour copied by hand.
 */
package de.tellero.carnet.app.main.route;

import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.StopoverWrapperGeoModel;
import de.tellero.carnet.app.main.splitview.map.model.TravelType;
import de.tellero.carnet.app.vehicle.tourimport.model.Tour;

public final class TourImportMapObject extends RouteMapObject implements Cloneable {

    /**
     * Only the five-argument constructor sets this, so objects built through the other
     * constructors start with a null tour.
     */
    public Tour tour;

    private TourImportMapObject() {
        super();
    }

    private TourImportMapObject(String name, Tour t, StopoverWrapperGeoModel origin, StopoverWrapperGeoModel destination, TravelType travelType) {
        super(name, origin, destination, travelType);
        this.tour = t;
    }

    /**
     * The builder uses this when the name or the tour is missing, and any tour given to the
     * builder is then dropped.
     */
    private TourImportMapObject(StopoverWrapperGeoModel origin, StopoverWrapperGeoModel destination, TravelType travelType) {
        super(origin, destination, travelType);
    }

    @Override
    public final RouteMapObject clone() {
        return copy();
    }

    private TourImportMapObject copy() {
        TourImportMapObject clonedMapObject;
        try {
            clonedMapObject = (TourImportMapObject) super.clone();
        } catch (Exception e) {
            // Fall back to copying the fields manually
            clonedMapObject = new TourImportMapObject();
            // The fallback copies only name, legs and tour, so any other parent field keeps
            // whatever the no-argument constructor gave it.
            clonedMapObject.name = name;
            clonedMapObject.legs = cloneRouteLegList(legs);
            clonedMapObject.tour = tour.clone();
        }
        return clonedMapObject;
    }

    /**
     * Adds a tour to the parent builder's state, and build() turns that state into a
     * TourImportMapObject.
     */
    public static final class Builder extends RouteMapObject.Builder {
        public Tour tour;

        public Builder(final GeoModel origin, final GeoModel destination) {
            super(origin, destination);
        }

        @Override
        public final RouteMapObject build() {
            // Travel type is derived from the distance only when it is unset or automatic and both
            // ends are known. An unset or automatic type with a missing end becomes CAR; an
            // explicitly set type is kept.
            if ((travelType == null || isAutomaticTravelType) && origin != null && destination != null) {
                travelType = getTravelTypeForDistance(
                        origin.getAddress().getLatLng(),
                        destination.getAddress().getLatLng(),
                        maxWalkingDistance);
            } else if (travelType == null || isAutomaticTravelType) {
                travelType = TravelType.CAR;
            }

            // A tour without a name, or a name without a tour, takes the shorter constructor, so
            // both are needed for the tour to survive.
            if (name != null && tour != null) {
                return new TourImportMapObject(name, tour, origin, destination, travelType);
            }

            return new TourImportMapObject(origin, destination, travelType);
        }
    }
}
