/*
 * Builds and clones route map objects for a saved tour. The nested Builder settles the travel
 * type, then picks one of two private constructors; the tour and name are attached only when both
 * are set. clone first tries the inherited field copy. If that throws, it builds an empty instance
 * and copies the name, the legs and a clone of the tour by hand.
 */
package de.tellero.carnet.app.main.route;

import de.tellero.carnet.app.account.storage.model.app.Tour;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.StopoverWrapperGeoModel;
import de.tellero.carnet.app.main.splitview.map.model.TravelType;

public final class FavouriteTourMapObject extends RouteMapObject implements Cloneable {

    /**
     * Saved tour this route came from. It stays null when the builder had no name or no tour.
     */
    public Tour tour;

    public static final class Builder extends RouteMapObject.Builder {

        public Tour tourLocationModel;

        public Builder(GeoModel origin, StopoverWrapperGeoModel destination) {
            super(origin, destination);
        }

        @Override
        public final RouteMapObject build() {
            // Keeps a travel type set by hand. Falls back to CAR when an endpoint is missing,
            // since the distance check needs both coordinates. Otherwise the type follows the
            // origin-to-destination distance against maxWalkingDistance.
            if (this.travelType == null || this.isAutomaticTravelType) {
                if (this.origin == null || this.destination == null) {
                    this.travelType = TravelType.CAR;
                } else {
                    this.travelType = RouteMapObject.getTravelTypeForDistance(this
                                    .origin.getAddress().getLatLng(), this.destination.getAddress().getLatLng(),
                            this.maxWalkingDistance);
                }
            }

            // Both the name and the tour are needed to keep the tour link. With either one
            // missing, the object is built from endpoints and travel type only, and tour stays
            // null.
            if (this.name == null || this.tourLocationModel == null) {
                return new FavouriteTourMapObject(this.origin, this.destination, this.travelType);
            }
            return new FavouriteTourMapObject(this.name, this.tourLocationModel, this.origin, this.destination,
                    this.travelType);
        }
    }

    private FavouriteTourMapObject() {
    }

    private FavouriteTourMapObject(StopoverWrapperGeoModel wrappedOrigin, StopoverWrapperGeoModel wrappedDestination,
                                   TravelType travelType) {
        super(wrappedOrigin, wrappedDestination, travelType);
    }

    private FavouriteTourMapObject(String name, Tour tourLocationModel, StopoverWrapperGeoModel wrappedOrigin, StopoverWrapperGeoModel wrappedDestination, TravelType travelType) {
        super(name, wrappedOrigin, wrappedDestination, travelType);
        this.tour = tourLocationModel;
    }

    @Override
    public final RouteMapObject clone() {
        return this.cloneFavouriteTour();
    }

    private FavouriteTourMapObject cloneFavouriteTour() {

        FavouriteTourMapObject clone;

        try {
            // Inherited shallow copy. The fallback below runs only if this throws, and it fills in
            // only name, legs and tour.
            clone = (FavouriteTourMapObject) super.clone();
        } catch (Exception e) {
            clone = new FavouriteTourMapObject();

            clone.name = this.name;
            clone.legs = cloneRouteLegList(this.legs);
            clone.tour = this.tour.clone();
        }


        return clone;
    }


}
