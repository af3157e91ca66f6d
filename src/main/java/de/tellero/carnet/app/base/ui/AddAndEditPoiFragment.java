package de.tellero.carnet.app.base.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;

import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.model.GeoModelMarker;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.PreferredServicePartnerGeoModel;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceGeoModel;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderCallback;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;
import de.tellero.carnet.app.persnavi.personalization.favorites.EditFavoritePoiFragment;
import de.tellero.carnet.app.search.ui.SearchView;
import de.tellero.carnet.app.search.ui.SearchViewCallback;
import de.tellero.carnet.app.utils.L;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Base class for creating and editing personal navigation POIs
 */
public abstract class AddAndEditPoiFragment extends BaseFragment implements MapViewCallback, GeoCoderCallback, SearchViewCallback {

    public static final String TAG = EditFavoritePoiFragment.class.getSimpleName();

    /**
     * Possible internal state of the fragment
     */
    public enum State {
        // has default value
        INITIAL,
        // after search succeed
        SEARCH_SUCCESS,
        // after search error
        SEARCH_FAILURE,
        // during the search request where none of the above processes in place
        SEARCH_LOADING,
        // once the map has moved to a new postion where none of SEARCH_SUCCESS, SEARCH_FAILURE or SEARCH_LOADING has effect
        NEW_AREA,
        ADDRESS_NOT_FOUND
    }

    protected boolean toolbarSaveButtonEnabled = true;

    /**
     * geocoder textview to display the address
     */
    protected GeoCoderTextView geoCoderTextView;

    /**
     * indicating any data was changed
     */
    public boolean isDataChanged = false;

    /**
     * flag indicating if the poi location had been changed by the user using the search bar or by changing the map center
     */
    protected boolean isLocationDataChanged = false;

    public TextView tvTitle;

/* views */

    protected ImageView ivFavoriteType;

    protected ImageView ivMarkerForFavorite;

    protected SearchMapView mapView;

    /**
     * search view on top of the mapView, handles search input validation and callbacks
     */
    protected SearchView searchView;

/* search related */

    /**
     * geomodel of the favorite
     */
    protected GeoModelMarker geoModelMarkerFromSearch;

    /**
     * flag to indicate if the search ended with an address not found error
     */
    protected boolean isInErrorStateFromSearch;

/* map related */

    /**
     * current camera position
     */
    protected CameraPosition currentCameraPosition;

    /**
     * remember last known position in order to get back to it once we are in a new area and want to e.g. reset a sreach
     */
    protected LatLng lastKnownPosition;

    /**
     * flag to indicate if the next center change of the map is the initial one
     */
    private boolean isInitialMapCenterChange = true;

/* internal state */

    protected State currentState;

    protected String saveString;

    protected String cancelString;

    /**
     * Call only after mapView, searchView and geoCoderTextView are bound. Sets the flag and state
     * directly, so updateToolbar is not called here.
     */
    protected void init() {
        toolbarSaveButtonEnabled = false;
        mapView.setMapViewCallback(this);
        searchView.setCallback(this);
        geoCoderTextView.setCallback(this);
        currentState = State.INITIAL;
    }

    @Override
    public void onMapViewReady() {
        // nothing or override in specific version
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must stay paired with onPause; EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * updating the toolbar
     */
    @Override
    public void updateToolbar() {
        // nothing or override in specific version
    }

    /**
     * toggling the toolbar save button. affects the state of the fragment in general
     * @param enabled
     */
    private void setToolbarEnabled(boolean enabled) {
        // Skips updateToolbar when nothing changes.
        if (toolbarSaveButtonEnabled == enabled) {
            return;
        }
        toolbarSaveButtonEnabled = enabled;
        updateToolbar();
    }

    /**
     * give searchView the ability to handle back button press
     * @return
     */
    @Override
    public boolean handleBackPress() {
        return searchView.handleBackPress();
    }

/* mapView callbacks - signals user moving the map and marker on mapView being clicked*/

    /**
     * this method is called not only on user interaction with the map but
     * e.g. also when results are displayed because area is changed due to auto-magic zoom-in function
     * @param cameraPosition
     */
    @Override
    public void onCenterOfMapChanged(CameraPosition cameraPosition) {
        // Ignores callbacks arriving after the fragment is detached.
        if (!isAdded()) {
            return;
        }

        // The first center change is the initial positioning and does not mark the data as
        // changed.
        if (!isInitialMapCenterChange) {
            // direct map interaction
            isDataChanged = true;
            isLocationDataChanged = true;
        }

        // only the first center change is not counted as a data change
        isInitialMapCenterChange = false;

        // Flags above are already set, so even an invalid position counts as user interaction.
        if (cameraPosition == null || cameraPosition.target == null) {
            L.w("onCenterOfMapChanged with invalid cameraPosition");
            return;
        }

        currentCameraPosition = cameraPosition;

        // Set before updateState so a NEW_AREA recenter goes to this new center, not the previous
        // one.
        lastKnownPosition = cameraPosition.target;
        searchView.setSearchCenter(cameraPosition.target);

        // A successful search keeps its text and state while the map moves.
        if (currentState != State.SEARCH_SUCCESS) {
            updateState(State.NEW_AREA);
            searchView.clearSearchInput();

            // mark the view as fresh and clear the currentSearchTerm field if user has hit the search button before
            searchView.currentSearchTerm = null;
        }

        // if the user centers the map after an address not found error, reset the search text
        if (isInErrorStateFromSearch) {
            setSearchViewText("");
            isInErrorStateFromSearch = false;
        }

        if (mapView.isNewAreaMode) {
            geoCoderTextView.showAddressFor(cameraPosition.target);
        }

    }

    /**
     * google map interaction in general has started
     */
    @Override
    public void onCameraMoveStarted() {
        if (!isSearchResultShownOnMap()) {
            // when the search result is displayed, we want the save button to stay enabled.
            setToolbarEnabled(false);
        }
    }

    /**
     * centers the map at the clicked marker
     * @param clickedMarker
     * @return
     */
    @Override
    public final boolean onMarkerOnMapClick(Marker clickedMarker) {
        // center map to the marker
        mapView.centerMapAt(clickedMarker.getPosition());
        // no popup for the marker
        return false;
    }

/* searchView callbacks */

    /**
     * centers the map at the given location
     * @param lastKnownPoint
     */
    @Override
    public final void onMyLocationButtonClick(LatLng lastKnownPoint) {
        // center to last known point
        mapView.centerMapAt(lastKnownPoint);
    }

    /**
     * called from searchview when a search was initiated
     */
    @Override
    public void onSearchLoading(String searchTerm) {
        updateState(State.SEARCH_LOADING);
        mapView.setNewAreaMode(false);
    }

    /**
     * the user has selected an item from the autocomplete right below searchView
     * @param selectedItem
     */
    @Override
    public void onSearchItemSelected(GeoModel selectedItem) {

        // Assigned directly, bypassing updateState, so the save button is not toggled here.
        currentState = State.SEARCH_SUCCESS;

        // Drops any earlier result marker and camera position before showing the new selection.
        clearMap();

        // store the result
        lastKnownPosition = selectedItem.getAddress().getLatLng();
        // Zoom level 15 for a selected item.
        mapView.zoomTo(selectedItem.getAddress().getLatLng(), 15.0f, true);
        mapView.setNewAreaMode(false);

        setSearchViewText(selectedItem.getName());

        geoCoderTextView.showAddressFor(selectedItem);

        // the location was changed by the search selection
        isDataChanged = true;
        isLocationDataChanged = true;
    }

    /**
     * error during search occurred. it can be general error or error from backend e.g. nothing found
     * @param error
     * @param errorString
     */
    @Override
    public void onSearchError(final SearchView.SearchViewError error, String errorString) {
        // Entering SEARCH_FAILURE disables save.
        geoCoderTextView.showAddressNotFoundErrorState();
        if (error == SearchView.SearchViewError.ADDRESS_NOT_FOUND) {
            isInErrorStateFromSearch= true;
        }
        clearMap();
        updateState(State.SEARCH_FAILURE);
    }

    /**
     * user clicked x in search bar
     */
    @Override
    public void onSearchDeleteIconClick() {
        // remove possible old marker displaying a search result before
        clearMap();
        updateState(State.NEW_AREA);
    }

    /**
     * search was cancelled. this method respects possible search results ans a paused
     * search involving a former marker which must stay on the map after closing the search bar
     */
    @Override
    public void onSearchCancel() {
        // A non-null result is guaranteed here, so reading its geoModel is valid.
        if (isSearchResultShownOnMap()) {
            // bring back saved results
            setSearchViewText(geoModelMarkerFromSearch.geoModel.getName());
        } else {
            setSearchViewText("");
            updateState(State.NEW_AREA);
        }
    }

/* geocoder callbacks */

    @Override
    public final void onGeoCodingLoading() {
        // Geocoding drives the same states as search, so the save button follows its outcome.
        updateState(State.SEARCH_LOADING);
    }

    @Override
    public final void onGeoCodingSuccess() {
        updateState(State.SEARCH_SUCCESS);
    }

    @Override
    public final void onGeoCodingError() {
        updateState(State.SEARCH_FAILURE);
    }

/* internal functionality */

    /**
     * updates the internal state of the fragment and takes effect on the mask views in geocodertextview and search field of searchview
     * @param state new state
     */
    private void updateState(State state) {
        // Only SEARCH_SUCCESS enables save; NEW_AREA leaves the button as it is.
        switch (state) {
            case INITIAL:
                setToolbarEnabled(false);
                break;
            case SEARCH_LOADING:
                // if a search is in progress, disable
                setToolbarEnabled(false);
                break;
            case SEARCH_FAILURE:
                // disable save
                setToolbarEnabled(false);
                break;
            case NEW_AREA:
                // user has moved to a new area. recenter the map and clear the search field
                if (!mapView.isNewAreaMode) {
                    mapView.centerMapAt(lastKnownPosition);
                    mapView.setNewAreaMode(true);
                    setSearchViewText("");
                }
                break;
            case SEARCH_SUCCESS:
                setToolbarEnabled(true);
                break;
        }
        // Assigned after the side effects, which therefore see the previous state.
        currentState = state;
    }

    /**
     * evaluate if an existing search result is currently displayed on map
     * @return
     */
    protected final boolean isSearchResultShownOnMap() {
        // A null marker pair means no search result is on the map.
        return geoModelMarkerFromSearch != null;
    }

    private void clearMap() {
        if (isSearchResultShownOnMap()) {
            // The marker is removed from the map before its reference is dropped, so it does not
            // linger.
            geoModelMarkerFromSearch.marker.remove();
            geoModelMarkerFromSearch = null;
        }
        currentCameraPosition = null;
        // clean up internal final flag
        isInErrorStateFromSearch = false;
    }

    /**
     * simple wrapper method which sets text into searchview field
     * @param text
     */
    private void setSearchViewText(String text) {

        searchView.setSearchInputText(text);
    }

/* result list callbacks */

    /**
     * search result lists are not handled here
     * @param markers
     * @param currentSearchTerm
     * @param zoomModel
     */
    @Override
    public final void onSearchPspResults(List<PreferredServicePartnerGeoModel> markers, String currentSearchTerm, Main.InitialZoomModel zoomModel) {
        // nothing
    }

    @Override
    public void onSearchGoogleResults(List<GooglePlaceGeoModel> listOfResults, String currentSearchTerm, Main.InitialZoomModel zoomModel) {
        // nothing
    }

}
