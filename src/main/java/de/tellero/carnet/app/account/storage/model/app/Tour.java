/*
 * Models a saved tour: a destination Location plus an ordered list of stopover Locations, stored
 * with the name and timestamps of BaseStorageModel. It converts to map objects for display, either
 * a plain RouteMapObject or a FavouriteTourMapObject that links back to this tour, and
 * fromRouteMapObject builds a new Tour from a route. clone copies the destination and each
 * stopover. equals compares the name, createdOn, destination and the stopovers in order, on top of
 * super.equals.
 */
package de.tellero.carnet.app.account.storage.model.app;

import android.text.TextUtils;

import com.google.common.base.MoreObjects;

import de.tellero.carnet.app.account.storage.model.converter.LatLngConverter;
import de.tellero.carnet.app.main.route.FavouriteTourMapObject;
import de.tellero.carnet.app.main.route.RouteMapObject;
import de.tellero.carnet.app.main.search.model.EmptyAddress;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.IAddress;
import de.tellero.carnet.app.main.search.model.StopoverWrapperGeoModel;
import de.tellero.carnet.app.main.search.model.WrapperGeoModel;
import de.tellero.carnet.app.main.search.model.poi.StorageLocationGeoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class Tour describes a stored tour with a destination and a list of stopovers.
 */
public final class Tour extends BaseStorageModel {

    /** The destination. */
    public Location destination = null;

    /** The stopovers. */
    public List<Location> stopovers;

    /**
     * Instantiates a new tour.
     */
    private Tour() {
        super();
    }

    /*
     * Instantiates a new tour.
     */
    public Tour(String customName, long createdOn, long modifiedOn, long usedOn, Location destination, List<Location> stopOvers) {
        // The stopover list is stored by reference. Both map conversions call stopovers.size()
        // once a destination is present, so they need a non-null list.
        super(customName, createdOn, modifiedOn, usedOn);
        this.destination = destination;
        this.stopovers = stopOvers;
    }

    /**
     * Gets the destination as IAddress.
     *
     * @return the destination as IAddress or {@link EmptyAddress} as fallback
     */
    @Override
    public final IAddress getAddress() {
        if (destination != null) {
            return destination.toAddress();
        }
        return EmptyAddress.INSTANCE;
    }

    /**
     * Gets the type of the {@link Tour}.
     *
     * @return the type
     */
    @Override
    public final Type getType() {
        return Type.TOUR;
    }

    /**
     * Checks if google POI id.
     *
     * @return true, if is google POI id
     */
    public final boolean hasGooglePoiId() {
        // A null or empty poiId both count as missing because TextUtils.isEmpty is used. The
        // destination is checked first, and any single qualifying stopover is then enough to
        // return true.
        if (destination != null && "google".equals(destination.provider)
            && TextUtils.isEmpty(destination.poiId) == false) {
            return true;
        }

        // With no stopovers list, only the destination can qualify, and it already failed.
        if (stopovers == null) {
            return false;
        }

        for (Location stopover : stopovers) {
            if ("google".equals(stopover.provider)
                && TextUtils.isEmpty(stopover.poiId) == false) {
                return true;
            }
        }

        return false;
    }

    /**
     * Converts this destination object to the RouteMapObject for displaying this object on the map.
     *
     * @param userLocationTour
     *            the origin as {@link GeoModel}
     * @param maxWalkingDistanceMeters
     *            the max walking distance in meters
     * @return new {@link RouteMapObject}.
     */
    public final RouteMapObject toRouteMapObject(final GeoModel userLocationTour,
        final int maxWalkingDistanceMeters) {
        if (destination == null) {
            // Returns null rather than a map object when there is no destination, so callers must
            // handle a null result.
            return null;
        }

        // The pin name falls back to the tour's custom name when the destination's poi name is
        // null or empty. The position string is parsed into a LatLng through LatLngConverter.
        final GeoModel tourDestinationWrapperGeoModel = new WrapperGeoModel(
            GeoModel.GeoModelType.USER_DROPPED_PIN, TextUtils.isEmpty(destination.getPoiName()) ? getCustomName() : destination.getPoiName(),
                LatLngConverter.convertGeoPositionStringToLatLng(destination.position));
        final RouteMapObject.Builder routeUientityBuilder = new RouteMapObject.Builder(userLocationTour, tourDestinationWrapperGeoModel)
            .automaticTravelType(maxWalkingDistanceMeters);
        // Gives the route the same resolved name as the destination pin.
        routeUientityBuilder.name = tourDestinationWrapperGeoModel.getName();

        final RouteMapObject result = routeUientityBuilder.build();

        // Stopovers are added after build in list order. Unlike the destination, their names have
        // no fallback to the custom name.
        for (int i = 0; i < stopovers.size(); i++) {
            final GeoModel tourDestinationWaypoint = new WrapperGeoModel(GeoModel.GeoModelType.USER_DROPPED_PIN, stopovers.get(i).getPoiName(),
                    LatLngConverter.convertGeoPositionStringToLatLng(stopovers.get(i).position));
            result.addStopOver(tourDestinationWaypoint, maxWalkingDistanceMeters, true);
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * @see
     * de.tellero.carnet.app.account.storage.model.app.BaseStorageModel#delegateClone()
     */
    @Override
    public final BaseStorageModel delegateClone() {
        return clone();
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public final Tour clone() {
        Tour clone;

        try {
            // super.clone copies all fields shallowly. The fallback below copies only the
            // timestamps and isNew, and the later steps supply the rest.
            clone = (Tour) super.clone();
        } catch (CloneNotSupportedException e) {
            clone = new Tour();
            clone.modifiedOn = modifiedOn;
            clone.createdOn = createdOn;
            clone.usedOn = usedOn;
            clone.isNew = isNew;
        }

        if (destination != null) {
            // Cloning the destination and rebuilding the stopover list with cloned entries keeps
            // the copy from sharing any Location with this tour.
            clone.destination = destination.clone();
        }

        if (stopovers != null) {
            clone.stopovers = new ArrayList<>();
            for (Location location : stopovers) {
                clone.stopovers.add(location.clone());
            }
        }

        // These reassignments repeat what super.clone already did, but in the fallback path they
        // are the only place uuid and customName get copied.
        if (uuid != null) {
            clone.uuid = uuid;
        }

        if (customName != null) {
            clone.customName = customName;
        }

        return clone;
    }

    /**
     * Converts the given {@link RouteMapObject} into new Tour object.
     *
     * @param uientity
     *            the route map object to convert
     * @return the new tour object
     */
    public static Tour fromRouteMapObject(final RouteMapObject uientity) {
        // The destination is converted whole, while each stopover is first unwrapped with
        // getStopoverGeoModel. The new tour gets createdOn and modifiedOn set to the current time
        // and usedOn set to 0.
        final List<StopoverWrapperGeoModel> stopOverGeoModels = uientity.getStopOverGeoModels();
        final StopoverWrapperGeoModel destination = uientity.getDestination();

        final long currentTime = System.currentTimeMillis();
        Location destinationLocation = Location.fromGeoModel(destination);

        List<Location> locations = new ArrayList<>();
        for (StopoverWrapperGeoModel stopOver : stopOverGeoModels) {
            locations.add(Location.fromGeoModel(stopOver.getStopoverGeoModel()));
        }

        return new Tour(uientity.getName(), currentTime, currentTime, 0L, destinationLocation, locations);
    }

    /**
     * Converts this tour to a new {@link FavouriteTourMapObject} whose destination is of type
     * {@link GeoModel.GeoModelType#TOUR_FAVOURITE_DESTINATION}.
     *
     * @param userLocationTour
     *            the origin
     * @param maxWalkingDistanceMeters
     *            the max walking distance meters
     * @return the favourite tour map object
     */
    public final FavouriteTourMapObject toTourMapObject(final GeoModel userLocationTour,
        final int maxWalkingDistanceMeters) {

        if (destination == null) {
            return null;
        }
        // convert destination to storage model geo location
        StorageLocationGeoModel storageLocationGeoModel = new StorageLocationGeoModel(customName, destination);

        // Computed as stopover count plus two; for example, 3 stopovers give an index of 5 for the
        // destination wrapper.
        final int destinationIndex = stopovers.size() + 2;
        StopoverWrapperGeoModel tourDestination = new StopoverWrapperGeoModel(storageLocationGeoModel,
            GeoModel.GeoModelType.TOUR_FAVOURITE_DESTINATION, destinationIndex);

        final FavouriteTourMapObject.Builder builder = new FavouriteTourMapObject.Builder(userLocationTour, tourDestination);
        // The builder keeps a reference to this tour, not a copy, so later changes to the tour are
        // visible through the map object.
        builder.tourLocationModel = this;
        builder.name = customName;

        // The cast depends on FavouriteTourMapObject.Builder.build returning that subtype.
        final FavouriteTourMapObject result = (FavouriteTourMapObject) builder.automaticTravelType(maxWalkingDistanceMeters).build();

        for (int i = 0; i < stopovers.size(); i++) {
            // Stopovers are wrapped with the one-argument StorageLocationGeoModel constructor,
            // while the destination also received the tour's custom name.
            result.addStopOver(new StorageLocationGeoModel(stopovers.get(i)), maxWalkingDistanceMeters, true);
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * @see
     * de.tellero.carnet.app.account.storage.model.app.BaseStorageModel#toString()
     */
    @Override
    public final String toString() {
        return MoreObjects.toStringHelper(this).add("destination", destination).add("stopovers", stopovers)
            .add("customName", customName).add("createdOn", createdOn).add("modifiedOn", modifiedOn)
            .add("usedOn", usedOn).add("isNew", isNew).add("uuid", uuid).toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        } else if (super.equals(obj) == false) {
            return false;
        }

        final Tour other = (Tour) obj;

        // TextUtils.equals treats two null names as equal. Only createdOn is compared, so tours
        // that differ only in modifiedOn or usedOn can still be equal.
        if (!TextUtils.equals(customName, other.customName)) {
            return false;
        } else if (this.createdOn != other.createdOn) {
            return false;
        } else if (destination != null && other.destination == null || destination == null && other.destination != null) {
            return false;
        } else if (destination != null && !destination.equals(other.destination)) {
            return false;
        } else if (stopovers == null && other.stopovers == null) {
            return true;
        } else if (stopovers == null && other.stopovers != null || stopovers != null && other.stopovers == null) {
            return false;
        } else if (stopovers.size() != other.stopovers.size()) {
            return false;
        }

        // The comparison is by position, so the same stopovers in a different order make the tours
        // unequal.
        for (int i = 0; i < stopovers.size(); i++) {

            if (!stopovers.get(i).equals(other.stopovers.get(i))) {
                return false;
            }
        }

        return true;
    }
}
