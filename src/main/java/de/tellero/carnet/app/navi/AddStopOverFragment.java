/*
 * A screen for choosing a tour stopover: the user either moves the map so its centre marks the
 * place or picks a search result, and confirming posts the place as a stopover and closes the
 * screen. init sets up the search view and the map callbacks. onMapViewReady positions the camera
 * and shows the icons for stopoverIndex. The search and camera callbacks keep
 * selectedGeoModelFromSearch and the title in step. Toolbar clicks come back as EventBus events,
 * and OK acts only when the base state is SEARCH_SUCCESS and no search error is flagged.
 */
package de.tellero.carnet.app.navi;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.BitmapDescriptor;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;

import de.tellero.carnet.app.base.model.GeoModelMarker;
import de.tellero.carnet.app.base.ui.AddAndEditPoiFragment;
import de.tellero.carnet.app.commuter.CalendarAppointmentManager;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.events.RouteEvents;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.StopoverWrapperGeoModel;
import de.tellero.carnet.app.main.search.model.WrapperGeoModel;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceGeoModel;
import de.tellero.carnet.app.main.splitview.map.MapManager;
import de.tellero.carnet.app.navi.events.AddStopOverToolbarEvent;
import de.tellero.carnet.app.search.MultiSourceManager;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.MapUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddStopOverFragment extends AddAndEditPoiFragment {

    public static final String TAG = "AddStopOverFragment";

    /**
     * Position of this stopover in the tour; it selects the marker and type icons shown on this
     * screen.
     */
    int stopoverIndex;

    CalendarAppointmentManager calendarAppointmentManager;

    protected String defaultStopoverName;

    MapManager mapManager;

    /**
     * Place chosen from the search results, or null while the user is placing the stopover by
     * moving the map; in that case OK uses the camera target instead.
     */
    private GeoModel selectedGeoModelFromSearch;

    private GeoModel.GeoModelType geoModelType;

    protected LocationManager locationManager;

    @Override
    public final void init() {
        super.init();
        // The search centre falls back in order: the current device position, then the last
        // parking position, then the map's current centre.
        if (locationManager.hasCurrentLocation()) {
            searchView.setSearchCenter(MapUtils.getLatLngFromLocation(locationManager.currentDevicePosition));
        } else if (locationManager.hasLastParkingPosition()) {
            searchView.setSearchCenter(locationManager.getLastParkingPositionGeoModel().getAddress().getLatLng());
        } else {
            searchView.setSearchCenter(mapManager.getMapCenter());
        }
        // Keeps results visible after an action so the user can go on choosing among them.
        searchView.setAutoHideSearchResultsOnAction(false);
        searchView.setCallback(this);
        searchView.setHintResourceId(R.string.Navi_Searchfield_AddStopover);
        searchView.setFilter(MultiSourceManager.FilterType.STOPOVERS);
        mapView.setMapViewCallback(this);
        tvTitle.setText(defaultStopoverName);

        this.geoModelType = GeoModel.GeoModelType.TOUR_STOPOVER;
    }

    @Override
    public void onMapViewReady() {

        // Pads the top of the map by the dimension meant for a toolbar plus a search view.
        int mapPaddingTop = (int) getContext().getResources().getDimension(R.dimen.map_padding_top_with_toolbar_and_searchview);
        mapView.setPaddingTop(mapPaddingTop);

        LatLng coord = mapManager.getMapProperties().getCameraCenter();

        GeoModel geoModelDestination = locationManager.getCurrentDevicePositionGeoModel();

        // Picks the camera target: the device position at zoom 15 if it is known, else the stored
        // camera centre at the manager's current zoom, else a fixed coordinate at that zoom.
        // Whichever is chosen also seeds lastKnownPosition and the address lookup below.
        if (geoModelDestination != null) {
            coord = geoModelDestination.getAddress().getLatLng();
            mapView.zoomTo(coord, 15.0F, false);
        } else if (coord != null) {
            mapView.zoomTo(coord, mapManager.currentZoomLevel, false);
        } else {
            coord = new LatLng(52, 13);
            mapView.zoomTo(coord, mapManager.currentZoomLevel, false);
        }

        // intialize last known position.
        lastKnownPosition = coord;

        // Starts in NEW_AREA state with camera callbacks turned on, so the base class hears about
        // camera movement.
        mapView.setNewAreaMode(true);
        currentState = AddAndEditPoiFragment.State.NEW_AREA;
        mapView.setCameraCallbackEnabled(true);
        mapView.setLocationServiceEnabled(true);
        ivMarkerForFavorite.setImageResource(StopoverWrapperGeoModel.getMapMarkerSelectedIconResIdForStopoverIndex(stopoverIndex));

        ivFavoriteType.setImageResource(StopoverWrapperGeoModel.getDefaultIconResIdForStopoverIndex(stopoverIndex));
        geoCoderTextView.showAddressFor(coord);

        isInErrorStateFromSearch = false;
    }

    @Override
    public void onCameraMoveStarted() {
        super.onCameraMoveStarted();
        // Moving the map while no search result is shown drops the search choice. OK then falls
        // back to a dropped pin at the camera target, and the title returns to the default name.
        if (!isSearchResultShownOnMap()) {
            selectedGeoModelFromSearch = null;
            tvTitle.setText(defaultStopoverName);
        }
    }

    @Override
    public void updateToolbar() {
        ToolbarEvent.ConfigureToolbarElementsEvent eventToolbar = new ToolbarEvent.ConfigureToolbarElementsEvent();
        eventToolbar.showTwoButtonLayout(cancelString, new AddStopOverToolbarEvent.CancelClickedEvent(), saveString, new AddStopOverToolbarEvent.OkClickedEvent());
        // The save button's enabled state follows toolbarSaveButtonEnabled each time the toolbar
        // is rebuilt.
        if (toolbarSaveButtonEnabled) {
            eventToolbar.enableRightButton();
        } else {
            eventToolbar.disableRightButton();
        }
        EventBus.getDefault().post(eventToolbar);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddStopOverToolbarEvent.CancelClickedEvent event) {
        // Detaches the map callback before popping, so map events stop reaching this fragment
        // while it is being removed.
        mapView.setMapViewCallback(null);
        EventBus.getDefault().post(new Main.PopFragmentEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddStopOverToolbarEvent.OkClickedEvent event) {
        // Does nothing unless the state is SEARCH_SUCCESS and no search error is flagged;
        // otherwise the click is ignored and the screen stays open.
        if (!isInErrorStateFromSearch && currentState == AddAndEditPoiFragment.State.SEARCH_SUCCESS) {
            if (selectedGeoModelFromSearch != null) {
                addStopover(selectedGeoModelFromSearch);
            } else {
                // Without a search choice, the stopover is a user-dropped pin at the current
                // camera target, named with the default stopover title.
                addStopover(new WrapperGeoModel(GeoModel.GeoModelType.USER_DROPPED_PIN,
                        defaultStopoverName, currentCameraPosition.target));
            }
        }
    }

    @Override
    public void onSearchItemSelected(GeoModel selectedItem) {
        super.onSearchItemSelected(selectedItem);


        // Remembers the choice so that OK adds it. The title becomes the place's name, or the
        // default when the name is null. A marker with this stopover's icon is placed at the
        // place's coordinates and kept as geoModelMarkerFromSearch.
        selectedGeoModelFromSearch = selectedItem;

        String newTitle;
        if (selectedGeoModelFromSearch.getName() != null) {
            newTitle = selectedGeoModelFromSearch.getName();
        } else {
            newTitle = defaultStopoverName;
        }
        tvTitle.setText(newTitle);

        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(StopoverWrapperGeoModel.getMapMarkerIconResIdForStopoverIndex(stopoverIndex));
        Marker marker = mapView.addMapMarker(bitmapDescriptor, selectedItem.getAddress().getLatLng());
        geoModelMarkerFromSearch = new GeoModelMarker(selectedItem, marker);
    }

    /**
     * The add event is posted before the pop event, so the stopover is handed to the route before
     * the screen closes.
     */
    private static void addStopover(GeoModel geoModel) {
        EventBus.getDefault().post(new RouteEvents.AddStopOverEvent(geoModel));
        EventBus.getDefault().post(new Main.PopFragmentEvent());
    }

    @Override
    public void onSearchLoading(String currentSearchTerm) {
        super.onSearchLoading(currentSearchTerm);
        // Puts the term being searched into the input field, so the field shows the query whose
        // results are loading.
        searchView.setSearchInputText(currentSearchTerm);
    }

    @Override
    public void onSearchGoogleResults(List<GooglePlaceGeoModel> listOfResults, String currentSearchTerm, Main.InitialZoomModel initialZoomModel) {
        // Only hands the results to the search view's list; the base implementation is not called
        // here.
        searchView.onUpdateSearchResultList(listOfResults);
    }
}
