/*
 * Drives one Google map for the split view. It holds the map once onMapReady delivers it, handles
 * taps and camera moves, and turns EventBus events from search, routing, deep links, sync and
 * personalization into markers, route polylines and camera moves. Marker drawing and selection
 * animation go through MarkerAnimations. The temporary pins (dropped pin, reloaded place, single
 * result, last parking position) sit in MapDataManager, while search results, route stops and the
 * always-shown favorites, home/work and appointments sit in lists held here. initialZoomModel
 * records which automatic first zoom is still pending, and the first handler that performs it
 * consumes it. Most map work needs onMapReady to have run first.
 */
package de.tellero.carnet.app.main.splitview.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.CameraUpdate;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.OnMapReadyCallback;
import com.google.android.m4b.maps.UiSettings;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.Dot;
import com.google.android.m4b.maps.model.Gap;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.MapStyleOptions;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.PointOfInterest;
import com.google.android.m4b.maps.model.Polyline;
import com.google.android.m4b.maps.model.PolylineOptions;
import com.google.android.m4b.maps.model.RoundCap;

import de.tellero.carnet.app.account.storage.model.app.BaseStorageModel;
import de.tellero.carnet.app.account.storage.model.app.Personalization;
import de.tellero.carnet.app.account.storage.model.app.Poi;
import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.alerts.geofence.model.MapProperties;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.commuter.CalendarAppointmentManager;
import de.tellero.carnet.app.commuter.CalendarAppointmentsChangedListener;
import de.tellero.carnet.app.deeplink.DeepLinkManager;
import de.tellero.carnet.app.deeplink.DeeplinkProcessingState;
import de.tellero.carnet.app.deeplink.events.DeeplinkEvents;
import de.tellero.carnet.app.main.LocationChangedCallback;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.events.MapData;
import de.tellero.carnet.app.main.events.MapEvents;
import de.tellero.carnet.app.main.events.RouteEvents;
import de.tellero.carnet.app.main.rating.events.JobExecutedEvent;
import de.tellero.carnet.app.main.route.RouteLeg;
import de.tellero.carnet.app.main.route.RouteManager;
import de.tellero.carnet.app.main.route.RouteMapObject;
import de.tellero.carnet.app.main.search.SearchCallback;
import de.tellero.carnet.app.main.search.SearchManager;
import de.tellero.carnet.app.main.search.events.SetSearchBarTitleEvent;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.PreferredServicePartnerGeoModel;
import de.tellero.carnet.app.main.search.model.StopoverWrapperGeoModel;
import de.tellero.carnet.app.main.search.model.calendar.AppointmentGeoModel;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceGeoModel;
import de.tellero.carnet.app.main.search.model.poi.BaseStorageGeoModel;
import de.tellero.carnet.app.main.search.model.poi.StoragePoiGeoModel;
import de.tellero.carnet.app.main.search.model.poi.StorageTourGeoModel;
import de.tellero.carnet.app.main.splitview.map.animation.MarkerAnimations;
import de.tellero.carnet.app.main.splitview.map.model.TravelType;
import de.tellero.carnet.app.main.splitview.model.LastParkingPosition;
import de.tellero.carnet.app.persnavi.personalization.base.events.PersonalizationEvents;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.pref.event.UserProfileUpdate;
import de.tellero.carnet.app.psp.PreferredServicePartnerManager;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.LayoutUtils;
import de.tellero.carnet.app.utils.MapUtils;
import de.tellero.carnet.app.utils.Variant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EBean
public class MapManager implements GoogleMap.OnCameraChangeListener,
        GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnPoiClickListener, GoogleMap.OnPolylineClickListener, OnMapReadyCallback, CalendarAppointmentsChangedListener, SearchCallback {

    /**
     * Fallback camera targets for focusAndZoomToInitialStaticPosition. Variant.isEu() picks
     * between the two, and both are shown at zoom 3.5.
     */
    private static final LatLng INITIAL_POSITION_WOLFSBURG = new LatLng(52.42452, 10.7815);
    private static final LatLng INITIAL_POSITION_JAPAN = new LatLng(35.6693091, 139.6713412);

    // preferences
    @Pref
    AppPreferences_ preferences;
    @Pref
    DebugPreferences_ debugPreferences;
    /**
     * Used for resources, strings, permission checks, colours and marker drawing, so it must be
     * injected before onMapReady runs.
     */
    @org.androidannotations.annotations.RootContext
    public Context context;
    @Bean
    PreferredServicePartnerManager preferredServicePartnerManager;
    // properties
    @Bean
    LocationManager locationManager;
    @Bean
    DeepLinkManager deepLinkManager;
    @Bean
    SearchManager searchManager;
    @Bean
    MapDataManager mapDataManager;
    @Bean
    CalendarAppointmentManager appointmentManager;
    @Bean
    PersonalizationManager personalizationManager;
    @Bean
    DataSyncManager dataSyncManager;
    @Bean
    AccountManager accountManager;
    /**
     * Not injected by annotation, so it must be assigned before any interaction mode change,
     * appointment load or route event reaches this class. Those paths read
     * routeManager.routeObject without a null check on routeManager.
     */
    public RouteManager routeManager;
    /**
     * Null until onMapReady. Methods that can run earlier either test it for null or go through
     * isMapReady.
     */
    public GoogleMap googleMap;
    /**
     * Controls how taps are handled, which markers the mode switch draws and whether a route is
     * redrawn. Within this class only the ChangeInteractionModeEvent handler replaces it.
     */
    public Main.InteractionMode currentInteractionMode = Main.InteractionMode.INITIAL;
    /**
     * Pending automatic zoom. It starts as CDP, which the first location check after the map is
     * ready consumes. clearAllMapContents(false) arms LPP_CDP_LOGIN for the location listener. The
     * deep-link events set SHARED_POI, which makes new pins zoom in and stops the last parking
     * position from moving the camera. Setting it to NONE cancels whatever is pending.
     */
    private Main.InitialZoomModel initialZoomModel = Main.InitialZoomModel.CDP;
    /**
     * Kept in step with the camera by onCameraChange. It starts at the same 3.5 used for the
     * static initial position.
     */
    public float currentZoomLevel = 3.5f;
    /**
     * Set in onMapReady, before tiles finish loading. The later flag `initialized`, set in
     * onMapLoaded, is what zoomToMapBoundary waits for.
     */
    private boolean isMapReady = false;
    /**
     * Polylines currently drawn for the selected route. removeRoute removes each one from the map
     * and from this set, so the set never keeps a polyline that is no longer on the map.
     */
    private Set<Polyline> routesOnMap = new HashSet<>();
    /**
     * Pixel padding passed to newLatLngBounds when fitting a boundary. It stays 0 until onMapReady
     * computes it from 40.5 dp.
     */
    private int zoomPadding;
    /**
     * Search results and route stops drawn as markers. clearMap replaces it with an empty list,
     * and onMarkerClick searches it first when matching a tapped marker.
     */
    private List<GeoModel> listOfGeoModels = new ArrayList<>();
    /**
     * These three lists hold always-shown markers. They are kept apart from listOfGeoModels so
     * that clearMap leaves them on the map. Each list is rebuilt from its source while its
     * preference is on and emptied when it is switched off.
     */
    private List<AppointmentGeoModel> persistentAppointmentsGeoModels = new ArrayList<>();
    private List<BaseStorageGeoModel> persistentFavoritesGeoModels = new ArrayList<>();
    private List<StoragePoiGeoModel> persistentHomeAndWorkGeoModels = new ArrayList<>();
    /**
     * The one highlighted model, or null. It changes through setCurrentSelectedGeoModel and
     * deselectCurrentGeoModel, except in clearMap, which nulls it directly.
     */
    private GeoModel currentSelectedGeoModel;
    public LatLng currentSelectedLocation;
    /**
     * Top padding used by setMapBottomPaddingTo. onMapReady copies it from
     * mapPaddingTopSplitviewCollapsed, so that value must be set before the map is ready.
     */
    public int mapPaddingTop;
    public float mapPaddingTopSplitviewAnchored;
    public float mapPaddingTopSplitviewCollapsed;
    /**
     * Read once in onMapReady to switch all gestures off, and by every tap handler, which then
     * only logs and returns. Changing it later does not update the gesture settings from here.
     */
    public boolean mapInteractionDisabled;
    public LatLng mapCenterBeforeSplitviewDrag;

    /**
     * Becomes true in onMapLoaded. Until then zoomToMapBoundary only stores the requested bounds.
     */
    boolean initialized = false;

    // bounds requested before the map finished loading
    LatLngBounds preInitLatLngBounds = null;

    /**
     * Runs the login zoom on a location update. It acts only while LPP_CDP_LOGIN is pending, and
     * it consumes that state at once, so only the first update after clearAllMapContents(false)
     * can move the camera.
     */
    final LocationChangedCallback listener = new LocationChangedCallback() {
        @Override
        public void onLocationChanged(Location location) {
            if (initialZoomModel == Main.InitialZoomModel.LPP_CDP_LOGIN) {
                initialZoomModel = Main.InitialZoomModel.NONE;
                // after login, zoom to user and last parking position unless deeplink processing has finished
                final boolean deeplinkProcessingIsDone = deepLinkManager.deeplinkProcessingState == DeeplinkProcessingState.FINISHED;

                // If deep-link processing has already finished, the login zoom is dropped so the
                // camera stays where the deep link put it.
                if ( ! deeplinkProcessingIsDone ){
                    LastParkingPosition lastParkingPosition = dataSyncManager.getCurrentVehicle().getLastParkingPosition();

                    // With a device position and a car position it fits both. With a device
                    // position only it zooms to the user. Without a device position nothing
                    // happens, and because the state is already NONE, later updates do not retry.
                    if (locationManager.hasCurrentLocation() && lastParkingPosition.isAvailable()) {
                        zoomToCurrentUserAndLastParkingPosition();
                    } else if (locationManager.hasCurrentLocation() && !lastParkingPosition.isAvailable()) {
                        zoomToCurrentUserPosition();
                    }
                }
            }
        }
    };

    /**
     * Entry point once the map object exists. It stores the map, applies UI settings, padding, the
     * initial camera, style and preferences, registers this class for all map callbacks and then
     * loads the always-shown markers for a logged-in user.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;

        // Bounds asked for before loading finished are applied here, but only if the mode is still
        // INITIAL. Otherwise they stay stored and are not applied.
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                initialized = true;
                if (preInitLatLngBounds != null) {
                    if (currentInteractionMode == Main.InteractionMode.INITIAL) {
                        zoomToMapBoundary(preInitLatLngBounds);
                        preInitLatLngBounds = null;
                    }
                }
                // Unregistering makes this callback run once per onMapReady.
                googleMap.setOnMapLoadedCallback(null);
            }
        });

        // Must be set before the calls below, because focusAndZoomToInitialStaticPosition and
        // checkForLocationService return early while it is false.
        isMapReady = true;

        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setCompassEnabled(true);
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setRotateGesturesEnabled(true);
        uiSettings.setTiltGesturesEnabled(true);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setIndoorLevelPickerEnabled(false);

        // mapPaddingTop has to be set before computeMapBottomPadding, because
        // setMapBottomPaddingTo sends both values to the map in one setPadding call.
        mapPaddingTop = (int) mapPaddingTopSplitviewCollapsed;
        computeMapBottomPadding();

        // Moves the camera at once, without animation, to the fixed start point. Any later user or
        // result zoom then animates from there.
        focusAndZoomToInitialStaticPosition();
        updateMapPreferencesIfNecessary();

        googleMap.setOnMapLongClickListener(this);
        googleMap.setOnMarkerClickListener(this);
        googleMap.setOnMapClickListener(this);
        googleMap.setOnCameraChangeListener(this);
        googleMap.setOnCameraMoveStartedListener(this);
        googleMap.setOnPoiClickListener(this);
        googleMap.setOnPolylineClickListener(this);

        googleMap.setIndoorEnabled(false);
        // Applies the JSON style from the raw resource to the base map.
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.maps_styling));
        // This is the only place mapInteractionDisabled is turned into gesture settings.
        googleMap.getUiSettings().setAllGesturesEnabled(!mapInteractionDisabled);

        // Now that the map is ready, it can switch on the my-location layer and consume a pending
        // CDP zoom if a location permission is granted.
        checkForLocationService();
        // The boundary padding is computed after the first camera move. The initial static
        // position uses a plain centre and zoom, so it does not need the padding.
        zoomPadding = (int) LayoutUtils.convertDPToPixel(context, 40.5f);

        // load initial persistent map markers after map is loaded
        if (Variant.isTimeManagerEnabled()) {
            // Registers for calendar changes only in variants with the time manager, so
            // onCalendarAppointmentsChanged is never called otherwise.
            appointmentManager.addCalendarAppointmentListeners(this);
        }

        // Persistent markers and the car pin depend on account data, so a logged-out user gets a
        // bare map. clearAllMapContents plus loadPersistentMarkersForMap handle later logins.
        if (accountManager.isUserLoggedIn()) {
            loadPersistentMarkersForMap();
            setLastParkingPositionPin();
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Keeps the zoom level current for readers of currentZoomLevel, then broadcasts the new
        // centre on every camera change, including those caused by animations.
        currentZoomLevel = cameraPosition.zoom;

        EventBus.getDefault().post(new MapEvents.UpdateCenterOfGoogleMapsEvent(cameraPosition.target));
    }

    @Override
    public boolean onMarkerClick(Marker clickedMarker) {

        // Returning true still consumes the tap, so the map's default marker behaviour does not
        // run while interaction is off.
        if (mapInteractionDisabled) {
            L.i("Do not handle marker click. Interaction is disabled.");
            return true;
        }

        // check if we have the same marker again -- so just deselect itself
        if (isGeoModelMarkerEqualTo(currentSelectedGeoModel, clickedMarker)) {
            L.i("Deselect current selected marker.");
            // we should not keep marker animated, because we will change interaction mode after click
            deselectCurrentGeoModel(true);

            // This also reaches this class's ShowNoContentEvent handler, which returns the camera
            // to the static start point only when the event's showInitialMapPosition flag is set.
            EventBus.getDefault().post(new Main.ShowNoContentEvent());
            return true;
        }
        // check if we have userDroppedMarker
        else if (isGeoModelMarkerEqualTo(mapDataManager.userDroppedPositionGeoModel, clickedMarker)) {
            // The dropped pin, reloaded place, last parking position and single result live in
            // MapDataManager and not in the lists searched below, so each is matched by marker id
            // first. Each branch selects with animation and recentres without changing the zoom.
            MapDataManager.sendSelectUserDroppedMarkerEvent();
            setCurrentSelectedGeoModel(mapDataManager.userDroppedPositionGeoModel, true);
            focusPosition(clickedMarker.getPosition());
            return true;
        }
        // check if we have reloaded google place marker
        else if (isGeoModelMarkerEqualTo(mapDataManager.reloadedGooglePlace, clickedMarker)) {
            MapDataManager.sendSelectReloadedGooglePoiMarkerEvent();
            setCurrentSelectedGeoModel(mapDataManager.reloadedGooglePlace, true);
            focusPosition(clickedMarker.getPosition());
            return true;
        }
        // check if we have last parking position
        else if (isGeoModelMarkerEqualTo(mapDataManager.lastParkingPositionGeoModel, clickedMarker)) {
            // Switching to LAST_PARKING_POSITION clears the map first, because EventBus calls
            // MAIN-thread subscribers directly when the post comes from the main thread. The car
            // pin is selected after that, since clearMap leaves its marker in place.
            EventBus.getDefault().post(new Main.ChangeInteractionModeEvent(Main.InteractionMode.LAST_PARKING_POSITION));
            EventBus.getDefault().post(new Main.ShowLastParkingPositionEvent());
            setCurrentSelectedGeoModel(mapDataManager.lastParkingPositionGeoModel, true);
            focusPosition(clickedMarker.getPosition());
            return true;
        } else if (isGeoModelMarkerEqualTo(mapDataManager.singleResultGeoModel, clickedMarker)) {
            // Calls onSearchResultItemClick on each callback registered with mapDataManager before
            // the single result marker is selected and centred.
            for (SearchCallback searchCallback : mapDataManager.searchCallbacks) {
                searchCallback.onSearchResultItemClick();
            }
            setCurrentSelectedGeoModel(mapDataManager.singleResultGeoModel, true);
            focusPosition(clickedMarker.getPosition());
            return true;
        }
        else {
            // find the clicked geo model for clicked map marker
            GeoModel clickedGeoModel = null;
            // Search order is search and route markers, then appointments, favorites, and
            // home/work. The first model whose marker id equals the tapped one wins, and models
            // without a marker are skipped.
            for (GeoModel geoModel : listOfGeoModels) {
                if (geoModel.getMapMarker() != null && clickedMarker.getId().equals(geoModel.getMapMarker().getId())) {
                    clickedGeoModel = geoModel;
                    break;
                }
            }

            if (clickedGeoModel == null) {
                for (AppointmentGeoModel persistentAppointment : persistentAppointmentsGeoModels) {
                    if (persistentAppointment.getMapMarker() != null && clickedMarker.getId().equals(persistentAppointment.getMapMarker().getId())) {
                        clickedGeoModel = persistentAppointment;
                        break;
                    }
                }
            }

            if (clickedGeoModel == null) {
                for (BaseStorageGeoModel persistentFavorite : persistentFavoritesGeoModels) {
                    if (persistentFavorite.getMapMarker() != null && clickedMarker.getId().equals(persistentFavorite.getMapMarker().getId())) {
                        clickedGeoModel = persistentFavorite;
                        break;
                    }
                }
            }

            if (clickedGeoModel == null) {
                for (StoragePoiGeoModel persistentHomeOrWorkFavorite : persistentHomeAndWorkGeoModels) {
                    if (persistentHomeOrWorkFavorite.getMapMarker() != null && clickedMarker.getId().equals(persistentHomeOrWorkFavorite.getMapMarker().getId())) {
                        clickedGeoModel = persistentHomeOrWorkFavorite;
                        break;
                    }
                }
            }

            // check if final clicked geo model is available
            if (clickedGeoModel == null) {
                // A marker that belongs to no known model is still consumed, so nothing else
                // reacts to it.
                L.e("No map marker found for current GeoModelMarker");
                return true;
            }

            // Tapping a non-tour marker that is not a stop of the current route leaves route mode
            // by requesting INITIAL. That mode change runs right away and clears the map before
            // the model is handed on below.
            if (!clickedGeoModel.getType().isTourPoiType() && currentInteractionMode.isRouteMode() && !routeManager.isGeoModelPartOfRoute(clickedGeoModel)) {
                EventBus.getDefault().post(new Main.ChangeInteractionModeEvent(Main.InteractionMode.INITIAL));
            }
            // The model is handed to searchManager instead of being highlighted here directly.
            searchManager.setSelectedGeoModel(clickedGeoModel);
        }

        // Returning true tells the map the tap was handled, so it neither opens an info window nor
        // moves the camera by itself.
        return true;
    }

    @Override
    public void onMapClick(LatLng clickedLocation) {

        if (mapInteractionDisabled) {
            L.i("Do not handle map click. Interaction is disabled.");
            return;
        }

        // In INITIAL a tap on empty map only removes the highlight. The listed result and position
        // modes also post ShowNoContentEvent to close their content. Any mode not listed, such as
        // the route modes, ignores the tap.
        switch (currentInteractionMode) {
            case INITIAL:
                deselectCurrentGeoModel(true);
                break;
            case CURRENT_DEVICE_POSITION:
            case LAST_PARKING_POSITION:
            case SEARCH_MULTI_RESULT:
            case SEARCH_LOADING:
            case SEARCH_LOADING_ERROR:
            case SEARCH_NO_RESULT:
            case SEARCH_PSP_BE_ERROR:
            case SEARCH_PSP_NO_NETWORK:
            case SEARCH_PSP_NO_RESULT:
            case SEARCH_SINGLE_RESULT:
                EventBus.getDefault().post(new Main.ShowNoContentEvent());
                deselectCurrentGeoModel(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMapLongClick(LatLng clickedLatLng) {
        if (mapInteractionDisabled) {
            L.i("Do not handle map long click. Interaction is disabled.");
            return;
        }

        // In route mode a long press does not drop a pin, so the route's stop markers stay
        // untouched.
        if (currentInteractionMode.isRouteMode()) {
            return;
        }

        // Clearing the pending zoom stops a later location fix or login handling from pulling the
        // camera away from the new pin. With NONE, addNewPin also does not zoom to it.
        initialZoomModel = Main.InitialZoomModel.NONE;
        addNewPin(clickedLatLng, context.getString(R.string.Splitview_Title_DroppedPIN));

    }

    @Override
    public void onPoiClick(PointOfInterest poindOfInterest) {
        if (mapInteractionDisabled) {
            L.i("Do not handle poi click. Interaction is disabled.");
            return;
        }

        // Map points of interest cannot be picked while a route is shown.
        if (currentInteractionMode.isRouteMode()) {
            return;
        }

        // remove potentially occurred user dropped position markers
        removeGeoModelMarkerAnimatedIfExists(mapDataManager.userDroppedPositionGeoModel);
        // The field is nulled after the marker is removed, so onMarkerClick and clearMap no longer
        // see the old dropped pin.
        mapDataManager.userDroppedPositionGeoModel = null;
        // remove potentially occurred single result markers
        removeGeoModelMarkerAnimatedIfExists(mapDataManager.singleResultGeoModel);
        mapDataManager.singleResultGeoModel = null;

        // get old reloaded google place an check if its the same marker then selected again
        final GooglePlaceGeoModel oldReloadedGooglePlace = mapDataManager.reloadedGooglePlace;
        // Tapping the same place again (exact LatLng equality) just reselects and recentres the
        // stored model without reloading. A different place removes the old marker and falls
        // through to a reload.
        if (mapDataManager.hasReloadedGooglePlace()) {
            if (poindOfInterest.latLng.equals(oldReloadedGooglePlace.getAddress().getLatLng())) {
                L.d("MapMarker: Reloaded Google Place Poi selected again");
                setCurrentSelectedGeoModel(oldReloadedGooglePlace, true);
                focusPosition(oldReloadedGooglePlace.getAddress().getLatLng());
                return;
            } else {
                // remove old reloaded google place
                removeGeoModelMarkerAnimatedIfExists(oldReloadedGooglePlace);
            }
        }

        // if we received a different reloaded google place just load again
        EventBus.getDefault().post(new MapData.ReloadingGooglePlaceEvent());
        // MapDataManager loads the tapped place. The AddReloadedGooglePoiToMapEvent handler below
        // is what draws and centres mapDataManager.reloadedGooglePlace.
        mapDataManager.reloadGooglePlace(poindOfInterest);
    }

    @Override
    public void onPolylineClick(Polyline polyline) {
        if (mapInteractionDisabled) {
            L.i("Do not handle polyline click. Interaction is disabled.");
            return;
        }

        // The marker highlight is dropped first. setSelectedRoute then redraws the route and fits
        // the camera to it, but only in route mode, and returns otherwise.
        deselectCurrentGeoModel(true);

        setSelectedRoute(true);
    }

    @Override
    public void onCalendarAppointmentsChanged() {
        // Rebuilds the appointment markers only when they are set to always show and a user is
        // logged in. Otherwise calendar changes leave the map alone.
        if(accountManager.isUserLoggedIn() && preferences.mapAlwaysShowAppointments().get()){
            addPersistentAppointmentsToMap();
        }
    }

    /**
     * Builds a fresh MapProperties from the current map on every call, so it reflects the camera
     * at call time.
     */
    public final MapProperties getMapProperties() {
        return new MapProperties(googleMap, context);
    }

    /**
     * Needs onMapReady to have run, because the map is read without a null check.
     */
    public final LatLng getMapCenter() {
        return googleMap.getCameraPosition().target;
    }

    /**
     * Sets top and bottom padding together and leaves left and right at 0. Before the map exists
     * the call is dropped, and the value is not stored for later.
     */
    public final void setMapBottomPaddingTo(int paddingBottom) {
        if (googleMap != null) {
            googleMap.setPadding(0, mapPaddingTop, 0, paddingBottom);
        }
    }

    /**
     * Can be called again whenever location settings may have changed. It does nothing until the
     * map is ready and the location manager has started.
     */
    public final void checkForLocationService() {

        if (!isMapReady) {
            L.w("checkForLocationService but Map not ready yet!");
            return;
        }

        if (locationManager.isStarted) {

            // setMyLocationEnabled needs a location permission, so this check comes first. If
            // neither fine nor coarse location is granted, the layer stays as it is and a pending
            // CDP zoom stays pending.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            // The blue-dot layer follows whether GPS is on. The GpsProviderEnabled and
            // GpsProviderDisabled handlers keep it in step afterwards.
            boolean isGPSenabled = AndroidUtils.isGPSEnabled(context);
            L.d("Set my location enabled state to %s (aka GPS enabled)", isGPSenabled);
            setMyLocationEnabledOnMap(isGPSenabled);

            // CDP is consumed here exactly once. The posted event zooms to the device, if a
            // position is known, and switches to CURRENT_DEVICE_POSITION mode.
            if (initialZoomModel == Main.InitialZoomModel.CDP) {
                initialZoomModel = Main.InitialZoomModel.NONE;
                EventBus.getDefault().post(new Main.ShowCurrentDevicePositionEvent());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MapData.AddUserDroppedPinEvent event) {
        // When the event asks for it, the always-shown favorites and home/work markers are rebuilt
        // before the pin is placed, each only if its preference is on.
        if (event.updateFavorites) {
            if (preferences.mapAlwaysShowFavorites().get()) {
                addPersistentFavoritesToMap();
            }
            if (preferences.mapAlwaysShowHomeAndWork().get()) {
                addPersistentHomeAndWorkToMap();
            }
        }

        String droppedPositionName = event.name;
        LatLng droppedPositionLatLng = event.position;
        initialZoomModel = Main.InitialZoomModel.NONE;
        addNewPin(droppedPositionLatLng, droppedPositionName);
    }

    /**
     * Sticky, so a shared pin from a deep link is still received if it was posted before this bean
     * registered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(DeeplinkEvents.ShareUserDroppedPinEvent event) {
        // Removing the sticky copy stops the same pin from being dropped again on the next
        // registration.
        EventBus.getDefault().removeStickyEvent(event);
        LatLng poiPosition = event.position;
        // SHARED_POI makes addNewPin zoom to the imported point. It also keeps the car position
        // from taking the camera afterwards.
        initialZoomModel = Main.InitialZoomModel.SHARED_POI;
        addNewPin(poiPosition, context.getString(R.string.Overall_Label_ImportedPOI));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent response) {
        // A new car position or changed vehicle metadata can change the car pin, whether SPIN is
        // disabled, and how the preferred service partner is shown, so all of these are refreshed.
        if (response.hasPerformedServiceUpdate(Service.LAST_PARKING_POSITION)
                || response.isMetaDataChanged()) {
            setLastParkingPositionPin();
            // adapt PSP pin
            updatePspPins();
        }
        // Changes to points of interest or personalization can change the split view height, so
        // the padding is recomputed and the favorites markers are rebuilt from scratch.
        if (response.isDataChangedForService(Service.POINTS_OF_INTEREST)
                || response.isDataChangedForService(Service.PERSONALIZATION)) {
            computeMapBottomPadding();
            if (preferences.mapAlwaysShowFavorites().get()) {
                clearPersistentFavoriteMarkers();
                addPersistentFavoritesToMap();
            }
            // Home/work markers are rebuilt too, except for changes tagged
            // DATA_SYNC_PULL_TO_REFRESH_LEVEL_1. Favorites are rebuilt even then.
            if (!response.isTagged("DATA_SYNC_PULL_TO_REFRESH_LEVEL_1") && preferences.mapAlwaysShowHomeAndWork().get()) {
                clearPersistentHomeAndWorkMarkers();
                addPersistentHomeAndWorkToMap();
            }
        }
    }

    /**
     * The bottom padding equals the split view height that MapUtils derives from favorites support
     * and vehicle metadata. This keeps markers and camera targets out from under the panel.
     */
    public final void computeMapBottomPadding(){
        int mapBottomPadding = MapUtils.computeSplitViewHeight(context, personalizationManager.areAllFavoritesSupportedByBackend(),
                dataSyncManager.getCurrentVehicle().getMetadata());
        setMapBottomPaddingTo(mapBottomPadding);
    }

    /**
     * True when either the vehicle's own SPIN flag or the primary user's flag says disabled.
     * Either one hides the car pin.
     */
    private boolean isSPINDisabled(){
        return dataSyncManager.getCurrentVehicle().getMetadata().isSpinDisabled()
                || dataSyncManager.getCurrentVehicle().getMetadata().isSpinOfPrimaryUserDisabled();
    }

    // Last parking position
    public final void setLastParkingPositionPin() {
        // The pin is shown only when a car position exists and SPIN is enabled. Otherwise any
        // existing pin is removed and the model dropped, so the next available position creates a
        // new one.
        if (locationManager.hasLastParkingPosition() && !isSPINDisabled()) {
            LastParkingPosition lastParkingPosition = dataSyncManager.getCurrentVehicle().getLastParkingPosition();

            // An existing model only gets its coordinates updated. A missing one is created and
            // drawn without being selected and without counting as a manual selection.
            if (mapDataManager.hasLastParkingPositionGeoModel()) {
                mapDataManager.lastParkingPositionGeoModel.setLatLng(lastParkingPosition.getLatLng());
            } else {
                updateLastParkingPositionPin(false, false);
            }
        } else {
            removeGeoModelMarkerAnimatedIfExists(mapDataManager.lastParkingPositionGeoModel);
            mapDataManager.lastParkingPositionGeoModel = null;
        }
    }

    /**
     * Priority 1 means this subscriber gets the event before lower-priority subscribers on the
     * same thread.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalizationEvents.PersonalizationSyncFinishedEvent event) {
        // After a favorite is deleted nothing is rebuilt here. For every other update, each
        // enabled always-shown marker group is reloaded.
        if (event.contentType != PersonalizationEvents.UpdateContentType.DELETE_FAVORITE) {
            if (preferences.mapAlwaysShowFavorites().get()) {
                addPersistentFavoritesToMap();
            }
            if (preferences.mapAlwaysShowHomeAndWork().get()) {
                addPersistentHomeAndWorkToMap();
            }
        }
    }

    /**
     * A profile update can change the preferred service partner, so the partner pins are
     * recomputed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserProfileUpdate.UserProfileUpdateSuccessfulEvent userProfileUpdateEvent) {
        updatePspPins();
    }

    /**
     * Compares the saved preferred partner with the partner pins on the map. A lone selected
     * partner pin is handled on its own; otherwise every partner in listOfGeoModels is redrawn.
     */
    private void updatePspPins() {
        PreferredServicePartnerGeoModel savedPreferredServicePartnerGeoModel = preferredServicePartnerManager.getSelectedServicePartnerGeoModel();

        // get current Psp
        PreferredServicePartnerGeoModel currentSelectedPreferredServicePartnerGeoModel = null;
        // The selection counts only if the selected model is a PreferredServicePartnerGeoModel;
        // any other selection leaves this null.
        if (currentSelectedGeoModel != null && currentSelectedGeoModel instanceof PreferredServicePartnerGeoModel) {
            currentSelectedPreferredServicePartnerGeoModel = (PreferredServicePartnerGeoModel) currentSelectedGeoModel;
        }

        // With no list markers and a selected partner, only that single pin is updated. Otherwise
        // the list is rebuilt, which changes nothing when the list holds no partner models.
        if (listOfGeoModels.isEmpty() && currentSelectedPreferredServicePartnerGeoModel != null) {
            updateOneSelectedPspGeoModel(savedPreferredServicePartnerGeoModel, currentSelectedPreferredServicePartnerGeoModel);
        } else {
            updateSearchedPspGeoModels(savedPreferredServicePartnerGeoModel, currentSelectedPreferredServicePartnerGeoModel);
        }
    }

    private void updateOneSelectedPspGeoModel(PreferredServicePartnerGeoModel savedPsp,
                                              PreferredServicePartnerGeoModel currentSelectedPsp) {
        // The partner ids (kvpsid) decide the case. No saved partner means deleted. A different id
        // means changed, for example selected A and saved B. The same id means the pin should show
        // the saved model.
        boolean isPspDeleted = savedPsp == null;
        boolean isPspChanged = savedPsp != null && !currentSelectedPsp.getKvpsid().equals(savedPsp.getKvpsid());
        boolean isAlreadyPspSelected = savedPsp != null && currentSelectedPsp.getKvpsid().equals(savedPsp.getKvpsid());

        // A deleted or replaced partner is shown again as a plain search result, still selected,
        // because addGeoModelToMap with true makes it the current selection again.
        if (isPspDeleted || isPspChanged) {
            // update search result type and add as a result pin
            removeGeoModelMarkerAnimatedIfExists(currentSelectedGeoModel);
            currentSelectedPsp.setType(GeoModel.GeoModelType.SERVICE_PARTNER_SEARCH_RESULT);
            addGeoModelToMap(currentSelectedPsp, true);
        } else if (isAlreadyPspSelected) {
            // update old selected PointOfInterest
            removeGeoModelMarkerAnimatedIfExists(currentSelectedGeoModel);
            // The pin is redrawn from the saved model, so details from the saved partner replace
            // those of the stale pin.
            addGeoModelToMap(savedPsp, true);
        }
    }

    private void updateSearchedPspGeoModels(PreferredServicePartnerGeoModel savedPreferredServicePartnerGeoModel,
                                            PreferredServicePartnerGeoModel selectedPreferredServicePartnerGeoModel) {
        // Entries of any other type (stopovers, other search results) are kept as they are. The
        // list is swapped for a new one first so that the loop can re-add entries while iterating
        // the old list.
        List<GeoModel> oldGeoModels = listOfGeoModels;
        // The loop below appends to listOfGeoModels, so it must iterate over the old list object
        // and not the new one.
        listOfGeoModels = null;
        listOfGeoModels = new ArrayList<>();

        for (GeoModel oldGeoModel : oldGeoModels) {
            if (!(oldGeoModel instanceof PreferredServicePartnerGeoModel)) {
                listOfGeoModels.add(oldGeoModel);
                continue;
            }
            // Every partner marker is removed before the model is redrawn with its new type and
            // selection state.
            removeGeoModelMarkerAnimatedIfExists(oldGeoModel);
            // set every model to search result type
            PreferredServicePartnerGeoModel preferredServicePartnerGeoModel = (PreferredServicePartnerGeoModel) oldGeoModel;

            // Matching is by kvpsid only. isSelected… marks the saved preferred partner, and
            // isCurrentSelected… marks the partner the user has highlighted. For example, with
            // saved B and highlighted C, B is drawn from the saved model unhighlighted and C
            // becomes a highlighted search result.
            boolean isSelectedPreferredServicePartner = savedPreferredServicePartnerGeoModel != null && savedPreferredServicePartnerGeoModel.getKvpsid().equals(preferredServicePartnerGeoModel.getKvpsid());
            boolean isCurrentSelectedPreferredServicePartner = selectedPreferredServicePartnerGeoModel != null && preferredServicePartnerGeoModel.getKvpsid().equals(selectedPreferredServicePartnerGeoModel.getKvpsid());

            // For the saved partner the saved model object takes the old one's place in the list,
            // so later lookups find the saved instance.
            if (isSelectedPreferredServicePartner) {
                // add saved as selected result pin
                addMarkerToMapAndList(savedPreferredServicePartnerGeoModel, isCurrentSelectedPreferredServicePartner);
            } else {
                // add all other pins as search results
                preferredServicePartnerGeoModel.setType(GeoModel.GeoModelType.SERVICE_PARTNER_SEARCH_RESULT);
                addMarkerToMapAndList(preferredServicePartnerGeoModel, isCurrentSelectedPreferredServicePartner);
            }
        }
    }

    /**
     * Central mode switch. It clears the highlight, remembers which always-shown models must come
     * back, clears all temporary markers and the route, stores the new mode, and then draws what
     * that mode needs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Main.ChangeInteractionModeEvent interactionModeEvent) {
        deselectCurrentGeoModel(true);
        // get stopover wrapper geoModels which are no longer part of a route but we should add as permanent geoModel marker to the map again
        List<GeoModel> flippedBackFromStopoverWrapperGeoModels = new ArrayList<>();
        // This scan has to happen before clearMap, which empties listOfGeoModels. A stop counts
        // when it wraps an always-shown favorite, home/work or appointment that is no longer a
        // stop of the current route. Its marker was hidden while it was a stop.
        if (routeManager.routeObject != null) {
            List<StopoverWrapperGeoModel> allWrappedGeoModels = routeManager.routeObject.getAllWrappedGeoModels();
            for (GeoModel listGeoModel : listOfGeoModels) {
                if (listGeoModel instanceof StopoverWrapperGeoModel) {
                    StopoverWrapperGeoModel stopoverWrapperGeoModel = (StopoverWrapperGeoModel) listGeoModel;
                    if (isNotPartOfRouteAnymore(allWrappedGeoModels, stopoverWrapperGeoModel)
                            && isWrappedPermanentGeoModel(stopoverWrapperGeoModel)) {
                        flippedBackFromStopoverWrapperGeoModels.add(stopoverWrapperGeoModel.getStopoverGeoModel());
                    }
                }
            }
        }
        // clearMap leaves the always-shown lists alone, so only the temporary markers and the
        // route disappear here.
        clearMap();
        currentInteractionMode = interactionModeEvent.interactionMode;

        // cases are ordinals of Main.InteractionMode
        switch (currentInteractionMode.ordinal()) {
            // Because the cases match positions, adding or reordering constants in
            // Main.InteractionMode changes which branch a mode takes without any compile error.
            case 3:
            case 7:
            case 8:
            case 9:
            case 10:
            case 14:
                // These modes show the selected search result as one pin, or highlight an
                // always-shown marker for it, and zoom in to it.
                addSingleResultPin();
                break;
            case 4:
                // Only this route branch puts back the always-shown markers collected above. Its
                // stop markers are drawn first, so the flipped-back models are drawn after them.
                addRouteObjectOnMap();
                addRemovedPermanentGeoModels(flippedBackFromStopoverWrapperGeoModels);
                break;
            case 5:
                // Draws the car pin without selecting it before the route markers. Because that is
                // not a manual selection, it also posts a ShowLastParkingPositionEvent that this
                // class ignores.
                updateLastParkingPositionPin(false, false);
                addRouteObjectOnMap();
                break;
            case 6:
                addRouteObjectOnMap();
                break;
            case 12:
                // This mode only clears the search results, and the map stays as clearMap left it.
                searchManager.clearSearchResults();
                break;
            case 15:
                // Draws all search results. The event's initialZoomModel decides whether the
                // camera zooms to the selection or fits every result.
                addResultPinsFromSearch(interactionModeEvent.initialZoomModel);
                break;
            default:
                L.v("ChangeInteractionModeEvent not handled in MapManger for " + currentInteractionMode);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MapEvents.GpsProviderEnabled enabled) {
        L.d("Set my location enabled state to true (gps provider enabled)");
        // Keeps the blue-dot layer in step with the GPS provider without going through the
        // permission check in checkForLocationService.
        setMyLocationEnabledOnMap(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MapEvents.GpsProviderDisabled enabled) {
        L.d("Set my location enabled state to false (gps provider disabled)");
        setMyLocationEnabledOnMap(false);
    }

    /**
     * True when no stop of the route wraps the same model, compared with isSameGeoModel. An empty
     * route list therefore makes every stop count as no longer part of the route.
     */
    private static boolean isNotPartOfRouteAnymore(List<StopoverWrapperGeoModel> routeGeoModels,
                                                   StopoverWrapperGeoModel stopoverWrapperGeoModel) {
        for (StopoverWrapperGeoModel routeGeoModel : routeGeoModels) {
            if (isSameGeoModel(routeGeoModel.getStopoverGeoModel(), stopoverWrapperGeoModel.getStopoverGeoModel())) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the wrapper equals any always-shown model. Appointments are checked first, then
     * favorites, then home/work. isSameGeoModel returns false at once when the types differ.
     */
    private boolean isWrappedPermanentGeoModel(StopoverWrapperGeoModel stopoverWrapperGeoModel) {
        for (AppointmentGeoModel appointmentGeoModel : persistentAppointmentsGeoModels) {
            if (isSameGeoModel(appointmentGeoModel, stopoverWrapperGeoModel)) {
                return true;
            }
        }
        for (BaseStorageGeoModel baseStorageGeoModel : persistentFavoritesGeoModels) {
            if (isSameGeoModel(baseStorageGeoModel, stopoverWrapperGeoModel)) {
                return true;
            }
        }
        for (StoragePoiGeoModel storagePoiGeoModel : persistentHomeAndWorkGeoModels) {
            if (isSameGeoModel(storagePoiGeoModel, stopoverWrapperGeoModel)) {
                return true;
            }
        }
        return false;
    }

    private void addRemovedPermanentGeoModels(List<GeoModel> flippedBackFromStopoverWrapperGeoModels) {
        for (GeoModel removedPermanentGeoModel : flippedBackFromStopoverWrapperGeoModels) {
            // Drawn unselected. They are not added to listOfGeoModels or to the always-shown
            // lists, which still hold them.
            addGeoModelToMap(removedPermanentGeoModel, false);
        }
    }

    /**
     * Sticky, so a deep link that is still loading can block the CDP zoom even if it fired before
     * registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(DeeplinkEvents.ShareUserDroppedLoadingEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        // A pending CDP zoom is replaced by SHARED_POI, so the device position no longer takes the
        // camera while the shared point loads. Any other pending state is left as it is.
        if (initialZoomModel == Main.InitialZoomModel.CDP) {
            initialZoomModel = Main.InitialZoomModel.SHARED_POI;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Main.ShowNoContentEvent event) {
        // The camera only goes back to the static start point when the event asks for it.
        // Otherwise this class does nothing for it.
        if (event.showInitialMapPosition) {
            focusAndZoomToInitialStaticPosition();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Main.ShowCurrentDevicePositionEvent event) {
        if (!locationManager.hasCurrentLocation()) {
            // Without a device position, the unavailable message is posted unless an external deep
            // link is waiting to be handled. Both conditions must hold for it to be suppressed.
            // The mode stays unchanged.
            if (!deepLinkManager.hasDeeplinkToHandle() || !deepLinkManager.isExternalAppContext()) {
                // only show currentDevicePositionUnavailable when not handling an external deeplink
                EventBus.getDefault().post(new Main.ShowCurrentDevicePositionUnavailableEvent());
            }
            return;
        }
        // The zoom comes first. The mode change that follows clears the map markers but does not
        // move the camera.
        zoomToCurrentUserPosition();
        EventBus.getDefault().post(new Main.ChangeInteractionModeEvent(Main.InteractionMode.CURRENT_DEVICE_POSITION));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Main.ShowLastParkingPositionEvent event) {
        // Set by updateLastParkingPositionPin on its own notification, so that this handler does
        // not call it again.
        if (event.ignoreEventInMapManager) {
            return;
        }
        // A pending login zoom survives, so the listener can still fit user and car together. Any
        // other pending zoom is cancelled.
        if (initialZoomModel != Main.InitialZoomModel.LPP_CDP_LOGIN) {
            initialZoomModel = Main.InitialZoomModel.NONE;
        }
        // Selected and counted as a manual selection: the pin is highlighted, a job-executed event
        // is posted and the camera moves to the car.
        updateLastParkingPositionPin(true, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MapData.SelectReloadedGooglePlaceEvent reloadedGooglePlaceEvent) {
        // Reselects the stored place with animation and recentres it. It expects
        // mapDataManager.reloadedGooglePlace to be set.
        setCurrentSelectedGeoModel(mapDataManager.reloadedGooglePlace, true);
        focusPosition(mapDataManager.reloadedGooglePlace.getAddress().getLatLng());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MapData.AddReloadedGooglePoiToMapEvent reloadedGooglePlaceEvent) {
        // Draws the reloaded place as the selected marker and centres it at the current zoom.
        addGeoModelToMap(mapDataManager.reloadedGooglePlace, true);
        focusPosition(mapDataManager.reloadedGooglePlace.getAddress().getLatLng());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Main.ShowLastParkingAndDevicePositionEvent event) {
        // Consumes a pending login zoom, because this event already fits user and car.
        if (initialZoomModel == Main.InitialZoomModel.LPP_CDP_LOGIN) {
            initialZoomModel = Main.InitialZoomModel.NONE;
        }
        // The car pin is drawn unselected. Because this is not manual, the pin update also posts
        // the ignored ShowLastParkingPositionEvent and zooms to the car. The fit to user and car
        // follows right after.
        updateLastParkingPositionPin(true, false);
        zoomToCurrentUserAndLastParkingPosition();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RouteEvents.RouteUpdatedEvent routeUpdatedEvent) {
        L.d("ROUTEUPDATED");
        // Old polylines are removed before anything else. setSelectedRoute would remove them too,
        // but only in route mode.
        removeRoute();
        RouteMapObject routeObject = routeManager.routeObject;
        if (routeObject != null) {
            // If the route ends at the car, the camera zooms to the destination and the route is
            // redrawn. setSelectedRoute(true) then also fits the route's boundary.
            if (routeObject.getDestination().getType() == GeoModel.GeoModelType.LAST_PARKING_POSITION) {
                zoomToPosition(routeObject.getDestinationLatLng());
                setSelectedRoute(true);
            } else if (currentInteractionMode != Main.InteractionMode.APPOINTMENT_DETAIL) {
                zoomToMapBoundary(routeObject.getRouteBoundary());
                // Outside appointment detail the camera fits the whole route and the route is
                // redrawn with a RouteSelectedEvent.
                setSelectedRoute(true);
            } else {
                // In appointment detail the route is drawn without moving the camera.
                setSelectedRoute(false);
            }
        } else {
            L.e("route not received in tom tom ");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RouteEvents.OnRouteChangedEvent event) {
        // A changed route means new stops, so every temporary marker is cleared before the stop
        // markers are drawn again. The polylines are not redrawn here.
        clearMap();
        addRouteObjectOnMap();
    }

    @Override
    public void onSearchResultItemClick() {
        GeoModel selectedResult = searchManager.selectedGeoModel;

        // Nothing is highlighted when searchManager has no selection.
        if (selectedResult == null) {
            return;
        }

        // Highlights the result with animation and centres it without changing the zoom.
        setCurrentSelectedGeoModel(selectedResult, true);
        focusPosition(selectedResult.getAddress().getLatLng());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MapEvents.ZoomMapToBoundaryEvent zoomToBoundaryEvent) {
        LatLngBounds boundary = zoomToBoundaryEvent.boundary;
        if (boundary != null) {
            // A boundary whose corners are equal is a single point with nothing to fit, so it is
            // only centred at the current zoom. A null boundary is ignored.
            if (boundary.northeast.equals(boundary.southwest)) {
                focusPosition(boundary.southwest);
            } else {
                zoomToMapBoundary(zoomToBoundaryEvent.boundary);
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MapEvents.MapPreferencesChangedEvent mapPreferencesChangedEvent) {
        // Removed so the same change is not applied again when a subscriber registers later. If
        // the map is not ready, the update only logs, and onMapReady applies the current
        // preferences itself.
        EventBus.getDefault().removeStickyEvent(mapPreferencesChangedEvent);
        updateMapPreferencesIfNecessary();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MapEvents.ZoomToGeoModelEvent zoomEvent) {
        // Zooms to 15 on the model's position. A model without coordinates is ignored by
        // zoomToPosition.
        zoomToPosition(zoomEvent.geoModel.getAddress().getLatLng());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MapEvents.ZoomToRouteEvent zoomEvent) {
        // Fits the camera to the current route boundary, if there is one, without redrawing it.
        if (routeManager.hasRouteObject()) {
            zoomToRouteObjectOnMap(routeManager.routeObject);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MapEvents.PersistentMarkerSettingsChanged persistentMarkerSettingsChanged) {

        // Each of the three groups is rebuilt when its preference is on and removed when it is
        // off. They are independent, so switching one setting touches the others only by reloading
        // them.
        if (preferences.mapAlwaysShowAppointments().get()) {
            addPersistentAppointmentsToMap();
        } else {
            clearPersistentAppointmentMarkers();
        }

        if (preferences.mapAlwaysShowFavorites().get()) {
            addPersistentFavoritesToMap();
        } else {
            clearPersistentFavoriteMarkers();
        }

        if (preferences.mapAlwaysShowHomeAndWork().get()) {
            addPersistentHomeAndWorkToMap();
        } else {
            clearPersistentHomeAndWorkMarkers();
        }

        // Going back to INITIAL clears temporary markers, the route and the highlight, which stops
        // a stale highlight from pointing at a removed persistent marker.
        EventBus.getDefault().post(new Main.ChangeInteractionModeEvent(Main.InteractionMode.INITIAL));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MapEvents.ReAddPersistentFavoriteMarkerEvent event) {
        // Redraws, unselected, the first stored favorite that isSameGeoModel matches. If nothing
        // matches, nothing is drawn.
        for (BaseStorageGeoModel favoriteMarker : persistentFavoritesGeoModels) {
            if (isSameGeoModel(favoriteMarker, event.geoModel)) {
                addGeoModelToMap(favoriteMarker, false);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MapEvents.ReAddPersistentHomeAndWorkMarkerEvent event) {
        // Same as the favorites handler, but searches the home/work list.
        for (StoragePoiGeoModel favoriteMarker : persistentHomeAndWorkGeoModels) {
            if (isSameGeoModel(favoriteMarker, event.geoModel)) {
                addGeoModelToMap(favoriteMarker, false);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MapEvents.ReAddPersistentAppointmentMarkerEvent event) {
        // Same as the favorites handler, but searches the appointment list. Appointments also have
        // to share the event id to match.
        for (GeoModel appointmentMarker : persistentAppointmentsGeoModels) {
            if (isSameGeoModel(appointmentMarker, event.geoModel)) {
                addGeoModelToMap(appointmentMarker, false);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MapEvents.RemoveTourMarkersFromMapEvent event) {
        // Only the tour-type markers are removed. Their models stay in listOfGeoModels, so a later
        // clearMap tries to remove those markers again.
        for (GeoModel geoModel : listOfGeoModels) {
            if (geoModel.getType().isTourPoiType() && geoModel.getMapMarker() != null) {
                MarkerAnimations.removeMarker(geoModel.getMapMarker());
            }
        }
    }

    // MAP
    public final void focusAndZoomToInitialStaticPosition() {
        // Before onMapReady this does nothing. It uses moveCamera, so the jump is instant instead
        // of animated.
        if (isMapReady) {
            CameraUpdate cameraUpdate;
            if (Variant.isEu()) {
                cameraUpdate = CameraUpdateFactory.newLatLngZoom(INITIAL_POSITION_WOLFSBURG, 3.5f);
            } else {
                cameraUpdate = CameraUpdateFactory.newLatLngZoom(INITIAL_POSITION_JAPAN, 3.5f);
            }
            googleMap.moveCamera(cameraUpdate);
        }
    }

    /**
     * Brings the traffic layer and map type in line with the user's stored choices. Preferences
     * are read before the null check, so they are read even when the map is missing.
     */
    private void updateMapPreferencesIfNecessary() {
        int presentationPreference = preferences.mapPresentation().get();
        boolean shouldShowTraffic = preferences.isShowMapTrafficLayer().getOr(false);

        if (googleMap == null) {
            L.w("Trying to set map type on null reference");
            return;
        }

        // Traffic is only changed when it differs from the preference. A missing preference means
        // off.
        if (shouldShowTraffic != googleMap.isTrafficEnabled()) {
            googleMap.setTrafficEnabled(shouldShowTraffic);
        }

        int currentMapType = googleMap.getMapType();
        // The stored value is compared straight with the map's type constant. In the branches, the
        // two resource-defined values select hybrid or satellite, and any other value falls back
        // to normal.
        if (presentationPreference != currentMapType) {

            if (presentationPreference == context.getResources().getInteger(R.integer.pref_map_presentation_hybrid)) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            } else if (presentationPreference == context.getResources().getInteger(R.integer.pref_map_presentation_satellite)) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            } else {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        }
    }

    /**
     * Draws the model and also keeps it in listOfGeoModels, so onMarkerClick can find it and
     * clearMap removes it. Plain addGeoModelToMap leaves the list unchanged.
     */
    private void addMarkerToMapAndList(GeoModel geoModel, boolean isSelected) {
        addGeoModelToMap(geoModel, isSelected);
        listOfGeoModels.add(geoModel);
    }

    private void addGeoModelToMap(GeoModel newGeoModels, boolean isSelected) {
        // Models with no map, no model or no coordinates are skipped, which also leaves any
        // existing marker as it is.
        if (googleMap == null || newGeoModels == null || newGeoModels.getAddress().getLatLng() == null) {
            L.d("Cannot add geomodel marker to map");
            return;
        }

        MarkerAnimations.addNewMarker(context, googleMap, newGeoModels, isSelected);

        // The marker is already drawn in its selected look, so the selection is recorded without a
        // second animation.
        if (isSelected) {
            setCurrentSelectedGeoModel(newGeoModels, false);
        }
    }

    // SELECTION
    private void setCurrentSelectedGeoModel(GeoModel selectedGeoModel, boolean withAnimation) {
        // A null selection is logged and ignored, and the current highlight stays.
        if (selectedGeoModel == null) {
            L.e("Cannot set select GeoModel which is null");
            return;
        }

        // In route mode this redraws the route without zooming, so selecting a marker never moves
        // the camera to fit the route.
        setSelectedRoute(false);

        // Only one model is highlighted at a time, so the old one is dimmed before the new one is
        // set.
        deselectCurrentGeoModel(true);

        if (withAnimation) {
            MarkerAnimations.selectMarker(context, selectedGeoModel);
        }

        boolean shouldShowTitleInSearchBar = false;
        // The name goes into the search bar only outside route modes and multi-result search, and
        // only for types whose showAddressInSearchBar allows it.
        if (!currentInteractionMode.isRouteMode()
                && currentInteractionMode != Main.InteractionMode.SEARCH_MULTI_RESULT
                && selectedGeoModel.getType().showAddressInSearchBar()) {
            shouldShowTitleInSearchBar = true;
        }
        if (shouldShowTitleInSearchBar) {
            EventBus.getDefault().post(new SetSearchBarTitleEvent(selectedGeoModel.getName()));
        }

        // Selection and location are stored last, after the route redraw and deselection above,
        // which clear both.
        this.currentSelectedGeoModel = selectedGeoModel;
        this.currentSelectedLocation = selectedGeoModel.getAddress().getLatLng();
    }

    /**
     * Safe to call with nothing selected, in which case it only clears currentSelectedLocation.
     * Pass false when the marker is about to be removed and should not animate.
     */
    private void deselectCurrentGeoModel(boolean withAnimation) {
        if (currentSelectedGeoModel != null) {
            L.i("MarkerAnimator: deselect current geo model animated" + currentSelectedGeoModel.getName());
            if (withAnimation) {
                MarkerAnimations.deselectMarker(context, currentSelectedGeoModel);
            }
            currentSelectedGeoModel = null;
        }
        // Cleared even with no selection, so a location set by zoomToCurrentUserPosition is
        // dropped too.
        currentSelectedLocation = null;
    }

    /**
     * Removes a model's marker if there is one. Models without a marker and null models are
     * ignored.
     */
    private void removeGeoModelMarkerAnimatedIfExists(GeoModel settedGeoModel) {
        if (settedGeoModel != null && settedGeoModel.getMapMarker() != null) {
            // If the marker being removed is the highlighted one (same marker id), the highlight
            // is cleared without animation first, so currentSelectedGeoModel does not keep
            // pointing at it.
            if (currentSelectedGeoModel != null && currentSelectedGeoModel.getMapMarker() != null
                    && currentSelectedGeoModel.getMapMarker().getId().equals(settedGeoModel.getMapMarker().getId())) {
                deselectCurrentGeoModel(false);
            }
            MarkerAnimations.removeMarker(settedGeoModel.getMapMarker());
        }
    }

    /**
     * Replaces any temporary pin with a new dropped pin, highlights it and announces the
     * selection. Search results, route stops and persistent markers stay on the map.
     */
    private void addNewPin(LatLng location, String newPinText) {
        clearMapForDroppedPin();
        GeoModel newDroppedGeoModel = mapDataManager.createUserDroppedMarker(newPinText, location);
        addGeoModelToMap(newDroppedGeoModel, true);
        MapDataManager.sendSelectUserDroppedMarkerEvent();
        // Only a shared point zooms in, to 15. Pins dropped by long press or by event keep the
        // current camera.
        if (initialZoomModel == Main.InitialZoomModel.SHARED_POI) {
            zoomToPosition(newDroppedGeoModel.getAddress().getLatLng());
        }
    }

    /**
     * Each of the three temporary pins is removed and then nulled, so onMarkerClick and onPoiClick
     * no longer match its old marker.
     */
    private void clearMapForDroppedPin() {
        // remove potentially occurred user dropped position markers
        removeGeoModelMarkerAnimatedIfExists(mapDataManager.userDroppedPositionGeoModel);
        mapDataManager.userDroppedPositionGeoModel = null;
        // remove potentially occurred Google Place poi markers when we clicked on one of these
        removeGeoModelMarkerAnimatedIfExists(mapDataManager.reloadedGooglePlace);
        mapDataManager.reloadedGooglePlace = null;
        // remove potentially occurred single result pin when we clicked on the single result marker
        removeGeoModelMarkerAnimatedIfExists(mapDataManager.singleResultGeoModel);
        mapDataManager.singleResultGeoModel = null;
    }

    // LAST PARKING LOCATION
    private void updateLastParkingPositionPin(boolean focusLastParkingPosition, boolean isSelectedManually) {
        // Reuses the stored car model or asks MapDataManager for a new one. Unlike
        // setLastParkingPositionPin, this path does not check SPIN or whether a position exists.
        GeoModel lastParkingPositionGeoModel;
        if (mapDataManager.lastParkingPositionGeoModel != null) {
            lastParkingPositionGeoModel = mapDataManager.lastParkingPositionGeoModel;
        } else {
            lastParkingPositionGeoModel = mapDataManager.createLastParkingPosition();
        }

        // The old marker of this model is dropped before a fresh one is drawn, so repeated calls
        // do not stack car pins.
        MarkerAnimations.removeMarker(lastParkingPositionGeoModel.getMapMarker());
        this.addGeoModelToMap(lastParkingPositionGeoModel, focusLastParkingPosition);
        Marker lastParkingPositionMarker = lastParkingPositionGeoModel.getMapMarker();
        // The marker is made visible explicitly. zoomToCurrentUserPosition reads this visibility
        // to decide whether the car pin is already shown.
        lastParkingPositionMarker.setVisible(true);

        // The marker was already recorded as selected without animation by addGeoModelToMap. This
        // call reselects the model stored in mapDataManager with the selection animation.
        if (focusLastParkingPosition) {
            setCurrentSelectedGeoModel(mapDataManager.lastParkingPositionGeoModel, true);
        }
        LatLng lastParkingPositionLatLng = lastParkingPositionGeoModel.getAddress().getLatLng();

        if (isSelectedManually) {
            EventBus.getDefault().post(JobExecutedEvent.successfulExecutionForService(Service.LAST_PARKING_POSITION));
        }
        // A shared point takes priority: the car pin is drawn, but the camera stays on the shared
        // point.
        if (initialZoomModel != Main.InitialZoomModel.SHARED_POI) {
            // In route mode the camera only recentres on the car, keeping the route zoom.
            // Elsewhere it zooms to 15 on the car.
            if (currentInteractionMode.isRouteMode()) {
                focusPosition(lastParkingPositionLatLng);
            } else {
                // When the pin is updated automatically, other subscribers are still told to show
                // the car position. The flag makes this class's own handler ignore the event,
                // which stops it from calling this method again.
                if (!isSelectedManually) {
                    Main.ShowLastParkingPositionEvent event = new Main.ShowLastParkingPositionEvent();
                    event.ignoreEventInMapManager = true;
                    EventBus.getDefault().post(event);
                }
                zoomToPosition(lastParkingPositionLatLng);
            }
        } else {
            L.d("Lpp is not focused or zoomed, because a Poi was shared");
        }
    }

    // SEARCH LOCATIONS
    private void addSingleResultPin() {
        // Expects searchManager to hold a selection. Appointments, favorites and home/work that
        // are already shown as persistent markers are highlighted there instead of getting a
        // second pin.
        GeoModel singleResultGeoModel = searchManager.selectedGeoModel;
        if (singleResultGeoModel.getType().isAppointment() && preferences.mapAlwaysShowAppointments().get() && Variant.isTimeManagerEnabled()) {
            for (AppointmentGeoModel appointmentGeoModel : persistentAppointmentsGeoModels) {
                // An appointment matches only if both the event id and the start date are equal,
                // so separate occurrences of the same event stay apart.
                if (appointmentGeoModel.getEventId().equals(((AppointmentGeoModel) singleResultGeoModel).getEventId())) {
                    if (appointmentGeoModel.getStartDate().equals(((AppointmentGeoModel) singleResultGeoModel).getStartDate())) {
                        setCurrentSelectedGeoModel(appointmentGeoModel, true);
                        break;
                    }
                }
            }
        } else if (singleResultGeoModel.getType() == GeoModel.GeoModelType.FAVORITE_POI && preferences.mapAlwaysShowFavorites().get()) {
            for (BaseStorageGeoModel baseStorageGeoModel : persistentFavoritesGeoModels) {
                if (isSameGeoModel(baseStorageGeoModel, singleResultGeoModel)) {
                    setCurrentSelectedGeoModel(baseStorageGeoModel, true);
                    break;
                }
            }
        } else if (singleResultGeoModel.getType().isHomeOrWorkType() && preferences.mapAlwaysShowHomeAndWork().get()) {
            for (StoragePoiGeoModel storagePoiGeoModel : persistentHomeAndWorkGeoModels) {
                if (isSameGeoModel(storagePoiGeoModel, singleResultGeoModel)) {
                    setCurrentSelectedGeoModel(storagePoiGeoModel, true);
                    break;
                }
            }
        } else {
            // No persistent match applies, so the result becomes the single temporary pin that
            // onMarkerClick and clearMap know about.
            mapDataManager.singleResultGeoModel = singleResultGeoModel;
            addGeoModelToMap(singleResultGeoModel, true);
        }
        // Every branch ends by zooming to 15 on the result, including the persistent ones.
        zoomToPosition(singleResultGeoModel.getAddress().getLatLng());
    }

    /**
     * Draws every result unselected into listOfGeoModels, highlights the searchManager selection
     * and then picks the camera move. The mode switch has just emptied the list, so its size
     * equals the number of results drawn.
     */
    private void addResultPinsFromSearch(Main.InitialZoomModel initialZoomModel) {
        for (GeoModel singleResultGeoModel : searchManager.listOfSearchResults) {
            addMarkerToMapAndList(singleResultGeoModel, false);
        }
        GeoModel selectedResultGeoModel = searchManager.selectedGeoModel;
        setCurrentSelectedGeoModel(selectedResultGeoModel, true);
        // The event's zoom model replaces the pending one, so SHARED_POI set here also stops a
        // later car pin from moving the camera.
        this.initialZoomModel = initialZoomModel;
        if (initialZoomModel == Main.InitialZoomModel.SHARED_POI) {
            if (selectedResultGeoModel.getAddress().hasLatLng()) {
                zoomToPosition(selectedResultGeoModel.getAddress().getLatLng());
            }
        } else {
            // Camera choice without SHARED_POI. With no results the camera stays. With one result
            // it recentres at the current zoom. With two or more it fits a box around all of them,
            // for example three results fitted with zoomPadding on each side. Each result needs
            // coordinates for the box.
            if (listOfGeoModels.size() == 0) {
                L.i("zoomToListOfGeoModels() -> nothing on map, no zoom");
            } else {
                if (listOfGeoModels.size() == 1) {
                    focusPosition(listOfGeoModels.get(0).getAddress().getLatLng());
                } else {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (GeoModel geoModel : listOfGeoModels) {
                        builder.include(geoModel.getAddress().getLatLng());
                    }

                    LatLngBounds bound = builder.build();

                    zoomToMapBoundary(bound);
                }
            }
        }
    }

    // GENERAL MAP APPEARANCE
    private void clearMap() {
        // Removes the route polylines and every temporary marker, including
        // mapDataManager.selectedAppointment. Always-shown markers and the car marker stay on the
        // map.
        removeRoute();

        removeGeoModelMarkerAnimatedIfExists(mapDataManager.userDroppedPositionGeoModel);
        removeGeoModelMarkerAnimatedIfExists(mapDataManager.reloadedGooglePlace);
        removeGeoModelMarkerAnimatedIfExists(mapDataManager.singleResultGeoModel);
        removeGeoModelMarkerAnimatedIfExists(mapDataManager.selectedAppointment);

        for (GeoModel geoModel : listOfGeoModels) {
            if (geoModel != null) {
                MarkerAnimations.removeMarker(geoModel.getMapMarker());
            }
        }

        // remove selected last parking position marker
        if (currentSelectedGeoModel != null && currentSelectedGeoModel.getType() == GeoModel.GeoModelType.LAST_PARKING_POSITION) {
            // The car marker stays on the map, but a car highlight is dimmed with animation
            // because the selection is reset below.
            deselectCurrentGeoModel(true);
        }

        // A new list replaces the old one, so callers still iterating an earlier list object are
        // not affected.
        listOfGeoModels = null;
        listOfGeoModels = new ArrayList<>();
        // MapDataManager empties its own temporary state, and the selection is then nulled
        // directly without another deselect animation.
        mapDataManager.clearContents();
        currentSelectedGeoModel = null;
        currentSelectedLocation = null;
    }

    /**
     * Wipes everything this class draws, including the always-shown markers and the car pin. Pass
     * true while an external deep link is being handled, so the login zoom is not armed.
     */
    public final void clearAllMapContents(boolean deepLinkingExternal) {
        // Arms LPP_CDP_LOGIN, so the next location update fits user and car as long as deep-link
        // processing has not finished.
        if (!deepLinkingExternal){
            initialZoomModel = Main.InitialZoomModel.LPP_CDP_LOGIN;
        }
        clearMap();
        clearPersistentAppointmentMarkers();
        clearPersistentFavoriteMarkers();
        clearPersistentHomeAndWorkMarkers();
        removeGeoModelMarkerAnimatedIfExists(mapDataManager.lastParkingPositionGeoModel);
        mapDataManager.lastParkingPositionGeoModel = null;
    }

    // PERSISTENT MARKERS
    public final void loadPersistentMarkersForMap() {
        // Favorites and home/work depend only on their preferences. Appointments also need the
        // time manager variant.
        if (preferences.mapAlwaysShowFavorites().get()) {
            addPersistentFavoritesToMap();
        }
        if (preferences.mapAlwaysShowHomeAndWork().get()) {
            addPersistentHomeAndWorkToMap();
        }
        if (preferences.mapAlwaysShowAppointments().get() && Variant.isTimeManagerEnabled()) {
            addPersistentAppointmentsToMap();
        }
    }

    /**
     * Rebuilds the favorite markers from the current personalization. Old markers are always
     * removed first, so with no personalization, unsupported favorites or no favourites list the
     * map ends up without favorite markers.
     */
    private void addPersistentFavoritesToMap() {
        L.d("Loading initial favorite markers for map");
        if (!persistentFavoritesGeoModels.isEmpty()) {
            for (GeoModel favorite : persistentFavoritesGeoModels) {
                removeGeoModelMarkerAnimatedIfExists(favorite);
            }
            persistentFavoritesGeoModels.clear();
        }

        Personalization personalization = personalizationManager.getPersonalization();
        if (personalization != null && personalizationManager.areAllFavoritesSupportedByBackend()) {
            if (personalization.getFavourites() == null) {
                return;
            }
            List<BaseStorageModel> persistentFavorites = personalization.getFavourites();
            List<StoragePoiGeoModel> geoModels = new ArrayList<>();
            for (BaseStorageModel favorite : persistentFavorites) {
                // Only POI favorites become markers. Other stored favorite types are skipped.
                if (favorite.getType() == BaseStorageModel.Type.POI) {
                    geoModels.add(new StoragePoiGeoModel((Poi) favorite, GeoModel.GeoModelType.FAVORITE_POI));
                }
            }
            persistentFavoritesGeoModels.addAll(geoModels);

            // check if we should add current geo model with selected pin
            GeoModel currentSelectedGeoModel = searchManager.selectedGeoModel;
            for (BaseStorageGeoModel geoModel : geoModels) {
                // The local variable hides the field of the same name and holds searchManager's
                // selection. A favorite of the same type that isSameGeoModel matches with it is
                // drawn highlighted.
                if (currentSelectedGeoModel != null && geoModel.getType() == currentSelectedGeoModel.getType() && isSameGeoModel(currentSelectedGeoModel, geoModel)) {
                    addGeoModelToMap(geoModel, true);
                } else {
                    addGeoModelToMap(geoModel, false);
                }
            }
        }
    }

    /**
     * Works like the favorites rebuild, but the source is the single work and home addresses. It
     * also does not depend on favorites backend support.
     */
    private void addPersistentHomeAndWorkToMap() {
        L.d("Loading initial favorite markers for map");

        if (!persistentHomeAndWorkGeoModels.isEmpty()) {
            for (GeoModel homeAndWorkGeoModel : persistentHomeAndWorkGeoModels) {
                removeGeoModelMarkerAnimatedIfExists(homeAndWorkGeoModel);
            }
            persistentHomeAndWorkGeoModels.clear();
        }

        Personalization personalization = personalizationManager.getPersonalization();
        // Without personalization the old markers are already gone and nothing replaces them.
        if (personalization == null) {
            return;
        }

        List<StoragePoiGeoModel> geoModels = new ArrayList<>();

        Poi workAddress = personalization.getWorkAddress();
        Poi homeAddress = personalization.getHomeAddress();

        // Work is added before home, so a highlight check that matches both ends with home as the
        // current selection.
        if (workAddress != null) {
            geoModels.add(new StoragePoiGeoModel(workAddress, GeoModel.GeoModelType.FAVORITE_WORK));
        }
        if (homeAddress != null) {
            geoModels.add(new StoragePoiGeoModel(homeAddress, GeoModel.GeoModelType.FAVORITE_HOME));
        }
        persistentHomeAndWorkGeoModels.addAll(geoModels);

        // check if we should add current geo model with selected pin
        GeoModel currentSelectedGeoModel = searchManager.selectedGeoModel;
        for (BaseStorageGeoModel geoModel : geoModels) {
            if (currentSelectedGeoModel != null && geoModel.getType() == currentSelectedGeoModel.getType() && isSameGeoModel(currentSelectedGeoModel, geoModel)) {
                addGeoModelToMap(geoModel, true);
            } else {
                addGeoModelToMap(geoModel, false);
            }
        }
    }

    /**
     * Loads the appointments asynchronously. The markers are replaced when the callback runs, not
     * when this method returns.
     */
    private void addPersistentAppointmentsToMap() {
        L.d("add appointments to map");
        appointmentManager.getAppointmentsAsync(new CalendarAppointmentManager.AppointmentLoaderCallback() {
            @Override
            public void onAppointmentsLoaded(List<AppointmentGeoModel> appointments) {
                // Taken from this class's own selection, read when the callback runs, unlike the
                // favorites rebuild, which uses searchManager's selection.
                GeoModel currentSelectedGeoModel = MapManager.this.currentSelectedGeoModel;

                // Old markers are removed inside the callback, so they stay on the map until the
                // new list arrives.
                if (!persistentAppointmentsGeoModels.isEmpty()) {
                    for (GeoModel appointmentGeoModel : persistentAppointmentsGeoModels) {
                        removeGeoModelMarkerAnimatedIfExists(appointmentGeoModel);
                    }
                    persistentAppointmentsGeoModels.clear();
                }

                L.d("Appointments loaded. Number of appointments: " + appointments.size());
                for (AppointmentGeoModel geoModel : appointments) {
                    // Past appointments are dropped entirely. They are not stored and not drawn.
                    if (!geoModel.isInThePast()) {
                        boolean showAsFocused = currentSelectedGeoModel != null && isSameGeoModel(currentSelectedGeoModel, geoModel);
                        persistentAppointmentsGeoModels.add(geoModel);

                        // An appointment that is a route stop is stored but not drawn, so the
                        // ReAdd event and the mode switch can still find it and draw it later.
                        if (!routeManager.isGeoModelPartOfRoute(geoModel)) {
                            // Don't add marker for appointment if part of route
                            addGeoModelToMap(geoModel, showAsFocused);
                        }
                    }
                }
            }
        });
    }

    private void clearPersistentAppointmentMarkers() {
        for (GeoModel appointment : persistentAppointmentsGeoModels) {
            removeGeoModelMarkerAnimatedIfExists(appointment);
        }
        // A new list replaces the old one. Either way, the models whose markers were just removed
        // are no longer kept.
        persistentAppointmentsGeoModels = new ArrayList<>();
    }

    private void clearPersistentFavoriteMarkers() {
        for (GeoModel favorite : persistentFavoritesGeoModels) {
            removeGeoModelMarkerAnimatedIfExists(favorite);
        }
        persistentFavoritesGeoModels = new ArrayList<>();

    }

    private void clearPersistentHomeAndWorkMarkers() {
        for (GeoModel homeAndWork : persistentHomeAndWorkGeoModels) {
            removeGeoModelMarkerAnimatedIfExists(homeAndWork);
        }
        persistentHomeAndWorkGeoModels = new ArrayList<>();
    }

    // ROUTE
    private void addRouteObjectOnMap() {
        // Expects routeManager.routeObject to be set. It draws origin, stops and destination in
        // that order, each through addMarkerToMapAndList and each unselected.
        RouteMapObject routeMapObject = routeManager.routeObject;

        StopoverWrapperGeoModel originGeoModel = routeMapObject.getOrigin();
        if (shouldAddStopOverMarkerToMap(originGeoModel)) {
            addMarkerToMapAndList(originGeoModel, false);
        }

        if (routeMapObject.hasStopOvers()) {
            for (StopoverWrapperGeoModel stopOverGeoModel : routeMapObject.getStopOverGeoModels()) {
                if (shouldAddStopOverMarkerToMap(stopOverGeoModel)) {
                    addMarkerToMapAndList(stopOverGeoModel, false);
                }
            }
        }

        StopoverWrapperGeoModel destinationGeoModel = routeMapObject.getDestination();
        if (shouldAddStopOverMarkerToMap(destinationGeoModel)) {
            addMarkerToMapAndList(destinationGeoModel, false);
        }
    }

    /**
     * Draws the route only in route mode. Pass true to also fit the camera to the route and post
     * RouteSelectedEvent.
     */
    private void setSelectedRoute(boolean zoomTo) {
        if (!currentInteractionMode.isRouteMode()) {
            return;
        }

        // The previous polylines are removed first, so calling this repeatedly does not stack
        // lines.
        removeRoute();

        RouteMapObject routeMapObject = routeManager.routeObject;
        if (routeMapObject == null) {
            L.e("no route available for routeobject");
            return;
        }

        List<RouteLeg> sections = routeMapObject.getLegs();

        for (RouteLeg section : sections) {

            // Create a polyline options object
            PolylineOptions options = new PolylineOptions();
            options.addAll(section.getWaypoints());
            options.startCap(new RoundCap());
            options.endCap(new RoundCap());

            if (section.getTravelType() == TravelType.PEDESTRIAN) {
                options.width(18);
                options.pattern(Arrays.asList(new Dot(), new Gap(14)));
            } else {
                options.width(14);
            }

            // The camera fit and RouteSelectedEvent run inside the loop, so they happen once per
            // leg. A route with three legs posts the event three times.
            if (zoomTo) {
                options.color(ContextCompat.getColor(context, R.color.map_route));
                zoomToRouteObjectOnMap(routeMapObject);
                EventBus.getDefault().post(new MapEvents.RouteSelectedEvent());
            } else {
                options.color(ContextCompat.getColor(context, R.color.map_route));
            }

            // Add the new polyline to the map
            Polyline polyline = googleMap.addPolyline(options);
            // Clickable lines send taps to onPolylineClick. The set lets removeRoute find these
            // lines again.
            polyline.setClickable(true);
            routesOnMap.add(polyline);
        }
    }

    /**
     * The iterator removes each line from the map and from the set in one pass, which avoids
     * changing the set while a for-each loop is reading it.
     */
    private void removeRoute() {
        if (routesOnMap == null) {
            return;
        }
        Iterator<Polyline> polylineIterator = routesOnMap.iterator();
        while (polylineIterator.hasNext()) {
            polylineIterator.next().remove();
            polylineIterator.remove();
        }
    }

    // POSITION HANDLING
    private void zoomToCurrentUserPosition() {
        // Without a device position it only logs. Otherwise it makes sure the car pin exists, then
        // moves the camera to the user and records that position as currentSelectedLocation.
        if (locationManager.hasCurrentLocation()) {
            GeoModel lastParkingPositionGeoModel;
            if (mapDataManager.lastParkingPositionGeoModel != null) {
                lastParkingPositionGeoModel = mapDataManager.lastParkingPositionGeoModel;
            } else {
                lastParkingPositionGeoModel = mapDataManager.createLastParkingPosition();
            }

            if (lastParkingPositionGeoModel != null) {
                // A visible car pin only causes the highlight to be dropped. An invisible or
                // missing one is drawn unselected. The car model is used even if no car position
                // is known.
                if (lastParkingPositionGeoModel.getMapMarker() != null && lastParkingPositionGeoModel.getMapMarker().isVisible()) {
                    deselectCurrentGeoModel(true);
                } else {
                    addGeoModelToMap(lastParkingPositionGeoModel, false);
                }
            }

            // In route mode the camera only recentres, keeping the route zoom. Outside it the
            // camera zooms to 15.
            if (currentInteractionMode.isRouteMode()) {
                focusPosition(MapUtils.getLatLngFromLocation(locationManager.currentDevicePosition));
                currentSelectedLocation = MapUtils.getLatLngFromLocation(locationManager.currentDevicePosition);
            } else {
                zoomToPosition(MapUtils.getLatLngFromLocation(locationManager.currentDevicePosition));
                currentSelectedLocation = MapUtils.getLatLngFromLocation(locationManager.currentDevicePosition);
            }
        } else {
            L.d("zoomToCurrentUserPosition() but user position null");
        }
    }

    /**
     * Zooms to a fixed street-level 15 with animation. A null position or a missing map only logs.
     */
    private void zoomToPosition(LatLng latLngItem) {
        if (latLngItem == null) {
            L.d("Map cannot zoom to position which is null");
            return;
        }

        if (googleMap == null) {
            L.d("Map was not loaded");
            return;
        }

        L.d("MapManger zoom to " + latLngItem);
        // Zoom 15 is used on every call, whatever the current zoom level.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLngItem, 15.0f);
        googleMap.animateCamera(cameraUpdate);
    }

    /**
     * Before the map has loaded, the bounds are stored for onMapLoaded, and a later request
     * replaces an earlier one. After loading, the camera animates to fit the bounds with
     * zoomPadding on each side.
     */
    final void zoomToMapBoundary(LatLngBounds boundary) {
        if (googleMap == null || !initialized) {
            preInitLatLngBounds = boundary;
            L.d("Map was not loaded");
            return;
        }

        L.d("MapManger zoom to boundary " + boundary.toString());
        // The same update object is reused for the second animation started in onFinish.
        final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundary, zoomPadding);

        try {
            // animate again once the first animation has finished
            googleMap.animateCamera(cameraUpdate, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    // If the first animation is cancelled, for example by a user gesture, onCancel
                    // does nothing and the second animation never starts.
                    googleMap.animateCamera(cameraUpdate);
                }

                @Override
                public void onCancel() {

                }
            });
        } catch (Exception e) {
            // Exceptions from the map, such as those thrown when the map view has not been laid
            // out yet, are only logged, and this zoom is dropped.
            L.d(e);
        }

    }

    public final void zoomToRouteObjectOnMap(final RouteMapObject routeMapObject) {
        // Expects a non-null route object. The camera fits the route's whole boundary through the
        // same loading and padding rules.
        zoomToMapBoundary(routeMapObject.getRouteBoundary());
    }

    /**
     * Fits user and car together when both are known and close enough, and zooms to the user alone
     * when they are farther apart. It does nothing if either position is missing.
     */
    private void zoomToCurrentUserAndLastParkingPosition() {
        LastParkingPosition lastParkingPosition = dataSyncManager.getCurrentVehicle().getLastParkingPosition();

        if (locationManager.hasCurrentLocation() && lastParkingPosition.isAvailable()) {
            LatLng position = MapUtils.getLatLngFromLocation(locationManager.currentDevicePosition);
            double distanceToParkingLocation = MapUtils.getDistanceBetweenTwoPointsInKilometer(position, lastParkingPosition.getLatLng());
            // The threshold is 1000 km. Positions 2 km apart get one box around both, while 1200
            // km apart falls back to zoomToCurrentUserPosition.
            if (distanceToParkingLocation <= 1000) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(position);
                builder.include(lastParkingPosition.getLatLng());
                zoomToMapBoundary(builder.build());
            } else {
                zoomToCurrentUserPosition();
            }
        }
    }

    /**
     * Recentres at the current zoom with animation. Unlike zoomToPosition it does not check the
     * map, so it needs onMapReady to have run.
     */
    public final void focusPosition(LatLng latlng) {
        if (latlng == null) {
            L.d("Map cannot focus position which is null");
            return;
        }

        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(latlng);
        googleMap.animateCamera(cameraUpdate);
    }

    /**
     * Decides whether a route stop gets its own marker. As a side effect it hides the always-shown
     * marker for the same place, so the place is not drawn twice.
     */
    private boolean shouldAddStopOverMarkerToMap(StopoverWrapperGeoModel stopoverWrapperGeoModel) {
        if (stopoverWrapperGeoModel == null) {
            return false;
        }
        // Car-position and user-position stops never get a stop marker, because those have their
        // own pins. This result is fixed before the removals below and does not depend on them.
        boolean shouldBeDisplayedOnMap = (stopoverWrapperGeoModel.getStopoverType() != GeoModel.GeoModelType.LAST_PARKING_POSITION)
                && stopoverWrapperGeoModel.getStopoverType() != GeoModel.GeoModelType.USER_POSITION;

        // Because && binds tighter than ||, this reads as (favorites always shown and a favorite
        // stop) or (home/work always shown and a home/work stop).
        if (preferences.mapAlwaysShowFavorites().get() && stopoverWrapperGeoModel.getStopoverType() == GeoModel.GeoModelType.FAVORITE_POI
                || preferences.mapAlwaysShowHomeAndWork().get() && stopoverWrapperGeoModel.getStopoverType().isHomeOrWorkType()) {

            // If the stop already has a marker, that marker is removed before it is drawn again.
            // Otherwise the matching always-shown marker is hidden, and the models stay in their
            // lists for later redraws.
            if (stopoverWrapperGeoModel.getMapMarker() != null) {
                MarkerAnimations.removeMarker(stopoverWrapperGeoModel.getMapMarker());
            } else if (stopoverWrapperGeoModel.getStopoverType() == GeoModel.GeoModelType.FAVORITE_POI) {
                for (BaseStorageGeoModel persistentFavoriteGeoModel : persistentFavoritesGeoModels) {
                    if (MapManager.isSameGeoModel(persistentFavoriteGeoModel, stopoverWrapperGeoModel.getStopoverGeoModel())) {
                        MarkerAnimations.removeMarker(persistentFavoriteGeoModel.getMapMarker());
                    }
                }
            } else if (stopoverWrapperGeoModel.getStopoverType().isHomeOrWorkType()) {
                for (StoragePoiGeoModel persistentHomeAndWorkGeoModel : persistentHomeAndWorkGeoModels) {
                    if (MapManager.isSameGeoModel(persistentHomeAndWorkGeoModel, stopoverWrapperGeoModel.getStopoverGeoModel())) {
                        MarkerAnimations.removeMarker(persistentHomeAndWorkGeoModel.getMapMarker());
                    }
                }
            }
        }

        // An appointment stop that already has a marker loses it while appointments are always
        // shown. Since appointment stops are not excluded above, a new stop marker is then drawn
        // for it.
        if (preferences.mapAlwaysShowAppointments().get()
                && stopoverWrapperGeoModel.getStopoverType().isAppointment()) {
            if (stopoverWrapperGeoModel.getMapMarker() != null) {
                MarkerAnimations.removeMarker(stopoverWrapperGeoModel.getMapMarker());
            }
        }

        return shouldBeDisplayedOnMap;
    }

    // STATIC

    private static boolean isSameGeoModel(GeoModel geoModelOne, GeoModel geoModelTwo) {
        // Models of different types never match. Within a type, the default rule is equal
        // coordinates (both present) and equal names, where two null names count as equal.
        if (geoModelOne.getType() != geoModelTwo.getType()) {
            return false;
        }
        boolean sameLatLng = geoModelOne.getAddress().hasLatLng() && geoModelTwo.getAddress().hasLatLng()
                && geoModelOne.getAddress().getLatLng().equals(geoModelTwo.getAddress().getLatLng());
        boolean sameName = TextUtils.equals(geoModelOne.getName(), geoModelTwo.getName());
        switch (geoModelOne.getType()) {
            case FAVORITE_POI:
            case FAVORITE_HOME:
            case FAVORITE_WORK:
                StoragePoiGeoModel storagePoiGeoModelOne = (StoragePoiGeoModel) geoModelOne;
                StoragePoiGeoModel storagePoiGeoModelTwo = (StoragePoiGeoModel) geoModelTwo;
                // Stored favorites, home and work match on the stored model's uuid, or on
                // coordinates plus name. Two entries with different uuids but the same point and
                // name therefore count as the same.
                return storagePoiGeoModelOne.getModel().getUuid().equals(storagePoiGeoModelTwo.getModel().getUuid()) || sameLatLng && sameName;
            case APPOINTMENT:
            case ALL_TIME_VISIBLE_APPOINTMENT:
                // Appointments need coordinates, name and event id all equal.
                return (sameLatLng && sameName) && ((AppointmentGeoModel) geoModelOne).getEventId().equals(((AppointmentGeoModel) geoModelTwo).getEventId());
            case FAVORITE_TOUR:
                StorageTourGeoModel storageTourGeoModelOne = (StorageTourGeoModel) geoModelOne;
                StorageTourGeoModel storageTourGeoModelTwo = (StorageTourGeoModel) geoModelTwo;
                // Tours match on uuid, or on coordinates plus name, like stored POIs.
                return storageTourGeoModelOne.getModel().getUuid().equals(storageTourGeoModelTwo.getModel().getUuid())
                        || (sameLatLng && sameName);
        }

        return sameLatLng && sameName;
    }

    /**
     * False when the model is null or has no marker. Otherwise the marker ids are compared.
     */
    private static boolean isGeoModelMarkerEqualTo(GeoModel geoModelOne, Marker geoModelTwo) {
        return geoModelOne != null && geoModelOne.getMapMarker() != null && geoModelOne.getMapMarker().getId().equals(geoModelTwo.getId());
    }

    /**
     * Switches the map's blue-dot layer. Nothing happens before the map exists, and the map is
     * only called when the value actually changes.
     */
    public final void setMyLocationEnabledOnMap(boolean locationEnabled) {
        if (googleMap == null) {
            L.d("Map was not loaded");
            return;
        }
        if (googleMap.isMyLocationEnabled() != locationEnabled) {
            L.d("Change my location enabled flag to %s", locationEnabled);
            googleMap.setMyLocationEnabled(locationEnabled);
        }
    }


    /**
     * Shows the "search in this area" button with a radius derived from the visible map region
     * when the user moves the map during a search.
     *
     * @param reason the given reason for the cameramove
     */
    @Override
    public void onCameraMoveStarted(int reason) {
        // Only moves started by a user gesture count. Animations and programmatic moves never show
        // the button.
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            switch (currentInteractionMode) {
                case SEARCH_NO_RESULT:
                case SEARCH_SINGLE_RESULT:
                case SEARCH_MULTI_RESULT:
                case SEARCH_PSP_NO_RESULT:
                    // The radius is the distance from the near-left corner of the visible area to
                    // the map centre.
                    final LatLng visibleRegion = googleMap.getProjection().getVisibleRegion().nearLeft;
                    final long distanceInKilometer = (int) Math.round(MapUtils.getDistanceBetweenTwoPointsInKilometer(visibleRegion, getMapCenter()));
                    // The rounded kilometres are clamped to 1 to 50 and posted in metres. For
                    // example, 0.4 km rounds to 0, becomes 1 and is posted as 1000, while 73 km is
                    // posted as 50000.
                    final long distanceInKilometerWithCorrections = distanceInKilometer < 1 ? 1 : distanceInKilometer > 50 ? 50 : distanceInKilometer;
                    EventBus.getDefault().post(new Main.ShowSearchInThisAreaButton(distanceInKilometerWithCorrections * 1000));
                    break;
            }
        }
    }


}
