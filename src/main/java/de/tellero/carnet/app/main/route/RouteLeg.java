/*
 * Holds one leg of a route: its two endpoints, its travel type, and the result of a route
 * calculation (waypoints, length, bounds, minutes). The calculation fields are package-private so
 * RouteManager.updateRouteLeg can fill them directly, and clearRoute resets them. Equality and
 * hashCode rest only on origin, destination and travel type, so two legs with different calculated
 * results still compare equal. clone copies the endpoints and the waypoint list, so each copy can
 * be recalculated or cleared on its own.
 */
package de.tellero.carnet.app.main.route;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

import de.tellero.carnet.app.main.search.model.StopoverWrapperGeoModel;
import de.tellero.carnet.app.main.splitview.map.model.TravelType;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

public final class RouteLeg implements RouteModel, Cloneable {

    public Type type = Type.LEG;
    StopoverWrapperGeoModel origin; //nullable
    /**
     * Null until a calculation succeeds. It is read through getWaypoints, which turns null into an
     * empty list.
     */
    List<LatLng> waypoints;
    int lengthInMeters;
    LatLngBounds latLngBounds;
    int timeToDestinationInMinutes;
    /**
     * Set true only by RouteManager.updateRouteLeg on a usable response; clearRoute sets it back
     * to false.
     */
    boolean hasCalculatedRoute = false;
    /**
     * Set through the four-argument constructor or setTravelTypeChangedByUser; nothing in this
     * class sets it back to false.
     */
    boolean isTravelTypeChangedByUser = false;
    private StopoverWrapperGeoModel destination;
    private TravelType travelType;

    private RouteLeg() {
    }

    public RouteLeg(StopoverWrapperGeoModel origin, StopoverWrapperGeoModel destination, TravelType travelType) {
        this.destination = destination;
        this.origin = origin;
        this.travelType = travelType;
    }

    public RouteLeg(StopoverWrapperGeoModel origin, StopoverWrapperGeoModel destination, TravelType travelType, boolean isTravelTypeChangedByUser) {
        this.destination = destination;
        this.origin = origin;
        this.travelType = travelType;
        this.isTravelTypeChangedByUser = isTravelTypeChangedByUser;
    }

    @Override
    public final boolean isValidForRouteCalculation() {
        // The origin must be present, but its coordinates are not checked, because RouteManager
        // falls back to another start point when the origin has no LatLng. The destination needs
        // coordinates because there is no such fallback for it.
        return this.destination != null && this.destination.getAddress().hasLatLng() && this.origin != null && this.travelType != null;
    }

    @Override
    public final StopoverWrapperGeoModel getDestination() {
        return this.destination;
    }

    @Override
    public final LatLng getDestinationLatLng() {
        // Returns null instead of throwing when the destination or its coordinates are missing;
        // RouteManager treats null as a reason to skip the leg.
        return this.destination != null && this.destination.getAddress().hasLatLng() ? this.destination.getAddress()
                .getLatLng()
                : null;
    }

    public final void setDestination(StopoverWrapperGeoModel destination) {
        Preconditions.checkArgumentNotNull(destination,
                "destination must not be null");
        this.destination = destination;
    }

    @Override
    public final LatLng getOriginLatLng() {
        return this.origin != null && this.origin.getAddress().hasLatLng() ? this.origin.getAddress()
                .getLatLng()
                : null;
    }

    public final List<LatLng> getWaypoints() {
        // The empty list returned for null is new on each call and not stored, so adding to it
        // does not change the leg.
        return this.waypoints != null ? this.waypoints : new ArrayList<LatLng>();
    }

    @Override
    public final TravelType getTravelType() {
        return this.travelType;
    }

    @Override
    public final void setTravelType(TravelType travelType) {
        this.travelType = travelType;
    }

    @Override
    public final int getLengthInMeters() {
        return this.lengthInMeters;
    }

    @Override
    public final int getTravelTimeInMinutes() {
        return this.timeToDestinationInMinutes;
    }

    @Override
    public final RouteModel.Type getType() {
        return this.type;
    }

    @Override
    public final boolean hasCalculatedRoute() {
        return this.hasCalculatedRoute;
    }

    @Override
    public final void setTravelTypeChangedByUser() {
        this.isTravelTypeChangedByUser = true;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }

        RouteLeg routeLeg = (RouteLeg) o;

        // Calculated fields are left out, so a leg compares equal before and after recalculation;
        // hashCode uses the same three fields to stay consistent with this.
        if (this.destination != null ? !this.destination.equals(
                routeLeg.destination) : routeLeg.destination != null) {
            return false;
        }
        if (this.origin != null ? !this.origin.equals(routeLeg.origin)
                : routeLeg.origin != null) {
            return false;
        }
        if (this.travelType != routeLeg.travelType) {
            return false;
        }

        return true;
    }

    @Override
    public final RouteLeg clone() {

        RouteLeg clone;
        try {
            clone = (RouteLeg) super.clone();
        } catch (CloneNotSupportedException ex) {
            clone = new RouteLeg();
            L.e(ex);
        }

        // Origin and destination are cloned, and the waypoints list is copied, so clearRoute on
        // one copy leaves the other intact.
        if (this.origin != null) {
            clone.origin = this.origin.clone();
        }
        if (this.destination != null) {
            clone.destination = this.destination.clone();
        }
        clone.waypoints = this.waypoints != null ? new ArrayList<LatLng>(this.waypoints) : null;
        clone.lengthInMeters = this.lengthInMeters;
        clone.travelType = this.travelType;
        // The bounds object is shared with the original, not copied.
        clone.latLngBounds = this.latLngBounds;
        clone.timeToDestinationInMinutes = this.timeToDestinationInMinutes;
        clone.type = this.type;

        return clone;
    }

    @Override
    public final int hashCode() {
        // Combines the same three fields that equals compares, using the usual multiplier of 31
        // and 0 for a null field.
        int result = this.destination != null ? this.destination.hashCode() : 0;
        result = 31 * result + (this.origin != null ? this.origin.hashCode() : 0);
        result = 31 * result + (this.travelType != null ? this.travelType.hashCode() : 0);
        return result;
    }

    @Override
    public final void clearRoute() {
        // Length and bounds keep their last values; only the minutes, the flag and the waypoints
        // are reset.
        this.timeToDestinationInMinutes = 0;
        this.hasCalculatedRoute = false;
        if (this.waypoints != null) {
            // Clears the list in place. A clone holds its own copy of the list, so it is not
            // affected.
            this.waypoints.clear();
        }
    }

}
