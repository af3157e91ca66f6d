/*
 * Lets the user place or move a geofence on a map, either editing a stored definition or creating
 * a new one, reacting to callbacks from the map view, the search view and geocoding, and to
 * toolbar events received over EventBus. The private State value records where the current
 * selection came from, and it decides how camera moves, the location button and saving behave.
 * Each UI transition sets the state, clears markers through clearMap, updates the title and search
 * input, and starts geocoding. onMapViewReady reads alertsManager.selectedGeofenceDefinition,
 * sizes the circle or rectangle overlay in screen pixels and picks the starting state. Saving
 * writes the name and boundary back into that shared definition.
 */
package de.tellero.carnet.app.alerts.geofence;

import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.Marker;

import de.tellero.carnet.app.alerts.base.AlertsManager;
import de.tellero.carnet.app.alerts.geofence.events.GeofenceToolbar;
import de.tellero.carnet.app.alerts.geofence.model.Area;
import de.tellero.carnet.app.alerts.geofence.model.GeofencingDefinition;
import de.tellero.carnet.app.alerts.geofence.model.MapProperties;
import de.tellero.carnet.app.alerts.geofence.ui.EditGeoFenceMapView;
import de.tellero.carnet.app.alerts.geofence.ui.GeofenceDetailView;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.model.GeoModelMarker;
import de.tellero.carnet.app.base.ui.MapViewCallback;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.PreferredServicePartnerGeoModel;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceGeoModel;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderCallback;
import de.tellero.carnet.app.search.ui.SearchView;
import de.tellero.carnet.app.search.ui.SearchViewCallback;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.MapUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GeoFenceEditFragment extends BaseFragment implements MapViewCallback, GeoCoderCallback, SearchViewCallback {

    public static final String TAG = "GeoFenceEditFragment";
    AlertsManager alertsManager;
    /**
     * How the editor was entered; it chooses the toolbar buttons, the cancel path and the initial
     * UI in onMapViewReady.
     */
    GeofenceMainFragment.GeoFenceState geoFenceState;
    /**
     * Title used for every free-area state; saveEdit stores it as the name in NEW_AREA,
     * ADDRESS_NOT_FOUND and CURRENT_LOCATION_SELECTED.
     */
    String newAreaTitle;
    SearchView searchView;
    FrameLayout editGeofenceRootLayout;
    EditGeoFenceMapView editGeoFenceMapView;
    GeofenceDetailView geofenceDetailView;
    /**
     * When true, onMapViewReady starts in CURRENT_LOCATION_SELECTED, whatever geoFenceState is.
     */
    boolean createNewGeoFenceFromCurrentDevicePosition = false;
    MapProperties mapProperties;
    /**
     * Marker at a stored definition's center; set only by initUIForGeoFenceDefinition and removed
     * by clearMap.
     */
    private Marker markerOfGeoFenceDefinition;
    /**
     * Search result with its marker; non-null only between a search selection and the next
     * clearMap, which onCameraMoveStarted checks.
     */
    private GeoModelMarker geoModelMarkerFromSearch = null;
    private State currentState;
    /**
     * Last title passed to setTitle; saveEdit uses it for the definition and search states, and
     * onSearchCancel restores it into the input.
     */
    private String nameOfGeoFenceOnSave;
    /**
     * Makes the initial zoom for a new geofence from the list happen only once per fragment
     * instance, even if onMapViewReady runs again.
     */
    private boolean initialZoomOnNewGeoFenceCreationFinished;
    /**
     * Enabled state of the right toolbar button, applied again on every updateToolbar call.
     */
    private boolean toolbarSaveButtonEnabled;

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the toolbar handlers below only receive
        // events while this fragment is resumed.
        EventBus.getDefault().register(this);
        // Flight or garage mode sends the user back to the main menu; otherwise a disabled
        // geofence feature leaves the editor through the normal cancel path.
        if (isVehicleInFlightOrGarageMode()) {
            EventBus.getDefault().post(new Main.ShowMainMenuEvent());
        } else if (alertsManager.isGeofenceDisabled()) {
            cancelEdit();
        }
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void updateToolbar() {
        final ToolbarEvent.ConfigureToolbarElementsEvent event = new ToolbarEvent.ConfigureToolbarElementsEvent();

        // The two create states show Next, which saves and moves to a further step; all other
        // states show OK, which saves and pops the editor.
        if (geoFenceState != GeofenceMainFragment.GeoFenceState.CREATE_NEW_GEO_FENCE_FROM_CONTEXT_MODEL
                && geoFenceState != GeofenceMainFragment.GeoFenceState.CREATE_NEW_GEO_FENCE_FROM_LIST) {
            event.showTwoButtonLayout(getContext().getString(R.string.Overall_BTN_Cancel), new GeofenceToolbar.CancelClickedEvent(),
                    getContext().getString(R.string.Overall_BTN_Okay), new GeofenceToolbar.OkClickedEvent());
        } else {
            event.showTwoButtonLayout(getContext().getString(R.string.Overall_BTN_Cancel), new GeofenceToolbar.CancelClickedEvent(),
                    getContext().getString(R.string.Splitview_BTN_Next), new GeofenceToolbar.NextClickedEvent());
        }

        if (toolbarSaveButtonEnabled) {
            event.enableRightButton();
        } else {
            event.disableRightButton();
        }

        EventBus.getDefault().post(event);
    }

    /**
     * Stores the flag and reposts the toolbar at once, so callers need no separate updateToolbar
     * call.
     */
    private void setToolbarEnabled(boolean enabled) {
        toolbarSaveButtonEnabled = enabled;
        updateToolbar();
    }

    @Override
    public boolean handleBackPress() {
        // The search view gets the back press first; true means it was consumed.
        if (searchView.handleBackPress()) {
            return true;
        }
        // Outside DEFAULT the selected definition is dropped; false is returned in both branches,
        // so the press is still handled by the caller.
        if (geoFenceState != GeofenceMainFragment.GeoFenceState.DEFAULT) {
            alertsManager.selectedGeofenceDefinition = null;
            return false;
        }
        return false;
    }

    @Override
    public final void onCenterOfMapChanged(final CameraPosition cameraPosition) {
        // Camera callbacks can arrive after the fragment is detached, so they are ignored then.
        if (!isAdded()) {
            return;
        }
        if (cameraPosition == null || cameraPosition.target == null) {
            L.w("onCenterOfMapChanged with invalid cameraPosition");
            return;
        }
        final LatLng mapCenter = cameraPosition.target;
        if (searchView != null) {
            searchView.setSearchCenter(mapCenter);
        }
        // The first camera stop after choosing the device location only switches to NEW_AREA and
        // geocodes, so later pans go through the full new-area reset below.
        if (currentState == State.CURRENT_LOCATION_SELECTED) {
            currentState = State.NEW_AREA;

            if (geofenceDetailView != null) {
                geofenceDetailView.startGeoCodingFor(mapCenter);
            }
            return;
        }
        // After a failed search, any camera stop disables the toolbar and resets to a free area at
        // the new center.
        if (currentState == State.ADDRESS_NOT_FOUND) {
            setToolbarEnabled(false);
            updateUIForNewArea(mapCenter);
        } else if (currentState == State.NEW_AREA) {
            updateUIForNewArea(mapCenter);
        } else if (currentState == State.GEO_FENCE_DEFINITION) {
            // For a stored definition the marker stays and only the address is looked up again.
            geofenceDetailView.startGeoCodingFor(mapCenter);
        } else if (currentState == State.GEO_MODEL_FROM_SEARCH) {
            // Favorite search results keep their stored address; any other search result is
            // geocoded again at the new center.
            if (!geoModelMarkerFromSearch.geoModel.getType().isFavoriteType()) {
                geofenceDetailView.startGeoCodingFor(mapCenter);
            }
        }
    }

    @Override
    public final void onCameraMoveStarted() {
        // The toolbar is disabled on a camera move only when no marker is shown; with a definition
        // or search marker it keeps its state.
        if (markerOfGeoFenceDefinition == null && geoModelMarkerFromSearch == null) {
            setToolbarEnabled(false);
        }
    }

    @Override
    public final boolean onMarkerOnMapClick(final Marker marker) {
        editGeoFenceMapView.centerMapAt(marker.getPosition());
        // Returning false does not consume the click, so the map may still apply its own marker
        // handling.
        return false;
    }

    @Override
    public final void onMyLocationButtonClick(final LatLng currentLocation) {
        // Free-area states reinitialise around the device location; a stored definition ignores it
        // but the map is still centered; a search result keeps its marker and is retitled and
        // geocoded.
        switch (currentState) {
            case ADDRESS_NOT_FOUND:
            case NEW_AREA:
            case CURRENT_LOCATION_SELECTED:
                initUiForCurrentLocation(currentLocation);
                break;
            case GEO_FENCE_DEFINITION:
                break;
            case GEO_MODEL_FROM_SEARCH:
                setAddressForCurrentLocation(currentLocation);
                break;
            default:
                // An unlisted state returns before the map is centered.
                return; // Wrong current state
        }

        editGeoFenceMapView.centerMapAt(currentLocation); //Center the map at the current position
    }

    @Override
    public void onSearchLoading(final String searchTerm) {
        // While a search runs, saving is blocked and the new-area mode is switched off.
        setToolbarEnabled(false);
        editGeoFenceMapView.setIsNewAreaMode(false);
    }

    @Override
    public final void onSearchItemSelected(final GeoModel geoModel) {
        updateUIForNewSelectedItem(geoModel);
    }

    @Override
    public final void onSearchError(final SearchView.SearchViewError error, final String currentSearchTerm) {
        updateUIForErrorFromSearch(currentSearchTerm);
    }

    @Override
    public final void onSearchGoogleResults(final List<GooglePlaceGeoModel> listOfResults, final String searchTerm, final Main.InitialZoomModel initialZoomModel) {
        //NO-OP
    }

    @Override
    public final void onSearchPspResults(final List<PreferredServicePartnerGeoModel> listOfResults, final String searchTerm, final Main.InitialZoomModel initialZoomModel) {
        //NO-OP
    }

    @Override
    public final void onSearchDeleteIconClick() {
        // Clearing the search returns to a free area at the current map center.
        updateUIForNewArea(editGeoFenceMapView.getCenterOfMap());
    }

    @Override
    public final void onSearchCancel() {
        // Cancelling a search while a result is shown puts that result's name back into the input.
        if (currentState == State.GEO_MODEL_FROM_SEARCH) {
            searchView.setSearchInputText(nameOfGeoFenceOnSave);
        }
    }

    @Override
    public final void onGeoCodingLoading() {
        // The save button is enabled only after a successful geocode and disabled while loading or
        // on error.
        if (!isAdded()) {
            return;
        }
        setToolbarEnabled(false);
    }

    @Override
    public final void onGeoCodingSuccess() {
        if (!isAdded()) {
            return;
        }
        setToolbarEnabled(true);
    }

    @Override
    public final void onGeoCodingError() {
        if (!isAdded()) {
            return;
        }
        setToolbarEnabled(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final GeofenceToolbar.NextClickedEvent event) {
        // Saving first lets the next step see the updated name and boundary; the parent receives
        // index 2 together with the current state.
        saveEdit();
        ((GeofenceMainFragment) getParentFragment()).showFragmentForState(2, geoFenceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final GeofenceToolbar.OkClickedEvent event) {
        saveEdit();

        // Marks the stored definitions dirty after the edit is written into the selected one.
        alertsManager.markGeofenceDefinitionsDirty();
        // The map callback is detached before popping, so later camera events no longer reach this
        // fragment.
        editGeoFenceMapView.setMapViewCallback(null);

        ((GeofenceMainFragment) getParentFragment()).popCurrentChildFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final GeofenceToolbar.CancelClickedEvent event) {
        editGeoFenceMapView.setMapViewCallback(null);
        cancelEdit();
    }

    /**
     * Keeps the title for saveEdit; the flag chooses between showing it in the search input and
     * clearing the input.
     */
    private void setTitle(final String newTitleForGeofence, final boolean setNameInSearchInput) {
        nameOfGeoFenceOnSave = newTitleForGeofence;
        geofenceDetailView.setTitle(newTitleForGeofence);

        if (setNameInSearchInput) {
            searchView.setSearchInputText(newTitleForGeofence);
        } else {
            searchView.clearSearchInput();
        }
    }

    /**
     * Sets a fixed title on the detail view without changing nameOfGeoFenceOnSave, so saving a
     * search result still uses the result's name.
     */
    void setAddressForCurrentLocation(final LatLng currentPosition) {
        geofenceDetailView.setTitle(getString(R.string.Splitview_Text_CDP));
        geofenceDetailView.startGeoCodingFor(currentPosition);
    }

    void initUiForCurrentLocation(final LatLng currentPosition) {
        // The state is set before updateToolbar and clearMap; with no marker left, a later camera
        // move disables the toolbar.
        currentState = State.CURRENT_LOCATION_SELECTED;
        updateToolbar();
        clearMap();
        editGeoFenceMapView.setIsNewAreaMode(true);
        setTitle(newAreaTitle, false);

        geofenceDetailView.startGeoCodingFor(currentPosition); //update address
    }

    /**
     * Places a marker at the stored center and shows the definition's name both as title and in
     * the search input.
     */
    void initUIForGeoFenceDefinition(GeofencingDefinition geofencingDefinition) {
        currentState = State.GEO_FENCE_DEFINITION;
        updateToolbar();
        clearMap();

        markerOfGeoFenceDefinition = editGeoFenceMapView.addMapMarker(geofencingDefinition.getCenter());

        setTitle(geofencingDefinition.getName(), true);
        geofenceDetailView.startGeoCodingFor(geofencingDefinition.getCenter());
    }

    void updateUIForNewSelectedItem(final GeoModel geoModel) {
        currentState = State.GEO_MODEL_FROM_SEARCH;
        // The toolbar is enabled at once because the address comes from the model, which is also
        // passed straight to the detail view.
        setToolbarEnabled(true);
        clearMap();

        final Marker marker = editGeoFenceMapView.addMapMarker(geoModel, true);
        geoModelMarkerFromSearch = new GeoModelMarker(geoModel, marker);

        editGeoFenceMapView.setIsNewAreaMode(false);
        editGeoFenceMapView.centerMapAt(geoModel.getAddress().getLatLng());
        setTitle(geoModel.getName(), true);

        geofenceDetailView.setAddress(geoModel);
        geofenceDetailView.setIconResourceId(geoModel.getDefaultIconResId());
    }

    /**
     * Resets to a free area: markers removed, search text and term cleared, the default pin icon
     * set, and the address of the given center looked up.
     */
    void updateUIForNewArea(final LatLng centerOfMap) {

        currentState = State.NEW_AREA;
        clearMap();
        editGeoFenceMapView.setIsNewAreaMode(true);
        setTitle(newAreaTitle, false);
        searchView.clearSearchInput();
        searchView.currentSearchTerm = null;
        geofenceDetailView.setIconResourceId(R.drawable.icn_pin_c01);
        geofenceDetailView.startGeoCodingFor(centerOfMap);
    }

    /**
     * The failed term is shown as title and in the search input, the toolbar stays disabled and
     * the new-area mode is switched off.
     */
    void updateUIForErrorFromSearch(final String searchTerm) {
        currentState = State.ADDRESS_NOT_FOUND;
        setToolbarEnabled(false);
        clearMap();
        editGeoFenceMapView.setIsNewAreaMode(false);
        searchView.clearSearchInput();
        setTitle(searchTerm, true);
        geofenceDetailView.setIconResourceId(R.drawable.icn_pin_c01);
        geofenceDetailView.startGeoCodingFor(null);
    }

    /**
     * Needs a selected definition; free-area states always store newAreaTitle, so a geocoded
     * address is never saved as the name, while other states store the last setTitle value.
     */
    private void saveEdit() {
        final GeofencingDefinition geofencingDefinition = alertsManager.selectedGeofenceDefinition;
        if (currentState == State.NEW_AREA || currentState == State.ADDRESS_NOT_FOUND || currentState == State.CURRENT_LOCATION_SELECTED) {
            geofencingDefinition.setName(newAreaTitle);
        } else {
            geofencingDefinition.setName(nameOfGeoFenceOnSave);
        }

        // The boundary is taken from the overlay currently shown by the map view.
        editGeoFenceMapView.updateBoundary(geofencingDefinition);
    }

    private void cancelEdit() {
        // Creation from a context model leaves the whole geofence screen and returns early;
        // creation from the list clears the selection and falls through to the child pop; any
        // other state keeps the selection and pops the child.
        switch (geoFenceState) {
            case CREATE_NEW_GEO_FENCE_FROM_CONTEXT_MODEL:
                alertsManager.selectedGeofenceDefinition = null;
                EventBus.getDefault().post(new Main.PopFragmentEvent());
                return;
            case CREATE_NEW_GEO_FENCE_FROM_LIST:
                alertsManager.selectedGeofenceDefinition = null;
            default:
                break;
        }

        ((GeofenceMainFragment) getParentFragment()).popCurrentChildFragment();
    }

    private void clearMap() {
        // Both marker kinds are removed from the map and their references cleared, so at most one
        // marker is shown after each transition.
        if (geoModelMarkerFromSearch != null) {
            geoModelMarkerFromSearch.marker.remove();
        }
        geoModelMarkerFromSearch = null;

        if (markerOfGeoFenceDefinition != null) {
            markerOfGeoFenceDefinition.remove();
            markerOfGeoFenceDefinition = null;
        }
    }

    @Override
    public final void onMapViewReady() {
        final GeofencingDefinition geofencingDefinition = alertsManager.selectedGeofenceDefinition;

        // Without a selected definition nothing is initialised, and camera callbacks stay as they
        // were.
        if (geofencingDefinition == null) {
            L.w("Could not init edit geofence fragment. No geofence definition selected.");
            return;
        }

        editGeoFenceMapView.setOnExit(geofencingDefinition.isOnExit());

        //calculate map bounds
        final LatLngBounds boundaryBounds;
        final LatLng center;
        final Area area = geofencingDefinition.getArea();
        new LatLng(0, 0);
        // The drag icon width serves as padding when the camera is moved to the boundary.
        final int zoomBuffer = editGeoFenceMapView.rectangleDragIcon.getWidth();
        // An ellipse area takes precedence over a rectangle; with neither, no overlay is sized and
        // only the start state is chosen below.
        if (area.getEllipseArea() != null) {
            editGeoFenceMapView.currentGeoFenceShape = EditGeoFenceMapView.GeoFenceShape.CIRCLE;
            boundaryBounds = area.getEllipseArea().getCircleLatLngBounds();
            center = area.getEllipseArea().getLatLngCenter();
        } else if (area.getRectangleArea() != null) {
            editGeoFenceMapView.currentGeoFenceShape = EditGeoFenceMapView.GeoFenceShape.RECTANGLE;
            boundaryBounds = area.getRectangleArea().getRectangleLatLngBounds();
            center = area.getRectangleArea().getLatLngCenter();
        } else {
            boundaryBounds = null;
            center = null;
        }
        if (boundaryBounds != null) {

            // Four points offset by 0.05 from the center at bearings 0, 90, 180 and 270 define a
            // box around the geofence.
            final LatLng ltR = MapUtils.computeOffset(center, 0.05, 0);
            final LatLng ltL = MapUtils.computeOffset(center, 0.05, 90);
            final LatLng lbR = MapUtils.computeOffset(center, 0.05, 180);
            final LatLng lbL = MapUtils.computeOffset(center, 0.05, 270);

            final LatLngBounds geoFenceBounds = LatLngBounds.builder()
                    .include(ltR)
                    .include(ltL)
                    .include(lbR)
                    .include(lbL)
                    .build();

            // After zooming to that box, its zoom level becomes the maximum, so the user cannot
            // zoom in further than this.
            editGeoFenceMapView.zoomToBoundary(geoFenceBounds, false, editGeoFenceMapView.zoomPadding);

            //set max zoom level
            editGeoFenceMapView.googleMap.setMaxZoomPreference(editGeoFenceMapView.googleMap.getCameraPosition().zoom);

            // The camera is moved to the boundary with padding so the projection below returns the
            // overlay's pixel positions.
            editGeoFenceMapView.moveMapCamera(boundaryBounds, zoomBuffer, false, null);

            // The northeast corner is turned into a screen point, negative coordinates corrected,
            // and its y shifted up by the view's top padding.
            final Point topLeft = editGeoFenceMapView.googleMap.getProjection().toScreenLocation(boundaryBounds.northeast);
            EditGeoFenceMapView.correctNegativeCoordinates(topLeft);
            topLeft.y = topLeft.y - editGeoFenceMapView.paddingTop;

            final Point bottomRight = editGeoFenceMapView.googleMap.getProjection().toScreenLocation(boundaryBounds.southwest);
            EditGeoFenceMapView.correctNegativeCoordinates(bottomRight);
            bottomRight.y = bottomRight.y - editGeoFenceMapView.paddingTop;

            // Screen y grows downward, so height is the southwest y minus the northeast y; for
            // example northeast at (600, 200) and southwest at (200, 500) give width 400 and
            // height 300.
            int widthSquare = topLeft.x - bottomRight.x;

            int heightSquare = bottomRight.y - topLeft.y;

            boolean isHeightGreaterThanWidth = false;
            if (heightSquare > widthSquare) {
                isHeightGreaterThanWidth = true;
            }

            // A circle is re-centered on the ellipse center and drawn with the smaller of width
            // and height, 300 in the example; the rectangle and its drag icon are hidden.
            if (editGeoFenceMapView.currentGeoFenceShape == EditGeoFenceMapView.GeoFenceShape.CIRCLE) {
                editGeoFenceMapView.moveMapCamera(boundaryBounds, zoomBuffer, true, area.getEllipseArea().getLatLngCenter());
                //detect size of circle
                if (!isHeightGreaterThanWidth) {
                    widthSquare = heightSquare;
                }

                editGeoFenceMapView.circleShape.getLayoutParams().width = widthSquare;
                editGeoFenceMapView.circleShape.getLayoutParams().height = widthSquare;
                editGeoFenceMapView.rectangleShape.getLayoutParams().width = widthSquare;
                editGeoFenceMapView.rectangleShape.getLayoutParams().height = widthSquare;

                editGeoFenceMapView.rectangleDragIcon.setX(topLeft.x - (editGeoFenceMapView.rectangleDragIcon.getWidth() / 2f));
                editGeoFenceMapView.rectangleDragIcon.setY(topLeft.y - (editGeoFenceMapView.rectangleDragIcon.getHeight() / 2f));

                editGeoFenceMapView.rectangleShape.setVisibility(View.GONE);
                editGeoFenceMapView.rectangleDragIcon.setVisibility(View.GONE);

            } else if (editGeoFenceMapView.currentGeoFenceShape == EditGeoFenceMapView.GeoFenceShape.RECTANGLE) {

                // In rectangle mode the circle takes the larger side, 400 in the example, while
                // the rectangle gets the exact 400 by 300.
                if (isHeightGreaterThanWidth) {
                    widthSquare = heightSquare;
                }

                editGeoFenceMapView.circleShape.getLayoutParams().width = widthSquare;
                editGeoFenceMapView.circleShape.getLayoutParams().height = widthSquare;
                editGeoFenceMapView.rectangleShape.getLayoutParams().width = (topLeft.x - bottomRight.x);
                editGeoFenceMapView.rectangleShape.getLayoutParams().height = (bottomRight.y - topLeft.y);

                // The drag icon is centered on the northeast screen point.
                editGeoFenceMapView.rectangleDragIcon.setX(topLeft.x - (editGeoFenceMapView.rectangleDragIcon.getWidth() / 2f));
                editGeoFenceMapView.rectangleDragIcon.setY(topLeft.y - (editGeoFenceMapView.rectangleDragIcon.getHeight() / 2f));

                editGeoFenceMapView.circleShape.setVisibility(View.GONE);
            }
            editGeoFenceMapView.updateDraggableArea();
        }
        // The start state is chosen by the device-position flag first, then creation from the
        // list, and otherwise the stored definition, which also covers creation from a context
        // model.
        if (createNewGeoFenceFromCurrentDevicePosition) {
            initUiForCurrentLocation(geofencingDefinition.getCenter());
        } else if (geoFenceState == GeofenceMainFragment.GeoFenceState.CREATE_NEW_GEO_FENCE_FROM_LIST) {
            updateToolbar();
            updateUIForNewArea(geofencingDefinition.getCenter());
            if (!initialZoomOnNewGeoFenceCreationFinished) {
                initialZoomOnNewGeoFenceCreationFinished = true;
                editGeoFenceMapView.zoomTo(geofencingDefinition.getCenter(), mapProperties.getCurrentCameraPosition().zoom, false);
            }
        } else {
            initUIForGeoFenceDefinition(geofencingDefinition);
        }

        // Creation from a context model zooms to the selected center using the zoom of the camera
        // stored in mapProperties.
        if (geoFenceState.equals(GeofenceMainFragment.GeoFenceState.CREATE_NEW_GEO_FENCE_FROM_CONTEXT_MODEL)) {
            editGeoFenceMapView.zoomTo(alertsManager.selectedGeofenceDefinition.getCenter(), mapProperties.getCurrentCameraPosition().zoom, false);
        }

        // Camera callbacks are enabled only after all setup camera moves above have been issued.
        editGeoFenceMapView.setCameraCallbackEnabled(true);
    }

    /**
     * Where the current selection came from; each UI transition method sets it, and camera,
     * location-button and save handling switch on it.
     */
    enum State {
        GEO_FENCE_DEFINITION,
        GEO_MODEL_FROM_SEARCH,
        CURRENT_LOCATION_SELECTED,
        NEW_AREA,
        ADDRESS_NOT_FOUND
    }
}
