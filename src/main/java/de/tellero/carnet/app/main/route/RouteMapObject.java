package de.tellero.carnet.app.main.route;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.events.RouteEvents;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.StopoverWrapperGeoModel;
import de.tellero.carnet.app.main.splitview.map.model.TravelType;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Route class that resembles a route "object" consisting of possibly multiple {@link RouteLeg}s. This is the top-level
 * class when it comes to routes.
 */
public class RouteMapObject implements RouteModel, Cloneable {

    /**
     * Holds an ordered chain of legs where each leg's destination is the next leg's origin. A
     * LEG_TO_LPP leg is only ever put at index 0. getOrigin, getDestination and getName index into
     * legs and throw on an empty list, which the protected constructor leaves behind.
     */
    protected String name;

    protected List<RouteLeg> legs;

    protected RouteMapObject() {
        legs = new ArrayList<RouteLeg>();
    }

    RouteMapObject(StopoverWrapperGeoModel origin, StopoverWrapperGeoModel destination, TravelType travelType) {
        legs = new ArrayList<RouteLeg>();

        RouteLeg leg = new RouteLeg(origin, destination, travelType);
        legs.add(leg);
    }

    RouteMapObject(String name, StopoverWrapperGeoModel origin, StopoverWrapperGeoModel destination, TravelType travelType) {
        this(origin, destination, travelType);
        this.name = name;
    }

    /**
     * Checks whether the route has legs and at least one of them has the values required to retrieve a route
     * calculation from the backend.
     */
    @Override
    public final boolean isValidForRouteCalculation() {
        if (legs.isEmpty()) {
            return false;
        }
        for (RouteLeg leg : legs) {
            if (leg.isValidForRouteCalculation()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the name of the route. If no name is set, return the name of
     * the last leg's destination.
     */
    public final String getName() {
        if (name != null) {
            return name;
        }
        RouteLeg lastLeg = getLastLeg();
        return lastLeg.getDestination().getName();
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the destination of the route (which is the same as getting the destination of the last leg)
     */
    @Override
    public final StopoverWrapperGeoModel getDestination() {
        return getLastLeg().getDestination();
    }

    /**
     * Returns the route's destination as LatLng
     */
    @Override
    public final com.google.android.m4b.maps.model.LatLng getDestinationLatLng() {
        final GeoModel geoModel = getLastLeg().getDestination();
        com.google.android.m4b.maps.model.LatLng latLng = null;
        if (geoModel.getAddress().hasLatLng()) {
            latLng = geoModel.getAddress().getLatLng();
        }
        return latLng;
    }

    public final StopoverWrapperGeoModel getOrigin() {
        return legs.get(0).origin;
    }

    /**
     * Returns the routes origin as LatLng
     */
    @Override
    public final com.google.android.m4b.maps.model.LatLng getOriginLatLng() {
        final GeoModel geoModel = getOrigin();
        if (geoModel != null && geoModel.getAddress().hasLatLng()) {
            return geoModel.getAddress().getLatLng();
        }
        return null;
    }

    public final void setOrigin(final StopoverWrapperGeoModel origin) {
        legs.get(0).origin = origin;
    }

    public final boolean hasStopOvers() {
        return this.getStopOversCount() > 0;
    }

    /**
     * The last leg's destination is the route destination, so legs minus one are stopovers, minus
     * the LPP leg if present. Example: [LPP leg, A to B, B to C] gives 3 - 1 - 1 = 1.
     */
    public final int getStopOversCount() {
        final int count = legs.size() - 1;
        if (count > 0 && legs.get(0).type == Type.LEG_TO_LPP) {
            return count - 1;
        }
        return count;
    }

    /**
     * Returns whether the route contains a leg from LPP to a given POI/Address
     */
    public final boolean hasLastParkingPositionLeg() {
        // A lone leg typed LEG_TO_LPP does not count; at least one leg must follow it.
        if (legs.size() < 2) return false;
        return (legs.get(0).type == Type.LEG_TO_LPP);
    }

    public final boolean hasOrigin() {
        return getOrigin() != null;
    }

    /**
     * Adds the last parking position as first stopover to this route.
     *
     * @param maxWalkableDistanceInMeters Maximum walkable distance in meters. Used to evaluate the new legs
     *                                    {@link de.tellero.carnet.app.main.splitview.map.model.TravelType}
     */
    public final void addLastParkingPositionStopOver(final GeoModel lastParkingPosition,
                                                     final int maxWalkableDistanceInMeters) {

        addLastParkingPositionStopOver(lastParkingPosition, maxWalkableDistanceInMeters, true);
    }

    public final void addLastParkingPositionStopOver(final GeoModel lastParkingPosition,
                                                     final int maxWalkableDistanceInMeters,
                                                     boolean fireEvent) {
        if (hasLastParkingPositionLeg()) {
            L.w("Route already contains leg to LPP");
            return;
        }

        final GeoModel.GeoModelType type = lastParkingPosition.getType();
        if (type != GeoModel.GeoModelType.LAST_PARKING_POSITION) {
            L.w("Type must be LAST_PARKING_POSITION. Use addStopover() for normal stopovers instead.");
            return;
        }

        // Splits leg 0 so it ends at the parking position, and inserts the remainder at index 1.
        // The wrapper gets index 1 and updateStopoverIndices is not called here.
        addStopOverToLeg(this.legs.get(0),
                new StopoverWrapperGeoModel(lastParkingPosition, GeoModel.GeoModelType.LAST_PARKING_POSITION, 1),
                maxWalkableDistanceInMeters, Type.LEG_TO_LPP, true, true, fireEvent);
    }

    /**
     * Adds a Stopover to this route.
     *
     * @param maxWalkableDistanceInMeters Maximum walkable distance in meters. Used to evaluate the new legs
     *                                    {@link de.tellero.carnet.app.main.splitview.map.model.TravelType}
     * @param keepDestinationType         If set to true, leaves the destination of the current last leg unchanged
     */
    public final void addStopOver(final GeoModel stopover, final int maxWalkableDistanceInMeters,
                                  final boolean keepDestinationType) {

        if (stopover == null) {
            L.w("Stopover must not be null");
            return;
        }

        final GeoModel.GeoModelType type = stopover.getType();
        if (type == GeoModel.GeoModelType.LAST_PARKING_POSITION) {
            L.w("Stopover type can't be LAST_PARKING_POSITION. Use addLastParkingPositionStopOver instead.");
            return;
        }

        // Example: two non-LPP legs give index 2. updateStopoverIndices below renumbers all
        // wrappers anyway.
        final int stopoverIndex = this.getLegsWithoutLastParkingPosition().size();
        final StopoverWrapperGeoModel stopOverWrapperGeoModel = new StopoverWrapperGeoModel(stopover, GeoModel.GeoModelType.TOUR_STOPOVER, stopoverIndex);

        addStopOverToLeg(getLastLeg(), stopOverWrapperGeoModel, maxWalkableDistanceInMeters, Type.LEG, false, keepDestinationType, false);
        this.updateStopoverIndices();
    }

    private void addStopOverToLeg(final RouteLeg leg,
                                  final StopoverWrapperGeoModel stopover,
                                  final int maxWalkableDistanceInMeters, final Type type,
                                  final boolean addBeginning,
                                  final boolean keepDestinationType,
                                  boolean fireEvent) {

        if (leg == null) {
            return;
        }

        // Add new leg to the route
        RouteLeg newLeg = new RouteLeg(stopover, leg.getDestination(), leg.getTravelType(), leg.isTravelTypeChangedByUser);

        // The existing leg now ends at the stopover
        leg.type = type;
        leg.setDestination(stopover);
        leg.setTravelType(TravelType.CAR); // for now, set to default car: may be changed in #updateTravelTypeForLegs() call

        if (addBeginning) {
            // Insert the new leg right after the first leg
            legs.add(1, newLeg);
        } else {
            // Else simply the end of the leg list
            legs.add(newLeg);
        }

        // Update the travel types accordingly
        updateTravelTypeForLegs(maxWalkableDistanceInMeters);

        // Remove the old route
        this.clearRoute();

        if (!keepDestinationType) {
            // Mark the destination of the last leg as the tour destination
            getLastLeg().getDestination().setType(GeoModel.GeoModelType.TOUR_DESTINATION);
        }

        if (fireEvent) {
            // The route-changed event is posted for every kind of leg; only the interaction mode
            // is left alone for an LPP leg.
            if (type != Type.LEG_TO_LPP) {
                // Send event to set correct InteractionMode. If this is a LPP leg, don't change it
                EventBus.getDefault().post(new Main.ChangeInteractionModeEvent(Main.InteractionMode.ROUTE_TO_CONTEXT_MODEL));
            }
            // Send update event
            EventBus.getDefault().post(new RouteEvents.OnRouteChangedEvent(this));
        }
    }

    /**
     * Looks for a valid origin LatLng to use in case the leg's origin
     * has no LatLng
     *
     * @param invalidLeg The leg with the invalid origin
     * @return Returns a valid origin LatLng if available, otherwise null
     */
    public final LatLng getFallbackOriginLatLngForInvalidLeg(final RouteLeg invalidLeg) {
        // Try to find a good fallback origin LatLng by iterating the legs
        // backwards until a valid origin LatLng is found
        int indexOfLeg = invalidLeg.getDestination().getIndexInTour();
        // Uses the destination's index in the tour as a leg index. It must be smaller than
        // legs.size() or get() throws. Index 0 has no earlier leg to fall back to.
        if (indexOfLeg == 0) {
            return null;
        }
        // Walks back from that leg, starting with the leg itself, down to leg 0.
        while (indexOfLeg >= 0) {
            if (legs.get(indexOfLeg).getOriginLatLng() != null) {
                return legs.get(indexOfLeg).getOriginLatLng();
            }
            indexOfLeg--;
        }
        return null;
    }

    public final void deleteStopOver(final StopoverWrapperGeoModel stopoverGeoModel, final int maxWalkableDistanceInMeters) {
        if (!hasStopOvers()) {
            return;
        }

        int indexInTourArray = stopoverGeoModel.getIndexInTour();
        // -1 marks a wrapper that is not part of the tour; nothing is removed, but route data,
        // travel types and indices are still refreshed.
        if (indexInTourArray != -1) {
            deleteStopOverAtIndex(indexInTourArray);
        }
        clearRoute();
        this.updateTravelTypeForLegs(maxWalkableDistanceInMeters);
        this.updateStopoverIndices();

        // Change type of GeoModel visually
        getLastLeg().getDestination().setType(GeoModel.GeoModelType.TOUR_DESTINATION);
    }

    public final void deleteLastParkingPositionLeg(final int maxWalkableDistanceInMeters) {
        // get(0) throws on an empty leg list.
        if (getLegs().get(0).type != Type.LEG_TO_LPP) {
            L.w("Route doesn't contain LPP leg");
            return;
        }
        if (this.getLegs().size() < 2) {
            L.w("Route doesn't contain enough legs to remove LPP");
            return;
        }
        deleteStopOverAtIndex(0);
        clearRoute();
        this.updateTravelTypeForLegs(maxWalkableDistanceInMeters);
        getLastLeg().getDestination().setType(GeoModel.GeoModelType.TOUR_DESTINATION);
        this.updateStopoverIndices();
        EventBus.getDefault().post(new RouteEvents.OnRouteChangedEvent(this));
    }

    /**
     * Merges the leg at indexToDelete with the one after it. Example: A to B, B to C with index 0
     * becomes A to C, using the second leg's travel type and user flag. The last leg is simply
     * dropped.
     */
    private void deleteStopOverAtIndex(final int indexToDelete) {
        final RouteLeg currentLeg = legs.get(indexToDelete);

        // Check if the leg to be deleted is the final route leg
        if (indexToDelete == legs.size() - 1) {
            // ... then there's no next leg. So, remove the last leg.
            legs.remove(currentLeg);
        } else {
            // Else, there's a next leg: Get both old legs and create a new one out of them...
            final RouteLeg nextLeg = legs.get(indexToDelete + 1);
            // ...and create new leg with destination of nextLeg
            final RouteLeg newLeg = new RouteLeg(currentLeg.origin, nextLeg.getDestination(), nextLeg.getTravelType(), nextLeg.isTravelTypeChangedByUser);
            // ...remove both old legs and insert the new leg
            legs.remove(nextLeg);
            legs.remove(currentLeg);
            // Inserted after both removals, so indexToDelete points at the right slot.
            legs.add(indexToDelete, newLeg);
        }
    }

    /**
     * Re-arrange the stopover in a chosen order
     *
     * @param fromIndexInStopoverArray The index where the re-arranged item has its origin
     * @param toIndexInStopoverArray   The index where the re-arranged item is to be moved to
     */
    public final void changeStopoverOrder(int fromIndexInStopoverArray, int toIndexInStopoverArray) {
        // 1. Skip the LPP Leg if available
        if (legs.get(0).type == Type.LEG_TO_LPP) {
            // Stopover positions exclude the LPP leg, so both are shifted by one to become leg
            // indices.
            fromIndexInStopoverArray++;
            toIndexInStopoverArray++;
        }

        // Ordered so that from is never greater than to; moving forward and moving back give the
        // same swap.
        if (fromIndexInStopoverArray > toIndexInStopoverArray) {
            int temp = toIndexInStopoverArray;
            toIndexInStopoverArray = fromIndexInStopoverArray;
            fromIndexInStopoverArray = temp;
        }

        // 2. Swap the destinations of the legs at both positions
        final RouteLeg legFrom = legs.get(fromIndexInStopoverArray);
        final RouteLeg legTo = legs.get(toIndexInStopoverArray);

        StopoverWrapperGeoModel oldDestination = legFrom.getDestination();
        StopoverWrapperGeoModel newDestination = legTo.getDestination();

        final TravelType oldTravelType = legFrom.getTravelType();
        final TravelType newTravelType = legTo.getTravelType();

        final boolean oldChangedByUser = legFrom.isTravelTypeChangedByUser;
        final boolean newChangedByUser = legTo.isTravelTypeChangedByUser;

        // 3. Set the destinations and travelTypes for the two legs we're changing
        legFrom.setDestination(newDestination);
        legFrom.setTravelType(newTravelType);
        legFrom.isTravelTypeChangedByUser = newChangedByUser;

        legTo.setDestination(oldDestination);
        if (toIndexInStopoverArray > fromIndexInStopoverArray) {
            legs.get(fromIndexInStopoverArray + 1).origin = newDestination;
            legTo.origin = legs.get(toIndexInStopoverArray - 1).getDestination();
        }
        legTo.setTravelType(oldTravelType);
        legTo.isTravelTypeChangedByUser = oldChangedByUser;

        // 4. Set new leg origin for leg that follows the "toIndexInStopoverArray"
        toIndexInStopoverArray++;
        // When to was the last leg there is no following leg to relink.
        if (legs.size() > toIndexInStopoverArray) {
            final RouteLeg legAfter = legs.get(toIndexInStopoverArray);
            legAfter.origin = oldDestination;
        }
        // 5. Make sure the new order is also updated
        updateStopoverIndices();
    }

    /**
     * Updates the travel type for all legs of route whose travel type wasn't changed by the user.
     */
    public final void updateTravelTypeForLegs(final int maxWalkableDistanceInMeters) {
        for (RouteLeg leg : legs) {
            // Legs whose travel type the user chose are left unchanged.
            if(!leg.isTravelTypeChangedByUser) {
                LatLng originLatLng = leg.getOriginLatLng();
                // A leg without an origin position borrows one from an earlier leg. If none is
                // found, getTravelTypeForDistance returns CAR.
                if (originLatLng == null) {
                    originLatLng = getFallbackOriginLatLngForInvalidLeg(leg);
                }
                final TravelType travelType = getTravelTypeForDistance(originLatLng, leg.getDestinationLatLng(), maxWalkableDistanceInMeters);
                leg.setTravelType(travelType);
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public final List<RouteLeg> getLegs() {
        return legs;
    }

    public final List<RouteLeg> getLegsWithoutLastParkingPosition() {
        // A new list each call; this local shadows the field.
        List<RouteLeg> legs = new ArrayList<RouteLeg>();
        for (RouteLeg leg : this.legs) {
            if (leg.type == Type.LEG_TO_LPP) {
                continue;
            }
            legs.add(leg);
        }
        return legs;
    }

    /**
     * Returns all stopovers of this route (not including any possible Last Parking Position)
     */
    private List<RouteLeg> getStopOvers() {
        List<RouteLeg> stopovers = new ArrayList<RouteLeg>();
        int legsStartIndex = this.hasLastParkingPositionLeg() ? 1 : 0;
        // Stops before the last leg, whose destination is the route destination and not a
        // stopover.
        for (int index = legsStartIndex; index < legs.size() - 1; index++) {
            final RouteLeg leg = legs.get(index);
            stopovers.add(leg);
        }
        return stopovers;
    }

    /**
     * Returns only the stopover geo models (not including origin or destination)
     */
    public final List<StopoverWrapperGeoModel> getStopOverGeoModels() {
        List<StopoverWrapperGeoModel> stopovers = new ArrayList<StopoverWrapperGeoModel>();
        for (RouteModel leg : getStopOvers()) {
            stopovers.add(leg.getDestination());
        }
        return stopovers;
    }

    /**
     * Returns the stopovers and the final destination
     */
    public final List<StopoverWrapperGeoModel> getStopoversAndDestination() {
        final List<StopoverWrapperGeoModel> stopovers = new ArrayList<StopoverWrapperGeoModel>();
        for (RouteModel leg : getStopOvers()) {
            stopovers.add(leg.getDestination());
        }
        stopovers.add(getLastLeg().getDestination());
        return stopovers;
    }

    public final List<StopoverWrapperGeoModel> getAllWrappedGeoModels() {
        // Order is origin, stopovers, destination, and updateStopoverIndices numbers wrappers in
        // exactly this order. The LPP wrapper is not included.
        List<StopoverWrapperGeoModel> wrappedGeoModels = getStopOverGeoModels();
        wrappedGeoModels.add(getLastLeg().getDestination()); // destination
        if (hasOrigin()) {
            wrappedGeoModels.add(0, getOrigin()); // origin
        }
        return wrappedGeoModels;
    }


    /**
     * Checks whether the given GeoModel is wrapped by the destination of the last leg
     */
    public final boolean isLastStopover(final GeoModel geoModel) {
        final StopoverWrapperGeoModel stopover = getLastLeg().getDestination();
        return stopover.getStopoverGeoModel() != null && stopover.getStopoverGeoModel().equals(geoModel);
    }

    public final LatLngBounds getRouteBoundary() {

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        // Add all points of all legs to a LatLngBounds object
        for (RouteModel leg : legs) {
            if (leg.getDestinationLatLng() != null) {
                builder.include(leg.getDestinationLatLng());
            }
            if (leg.getOriginLatLng() != null) {
                builder.include(leg.getOriginLatLng());
            }
        }

        // Include the waypoints of all legs as well
        List<LatLng> waypoints = new ArrayList<LatLng>();
        for (RouteLeg leg : legs) {
            waypoints.addAll(leg.getWaypoints());
        }
        for (LatLng latLng : waypoints) {
            builder.include(latLng);
        }

        // LatLngBounds.Builder.build() throws when no point was included, e.g. when no leg has any
        // position or waypoint.
        return builder.build();
    }

    /**
     * Returns the travel time in minutes of the whole route.
     */
    @Override
    public final int getTravelTimeInMinutes() {
        // A plain int sum over all legs; the same holds for getLengthInMeters.
        int travelTime = 0;
        for (RouteModel leg : legs) {
            travelTime += leg.getTravelTimeInMinutes();
        }
        return travelTime;
    }

    /**
     * Clears all the route data of all included legs
     */
    @Override
    public final void clearRoute() {
        for (RouteModel leg : legs) {
            leg.clearRoute();
        }
    }

    /**
     * @return returns the travel type of the route. If no stopovers are added, the travelType of the first leg
     * is returned. If stopovers are added, travelType of the route is CAR.
     */
    @Override
    public final TravelType getTravelType() {
        // Example: a single leg typed PEDESTRIAN makes the route PEDESTRIAN. Any stopover makes it
        // CAR.
        if (!hasStopOvers() && legs.size() > 0) {
            return legs.get(0).getTravelType();
        }
        return TravelType.CAR;
    }

    /**
     * Sets the travelType on all legs
     */
    @Override
    public final void setTravelType(final TravelType type) {
        for (RouteLeg leg : legs) {
            leg.setTravelType(type);
        }
    }

    // Does nothing for a whole route
    @Override
    public final void setTravelTypeChangedByUser() {}

    /**
     * Returns the total length in meters of the whole route.
     */
    @Override
    public final int getLengthInMeters() {
        int length = 0;
        for (RouteModel leg : legs) {
            length += leg.getLengthInMeters();
        }
        return length;
    }

    /**
     * Returns the leg type
     */
    @Override
    public final Type getType() {
        return Type.ROUTE;
    }

    /**
     * Iterates over all legs and checks if at least one route finally has valid route info.
     */
    @Override
    public final boolean hasCalculatedRoute() {
        for (RouteLeg leg : legs) {
            if (leg.hasCalculatedRoute()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Iterates over all legs and checks if at least one car leg
     * has a calculated route.
     */
    public final boolean hasAnyDrivingLegsWithRouteInfo() {
        for (RouteLeg leg : legs) {
            if (leg.getTravelType() == TravelType.CAR
                    && leg.hasCalculatedRoute()) {
                return true;
            }
        }
        return false;
    }

    private RouteLeg getLastLeg() {
        return legs.get(legs.size() - 1);
    }

    /**
     * Determines whether car or walking should be allowed to reach the destination. Used to determine
     * the {@link de.tellero.carnet.app.main.splitview.map.model.TravelType} for the route automatically.
     */
    static TravelType getTravelTypeForDistance(final LatLng start, final LatLng end, final int maxWalkableDistance) {
        // Missing positions default to CAR.
        if (start == null || end == null) {
            return TravelType.CAR;
        }

        // The distance is truncated to whole meters, and a distance equal to the limit counts as
        // walkable. With a limit of 500, 500.9 m becomes 500 and gives PEDESTRIAN, while 501 m
        // gives CAR.
        final int distanceInMeters = (int) MapUtils.getDistanceBetweenTwoPointsInMeter(start, end);
        return distanceInMeters > maxWalkableDistance ? TravelType.CAR : TravelType.PEDESTRIAN;
    }

    private void updateStopoverIndices() {
        List<StopoverWrapperGeoModel> wrappers = getAllWrappedGeoModels();
        // Example: origin 0, two stopovers 1 and 2, destination 3. Without an origin, numbering
        // starts at the first stopover.
        for (int i = 0; i < wrappers.size(); i++) {
            wrappers.get(i).setIndexInTour(i);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RouteMapObject that = (RouteMapObject) o;

        return legs.equals(that.legs);
    }

    @Override
    public int hashCode() {
        return legs.hashCode();
    }

    @Override
    public RouteMapObject clone() {
        RouteMapObject copy;
        try {
            // super.clone() copies fields shallowly, so legs is replaced below with a list of
            // cloned legs. Changing a copy's legs then leaves this route untouched.
            copy = (RouteMapObject) super.clone();
        }
        catch (Exception e) {
            // If cloning fails, a fresh object is built, carrying over only the name.
            copy = new RouteMapObject();
            copy.name = this.name;
        }
        copy.legs = cloneRouteLegList(this.legs);
        return copy;
    }

    protected static List<RouteLeg> cloneRouteLegList(List<RouteLeg> originalLegList) {
        List<RouteLeg> clonedList = new ArrayList<RouteLeg>();
        for (RouteLeg orgLeg : originalLegList) {
            clonedList.add(orgLeg.clone());
        }
        return clonedList;
    }

    public static class Builder {

        boolean isAutomaticTravelType = false;
        TravelType travelType;
        int maxWalkingDistance;
        public String name;

        StopoverWrapperGeoModel origin;
        StopoverWrapperGeoModel destination;

        /**
         * The origin gets tour index 0 and the destination index 1. A null origin leaves the first
         * leg without an origin, and hasOrigin() returns false.
         */
        public Builder(final GeoModel origin, final GeoModel destination) {
            if (origin != null) {
                this.origin = new StopoverWrapperGeoModel(origin, GeoModel.GeoModelType.TOUR_ORIGIN, 0);
            }
            this.destination = new StopoverWrapperGeoModel(destination, GeoModel.GeoModelType.TOUR_DESTINATION, 1);
        }

        public Builder(final GeoModel origin, final StopoverWrapperGeoModel destinationWrapper) {
            if (origin != null) {
                this.origin = new StopoverWrapperGeoModel(origin, GeoModel.GeoModelType.TOUR_ORIGIN, 0);
            }
            this.destination = destinationWrapper;
        }

        /**
         * Use automatic travel type for the route calculation. CAR or PEDESTRIAN is then set based on the legs distance.
         *
         * @param maxWalkableDistance Maximum walkable distance in meters to evaluate the new legs travel type
         */
        public final Builder automaticTravelType(final int maxWalkableDistance) {
            isAutomaticTravelType = true;
            this.maxWalkingDistance = maxWalkableDistance;
            return this;
        }

        public RouteMapObject build() {
            // The travel type is computed only when automatic mode is on or no type was set, and
            // both ends exist; every other case yields CAR. A missing LatLng also gives CAR.
            if ((travelType == null || isAutomaticTravelType) && origin != null && destination != null) {
                travelType = RouteMapObject.getTravelTypeForDistance(origin.getAddress().getLatLng(), destination.getAddress().getLatLng(), maxWalkingDistance);
            } else {
                travelType = TravelType.CAR;
            }
            return name != null ? new RouteMapObject(name, origin, destination, travelType) : new RouteMapObject(origin, destination, travelType);
        }
    }

}
