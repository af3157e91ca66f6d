/*
 * Keeps the one current route in routeObject and drives its calculation. createNewRouteObject and
 * setRouteObject store a route, post a ChangeInteractionModeEvent and call retrieveRoute. That
 * method checks validity, login and demo mode before retrieveRouteAsync asks DirectionsService for
 * each leg and writes the response into it. Main-thread EventBus handlers recalculate on route,
 * walking-distance and route-option changes, and drop the route when route mode ends. Dropping it
 * cancels a queued RouteUpdatedEvent and re-adds the persistent markers the route covered.
 * initialize must run first, because it fills every service field.
 */
package de.tellero.carnet.app.main.route;

import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.analytics.AnalyticsEvent;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.features.Feature;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.events.MapEvents;
import de.tellero.carnet.app.main.events.RouteEvents;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.StopoverWrapperGeoModel;
import de.tellero.carnet.app.main.search.model.poi.StorageTourGeoModel;
import de.tellero.carnet.app.main.splitview.map.model.CalculateRouteResponse;
import de.tellero.carnet.app.main.splitview.map.service.DirectionsService;
import de.tellero.carnet.app.persnavi.personalization.base.events.PersonalizationEvents;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.NaviUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RouteManager {

    /**
     * Receives the same object that was passed in, whether or not it was calculated; retrieveRoute
     * calls it even when calculation is refused.
     */
    public interface RouteCalculationCallback<T extends RouteModel> {
        void onRouteCalculationFinished(T result);
    }

    Demonstrator demonstrator;
    LocationManager locationManager;
    DataSyncManager dataSyncManager;
    AccountManager accountManager;
    NaviUtils naviUtils;
    AppPreferences_ appPreferences;
    DirectionsService directionsService;
    AnalyticsManager analyticsManager;


    /**
     * The run-time data structure for the current route to be calculated
     */
    public RouteMapObject routeObject;


    final void initialize() {
        // Must run before any other method, since the service fields above start as null and are
        // set only here.
        Injector.INSTANCE.getAppComponent().inject(this);
    }

    /**
     * Encapsulations of EventBus-Subscriptions
     */

    //region Section: Event handling

    /**
     * Deletes the route information when the interaction mode changes to something other than route mode
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Main.ChangeInteractionModeEvent event) {
        Main.InteractionMode mode = event.interactionMode;
        if (!mode.isRouteMode()) {
            this.deleteRouteInformation();
        }
    }

    /**
     * Recalculates the current route when personalization syncs route options
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalizationEvents.PersonalizationSyncStartedEvent event) {
        // Only route-option syncs matter here. The route is recalculated both when such a sync
        // starts and when it finishes.
        if (event.contentType == PersonalizationEvents.UpdateContentType.UPDATE_ROUTE_OPTIONS) {
            RouteMapObject routeMapObject = this.routeObject;
            if (routeMapObject != null) {
                this.updateCurrentRoute(routeMapObject);
            }
        }
    }

    /**
     * Priority 1 makes EventBus deliver this event here before it reaches subscribers of lower
     * priority in the same thread mode.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalizationEvents.PersonalizationSyncFinishedEvent event) {
        if (event.contentType == PersonalizationEvents.UpdateContentType.UPDATE_ROUTE_OPTIONS) {
            RouteMapObject routeMapObject = this.routeObject;
            if (routeMapObject != null) {
                this.updateCurrentRoute(routeMapObject);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RouteEvents.OnRouteChangedEvent event) {
        RouteMapObject routeMapObject = this.routeObject;
        if (routeMapObject != null) {
            this.updateCurrentRoute(routeMapObject);
        }
    }

    /**
     * Updates the travel types of the legs and recalculates the route when the maximum walking distance has changed
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RouteEvents.MaxWalkingDistanceChangedEvent event) {
        if (this.routeObject != null) {
            // Leg travel types are recomputed from the new limit first, so the recalculation below
            // requests routes for the updated types.
            this.routeObject.updateTravelTypeForLegs(this.naviUtils.getMaxWalkingDistanceInMeters());
            // Calls retrieveRouteAsync directly, so the validity, login and demo-mode checks of
            // retrieveRoute are not applied here.
            this.retrieveRouteAsync(this.routeObject, null, false);
        }
    }

    //endregion Section: Event handling

    /**
     * Encapsulation of creating new route
     */

    public final void createNewRouteTo(GeoModel selectedLocationGeoModel, Main.InteractionMode context) {
        this.analyticsManager.fireActionEvent(AnalyticsEvent.CreateRoute);

        // Without a known device position, the origin is passed to the Builder as null.
        GeoModel origin = this.locationManager.hasCurrentLocation() ? this.locationManager
                .getCurrentDevicePositionGeoModel() : null;
        RouteMapObject newRouteMapObject = new RouteMapObject.Builder(origin, selectedLocationGeoModel)
                .automaticTravelType(this.naviUtils.getMaxWalkingDistanceInMeters()).build();

        Feature lppFeature = this.dataSyncManager.getCurrentVehicle().getMetadata()
                .getFeatureLastParkingPosition();
        // The last-parking-position stopover is added before the route is stored, so the first
        // calculation already includes it.
        if (this.canAddLegToLpp(lppFeature, context, selectedLocationGeoModel)) {
            newRouteMapObject.addLastParkingPositionStopOver(this.locationManager
                            .getLastParkingPositionGeoModel(), this.naviUtils.getMaxWalkingDistanceInMeters(),
                    false);
        }

        this.createNewRouteObject(newRouteMapObject, context);
    }

    /**
     * Encapsulation of creating new route
     */
    public final RouteMapObject createRouteMapObject(GeoModel destinationGeoModel) {
        this.analyticsManager.fireActionEvent(AnalyticsEvent.CreateRoute);

        RouteMapObject newRouteMapObject;
        Feature lppFeature = this.dataSyncManager.getCurrentVehicle().getMetadata()
                .getFeatureLastParkingPosition();
        // A saved tour brings its own legs through toRouteMapObject, which may return null. Every
        // other type becomes a direct route from the device position.
        if (destinationGeoModel.getType() == GeoModel.GeoModelType.FAVORITE_TOUR) {
            newRouteMapObject = ((StorageTourGeoModel) destinationGeoModel).getModel()
                    .toRouteMapObject(this.locationManager.getCurrentDevicePositionGeoModel(),
                            this.naviUtils.getMaxWalkingDistanceInMeters());

            // The null check keeps a failed tour conversion away from canAddLegToLpp; a null
            // result is returned to the caller as it is.
            if (newRouteMapObject != null
                    && this.canAddLegToLpp(lppFeature,
                    Main.InteractionMode.ROUTE_TO_CONTEXT_MODEL,
                    newRouteMapObject.getDestination())) {
                newRouteMapObject.addLastParkingPositionStopOver(this.locationManager
                                .getLastParkingPositionGeoModel(),
                        this.naviUtils.getMaxWalkingDistanceInMeters(), false);
            }
        } else {
            newRouteMapObject = new RouteMapObject.Builder(this.locationManager
                    .getCurrentDevicePositionGeoModel(), destinationGeoModel)
                    .automaticTravelType(this.naviUtils.getMaxWalkingDistanceInMeters()).build();

            if (this.canAddLegToLpp(lppFeature, Main.InteractionMode.ROUTE_TO_CONTEXT_MODEL,
                    destinationGeoModel)) {
                newRouteMapObject.addLastParkingPositionStopOver(this.locationManager
                                .getLastParkingPositionGeoModel(),
                        this.naviUtils.getMaxWalkingDistanceInMeters(), false);
            }
        }

        // Unlike createNewRouteTo, this only returns the object; it is not stored as routeObject
        // and not calculated.
        return newRouteMapObject;
    }

    public final boolean canAddLegToLpp(Feature lastParkingPositionFeature,
                                        Main.InteractionMode context,
                                        GeoModel destinationGeoModel) {
        // All four conditions must hold. Example: with the feature enabled and a stored parking
        // position, routing to a search result gives true. Routing to the parking position itself,
        // or in ROUTE_TO_LAST_PARKING_POSITION mode, gives false, so the parking spot is never
        // added as a stopover on the way to itself.
        return lastParkingPositionFeature.isEnabledAndAvailable()
                && this.locationManager.hasLastParkingPosition()
                && context != Main.InteractionMode.ROUTE_TO_LAST_PARKING_POSITION
                && destinationGeoModel.getType() != GeoModel.GeoModelType.LAST_PARKING_POSITION;
    }

    /**
     * Encapsulation of creating new route
     */
    public final void createNewRouteObject(RouteMapObject newRouteMapObject,
                                           Main.InteractionMode context) {
        if (this.routeObject != null) {
            // If the destination is already on the current route, that route is kept and the map
            // only zooms to it; the new object is discarded.
            if (this.isGeoModelPartOfRoute(newRouteMapObject.getDestination())) {
                L.d(
                        "Calculation of route is rejected, because destination is already part of the route.");
                EventBus.getDefault().post(new MapEvents.ZoomToRouteEvent());
                return;
            } else {
                L.d(
                        "create new route but still in RouteMode. Delete previous route and restore MapMarkerState");
                // Deleting first cancels the old route's pending update and restores its
                // persistent markers before the route is replaced.
                this.deleteRouteInformation();
            }
        }
        // Stored before the mode event and the calculation, because event handlers and
        // retrieveRouteForLeg read routeObject.
        this.routeObject = newRouteMapObject;
        //Change UI
        EventBus.getDefault().post(new Main.ChangeInteractionModeEvent(context));
        //Calculation
        this.retrieveRoute(this.routeObject, null, false);
    }

    /**
     * Update and recalculate the current route
     */
    private void updateCurrentRoute(RouteMapObject currentRouteObject) {
        this.routeObject = currentRouteObject;
        // With no destination coordinates, the old result is cleared and listeners are told, so no
        // stale line stays on the map. retrieveRoute still runs and decides on its own whether to
        // calculate.
        if (this.routeObject.getDestinationLatLng() == null) {
            this.resetCurrentRoute();
        }
        //Calculation
        this.retrieveRoute(this.routeObject, null, false);
    }

    /**
     * reset current route, when the destination is incomplete
     */
    private void resetCurrentRoute() {
        if (this.routeObject == null) {
            return;
        }
        this.routeObject.clearRoute();
        EventBus.getDefault().post(new RouteEvents.RouteUpdatedEvent());
    }

    /**
     * Encapsulate calculation for a tour route object
     */
    public final void retrieveRoute(RouteMapObject maybeTourRouteObject, RouteCalculationCallback<RouteMapObject> callback, boolean suppressRouteUpdatedEvent) {
        boolean isPreconditionsMet = this.isRouteCalculationAllowed(
                maybeTourRouteObject);
        // A refused calculation still informs the callback with the unchanged object, so a caller
        // waiting on it gets an answer. No RouteUpdatedEvent is posted in this case.
        if (!isPreconditionsMet) {
            L.w("route calculation is not allowed!");
            this.informCallback(callback, maybeTourRouteObject);
        } else {
            this.retrieveRouteAsync(maybeTourRouteObject, callback, suppressRouteUpdatedEvent);
        }
    }

    void retrieveRouteAsync(final RouteMapObject currentRouteObject,
                            final RouteCalculationCallback<RouteMapObject> callback, boolean suppressRouteUpdatedEvent) {

        // Each leg's response is used as soon as calculateRoute returns, and the callback fires
        // only after the loop over all legs.
        this.analyticsManager.fireRouteEvent();

        // Iterates over a copy of the leg list, so changes to the route's own list during the loop
        // do not disturb the iteration.
        ArrayList<RouteLeg> legs = new ArrayList<>(
                currentRouteObject.getLegs());
        for (RouteLeg leg : legs) {
            // Per-leg events are suppressed, so that one RouteUpdatedEvent is posted for the whole
            // route instead of one per leg.
            this.retrieveRouteForLeg(leg, null, true);
        }

        this.informCallback(callback, currentRouteObject);
        // The task id matches the cancelAll in deleteRouteInformation, so an update that is still
        // queued is dropped when the route is deleted.
        if (!suppressRouteUpdatedEvent) {
            // Posted from the main thread: the route panel that the mode change builds there (an
            // event queued behind the caller's) is then registered for it.
            UiThreadExecutor.runTask("BACKGROUND_TASK_ROUTE", () -> EventBus.getDefault().post(new RouteEvents.RouteUpdatedEvent()), 0L);
        }
    }

    /**
     * Encapsulate calculation per leg
     */
    public void retrieveRouteForLegAsync(final RouteLeg routeLeg, final RouteCalculationCallback<RouteLeg> callback, boolean suppressRouteUpdatedEvent) {
        // Clearing first means that if the leg is skipped below or the response is invalid, the
        // leg shows no calculated route instead of the previous one.
        routeLeg.clearRoute();
        this.retrieveRouteForLeg(routeLeg, callback, suppressRouteUpdatedEvent);
    }

    private void retrieveRouteForLeg(RouteLeg routeLeg, final RouteCalculationCallback<RouteLeg> callback, boolean suppressRouteUpdatedEvent) {

        // A leg without destination coordinates, or without any usable start, is left as it is,
        // and the callback is not called.
        if (routeLeg.getDestinationLatLng() == null) {
            return;
        }
        LatLng start = routeLeg.getOriginLatLng();

        if (start == null && this.routeObject != null) {
            // An origin without coordinates is replaced by a point the current route supplies for
            // this leg; when no route is stored, there is no fallback.
            start = this.routeObject.getFallbackOriginLatLngForInvalidLeg(routeLeg);
        }
        if (start == null) {
            return;
        }

        // updateRouteLeg handles a null or invalid response by clearing the leg.
        CalculateRouteResponse response = this.directionsService
                .calculateRoute(start, routeLeg.getDestinationLatLng(), routeLeg.getTravelType());
        RouteManager.updateRouteLeg(response, routeLeg);
        this.informCallback(callback, routeLeg);

        if (!suppressRouteUpdatedEvent) {
            EventBus.getDefault().post(new RouteEvents.RouteUpdatedEvent());
        }
    }

    /**
     * Encapsulate calculation for an known route map object
     */
    public final void setRouteObject(RouteMapObject routeObject, Main.InteractionMode context) {
        // Unlike createNewRouteObject, this neither checks for a duplicate destination nor calls
        // deleteRouteInformation before replacing the current route.
        this.routeObject = routeObject;
        //Change UI
        EventBus.getDefault().post(new Main.ChangeInteractionModeEvent(context));
        //Calculation
        this.retrieveRoute(routeObject, null, false);
    }

    public final boolean isLastParkingPositionPartOfRoute() {
        if (this.routeObject == null) {
            return false;
        }

        // Only the two ends are checked; a last parking position added as an intermediate stopover
        // is not found here. The destination is expected to be non-null.
        return this.routeObject.getDestination().getType() == GeoModel.GeoModelType.LAST_PARKING_POSITION
                || (this.routeObject.getOrigin() != null && this.routeObject.getOrigin().getType() == GeoModel.GeoModelType.LAST_PARKING_POSITION);
    }

    public final boolean isGeoModelPartOfRoute(GeoModel toCheckGeoModel) {
        if (!this.hasRouteObject()) {
            return false;
        }

        // A stopover counts as on the route when type and name match and one of these holds:
        // either side lacks an address, the route's point lacks coordinates, or both coordinates
        // are equal. Example: a favourite with the same name as one on the route but at different
        // coordinates is not a match, so the search goes on.
        List<StopoverWrapperGeoModel> routeGeoModels = this.routeObject.getAllWrappedGeoModels();

        for (StopoverWrapperGeoModel routeGeoModel : routeGeoModels) {
            GeoModel geoModel = routeGeoModel.getStopoverGeoModel();
            if (geoModel.getType() != toCheckGeoModel.getType()) {
                continue;
            }

            if (!geoModel.getName().equals(toCheckGeoModel.getName())) {
                continue;
            }

            if (geoModel.getAddress() == null || toCheckGeoModel.getAddress() == null) {
                return true;
            }

            if (geoModel.getAddress().getLatLng() == null) {
                return true;
            }

            if (geoModel.getAddress().getLatLng().equals(toCheckGeoModel.getAddress().getLatLng())) {
                return true;
            }
        }

        return false;
    }

    public final boolean hasRouteObject() {
        return this.routeObject != null;
    }

    /**
     * Helper encapsulations
     */

    private boolean isRouteCalculationAllowed(RouteMapObject routeObject) {
        boolean isDemoMode = this.demonstrator.isInDemoMode();
        // Calculation needs a valid route, a logged-in user and no demo mode; if any one is
        // missing, retrieveRoute skips the directions call.
        return routeObject != null && routeObject.isValidForRouteCalculation() && this.accountManager
                .isUserLoggedIn() && !isDemoMode;
    }

    private static void updateRouteLeg(CalculateRouteResponse response, RouteLeg routeLeg) {
        // A missing or invalid response clears the leg, so it never keeps waypoints from an
        // earlier calculation.
        if (response == null || response.isInvalid()) {
            routeLeg.clearRoute();
            return;
        }

        routeLeg.hasCalculatedRoute = true;
        routeLeg.waypoints = response.getWaypoints();
        routeLeg.lengthInMeters = response.getOverallDistanceInMeters();
        // Integer division truncates: 119 seconds give 1 minute, and 59 seconds give 0.
        routeLeg.timeToDestinationInMinutes = response.getOverallDurationInSeconds() / 60;
        routeLeg.latLngBounds = response.getOverallBounds();
    }

    private void deleteRouteInformation() {
        // Order matters: the pending update is cancelled, and the marker helpers read the route,
        // before the reference is cleared.
        UiThreadExecutor.cancelAll("BACKGROUND_TASK_ROUTE");
        this.checkIfPersistentFavoritesArePartOfRoute(this.routeObject);
        this.checkIfPersistentHomeAndWorkArePartOfRoute(this.routeObject);
        this.checkIfPersistentAppointmentsArePartOfRoute(this.routeObject);
        this.routeObject = null;
    }

    private void checkIfPersistentFavoritesArePartOfRoute(RouteMapObject routeObject) {
        // Markers are re-added only when the matching "always show" preference is on; otherwise
        // the helper does nothing.
        if (!this.appPreferences.mapAlwaysShowFavorites().get()) {
            return;
        }

        if (routeObject != null) {
            // Tour markers are removed first. Then each favourite POI on the route is posted to be
            // shown again as a persistent marker.
            EventBus.getDefault().post(new MapEvents.RemoveTourMarkersFromMapEvent());

            for (StopoverWrapperGeoModel wrappedStopOver : routeObject
                    .getAllWrappedGeoModels()) {
                if (wrappedStopOver.getStopoverGeoModel().getType() ==
                        GeoModel.GeoModelType.FAVORITE_POI) {
                    EventBus.getDefault().post(
                            new MapEvents.ReAddPersistentFavoriteMarkerEvent(
                                    wrappedStopOver.getStopoverGeoModel()));
                }
            }
        }
    }

    private void checkIfPersistentHomeAndWorkArePartOfRoute(RouteMapObject routeObject) {
        if (!this.appPreferences.mapAlwaysShowHomeAndWork().get()) {
            return;
        }

        if (routeObject != null) {
            EventBus.getDefault().post(new MapEvents.RemoveTourMarkersFromMapEvent());

            for (StopoverWrapperGeoModel wrappedStopOver : routeObject.getAllWrappedGeoModels()) {
                if (wrappedStopOver.getStopoverGeoModel().getType().isHomeOrWorkType()) {
                    EventBus.getDefault().post(new MapEvents.ReAddPersistentHomeAndWorkMarkerEvent(wrappedStopOver.getStopoverGeoModel()));
                }
            }
        }
    }

    private void checkIfPersistentAppointmentsArePartOfRoute(RouteMapObject routeObject) {
        if (!this.appPreferences.mapAlwaysShowAppointments().get()) {
            return;
        }

        if (routeObject != null) {
            EventBus.getDefault().post(new MapEvents.RemoveTourMarkersFromMapEvent());

            for (StopoverWrapperGeoModel wrappedStopOver : routeObject.getAllWrappedGeoModels()) {
                if (wrappedStopOver.getStopoverGeoModel().getType().isAppointment()) {
                    EventBus.getDefault().post(new MapEvents.ReAddPersistentAppointmentMarkerEvent(
                            wrappedStopOver.getStopoverGeoModel()));
                }
            }
        }
    }

    <T extends RouteModel> void informCallback(RouteCalculationCallback<T> callback, T routeObject) {
        // A null callback is allowed and ignored, which lets internal calls skip notification.
        if (callback == null) {
            return;
        }

        callback.onRouteCalculationFinished(routeObject);
    }

}
