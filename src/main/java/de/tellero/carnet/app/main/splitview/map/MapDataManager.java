/*
 * Keeps the map's pin state: a user-dropped pin, a reloaded Google place, the last parking
 * position, a selected appointment and a single search result. The creation methods build
 * WrapperGeoModel instances and store them in fields that the has* queries and clearContents read.
 * Place lookups go through the injected GooglePlacesService, and their results reach the map
 * through EventBus posts rather than return values. initialize has to run before any lookup,
 * because it fills googlePlacesService through the app's Dagger component.
 */
package de.tellero.carnet.app.main.splitview.map;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.PointOfInterest;

import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.events.MapData;
import de.tellero.carnet.app.main.search.SearchCallback;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.WrapperGeoModel;
import de.tellero.carnet.app.main.search.model.calendar.AppointmentGeoModel;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceGeoModel;
import de.tellero.carnet.app.main.search.service.GooglePlacesService;
import de.tellero.carnet.app.main.splitview.model.LastParkingPosition;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MapDataManager {

    /**
     * Registered callbacks; addSearchCallback keeps this list free of duplicates.
     */
    List<SearchCallback> searchCallbacks = new ArrayList<>();

    public GooglePlaceGeoModel reloadedGooglePlace;

    DataSyncManager dataSyncManager;

    GooglePlacesService googlePlacesService;

    GeoModel singleResultGeoModel;

    public WrapperGeoModel userDroppedPositionGeoModel;

    /**
     * last parking position geo model
     */
    WrapperGeoModel lastParkingPositionGeoModel;

    /**
     * current selected appointment
     */
    public AppointmentGeoModel selectedAppointment;

    final void initialize() {
        Injector.INSTANCE.getAppComponent().inject(this);
    }

    /**
     * @return {@link GeoModel} representing the last parking position
     * or <code>null</code> if no LPP is available for the current vehicle
     */
    protected final GeoModel createLastParkingPosition() {
        final Vehicle currentVehicle = dataSyncManager.getCurrentVehicle();
        // Returns null when there is no current vehicle, when its last parking position is
        // unavailable, or when the feature is not both enabled and available. On that path
        // lastParkingPositionGeoModel keeps whatever value it had before.
        if ((currentVehicle == null) ||
                !currentVehicle.getLastParkingPosition().isAvailable() ||
                !currentVehicle.getMetadata().getFeatureLastParkingPosition()
                        .isEnabledAndAvailable()) {
            L.w("No lpp available");
            return null;
        }

        LastParkingPosition lastParkingPosition = currentVehicle.getLastParkingPosition();
        lastParkingPositionGeoModel = new WrapperGeoModel(GeoModel.GeoModelType.LAST_PARKING_POSITION, "carAlias",
                lastParkingPosition.getLatLng());
        return lastParkingPositionGeoModel;
    }

    /**
     * creates a user dropped {@link WrapperGeoModel}
     *
     * @param title        the name of the {@link WrapperGeoModel}
     * @param nearestPoint the position of {@link WrapperGeoModel}
     * @return the created {@link WrapperGeoModel}
     */
    protected final GeoModel createUserDroppedMarker(final String title,
                                                     final LatLng nearestPoint) {
        // Each call replaces the previously dropped pin, so at most one dropped pin is held at a
        // time.
        userDroppedPositionGeoModel =
                new WrapperGeoModel(GeoModel.GeoModelType.USER_DROPPED_PIN, title, nearestPoint);

        return userDroppedPositionGeoModel;
    }

    protected static void sendSelectUserDroppedMarkerEvent() {
        EventBus.getDefault().post(new MapData.SelectUserDroppedEvent());
    }

    public void reloadGooglePlace(PointOfInterest poi) {
        // Looks up the place by the POI's place id and hands the result to
        // updateReloadedGooglePlace, which decides which events to post.
        GooglePlaceGeoModel geoModel = googlePlacesService.getGooglePlaceById(poi.placeId);
        updateReloadedGooglePlace(geoModel);
    }

    public void loadGooglePlace(final String placeId, final LoadGooglePlaceCallback cb) {
        GooglePlaceGeoModel geoModel = googlePlacesService.getGooglePlaceById(placeId);
        // A null callback is allowed: the lookup still runs, but its result is not passed on.
        if (cb != null) {
            cb.onGooglePlaceLoaded(geoModel);
        }
    }

    public void updateReloadedGooglePlace(GooglePlaceGeoModel geoModel) {
        this.reloadedGooglePlace = geoModel;

        // A null place still overwrites the field, so hasReloadedGooglePlace is already false by
        // the time the error-mode event is posted.
        if (reloadedGooglePlace == null) {
            EventBus.getDefault()
                    .post(new Main.ChangeInteractionModeEvent(Main.InteractionMode.SEARCH_LOADING_ERROR));
            return;
        }
        // The add event is posted before the select event.
        EventBus.getDefault().post(new MapData.AddReloadedGooglePoiToMapEvent());
        sendSelectReloadedGooglePoiMarkerEvent();
    }

    protected static void sendSelectReloadedGooglePoiMarkerEvent() {
        EventBus.getDefault().post(new MapData.SelectReloadedGooglePlaceEvent());
    }

    public final boolean hasDroppedPin() {
        return userDroppedPositionGeoModel != null;
    }

    public final boolean hasReloadedGooglePlace() {
        return reloadedGooglePlace != null;
    }

    public final boolean hasLastParkingPositionGeoModel() {
        return lastParkingPositionGeoModel != null;
    }

    /**
     * @return true if a user dropped pin or a reloaded Google place is present
     */
    public final boolean hasPins() {
        return hasDroppedPin() || hasReloadedGooglePlace();
    }

    /**
     * lastParkingPositionGeoModel is not reset here, so hasLastParkingPositionGeoModel can still
     * be true after a clear.
     */
    public final void clearContents() {
        this.userDroppedPositionGeoModel = null;
        this.reloadedGooglePlace = null;
        this.selectedAppointment = null;
        this.singleResultGeoModel = null;
    }

    public final void addSearchCallback(SearchCallback searchCallback) {
        // contains compares with equals, so a callback equal to one already in the list is
        // ignored.
        if (!searchCallbacks.contains(searchCallback)) {
            searchCallbacks.add(searchCallback);
        }
    }

    public interface LoadGooglePlaceCallback {
        void onGooglePlaceLoaded(GooglePlaceGeoModel geoModel);
    }
}
