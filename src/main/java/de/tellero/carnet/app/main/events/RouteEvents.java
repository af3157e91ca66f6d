/*
 * Route-related event types. Most are empty markers, while the stopover events carry the affected
 * location and OnRouteChangedEvent carries a route object. The add and delete events use different
 * model types: adding takes a plain GeoModel, and deleting takes the StopoverWrapperGeoModel for
 * an existing stopover.
 */
package de.tellero.carnet.app.main.events;

import de.tellero.carnet.app.main.route.RouteMapObject;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.StopoverWrapperGeoModel;

public final class RouteEvents {

    public static final class OnUserLocationAvailableForRoute {
    }

    public static final class OnTravelTypeChangedEvent {
    }

    public static final class MaxWalkingDistanceChangedEvent {
    }

    public static final class AddStopOverEvent {
        public final GeoModel stopover;

        public AddStopOverEvent(final GeoModel stopover) {
            this.stopover = stopover;
        }
    }

    /**
     * Takes the wrapper type, not a plain GeoModel, so a stopover can be deleted only by passing
     * its wrapper object.
     */
    public static final class DeleteStopOverEvent {
        public final StopoverWrapperGeoModel stopover;

        public DeleteStopOverEvent(final StopoverWrapperGeoModel stopover) {
            this.stopover = stopover;
        }
    }

    public static final class OnRouteChangedEvent {
        private RouteMapObject routeModel;


        /**
         * Stores the route in a private field that is not exposed through any accessor shown here.
         */
        public OnRouteChangedEvent(RouteMapObject routeModel) {
            this.routeModel = routeModel;
        }
    }
    public static final class RouteUpdatedEvent {
    }

}
