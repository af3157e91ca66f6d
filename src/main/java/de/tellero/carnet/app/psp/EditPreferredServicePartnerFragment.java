/*
 * Lets the user choose a preferred service partner on a map and save it. A search starts on the
 * first location update, when "search in this area" is clicked, or after a typed place is geocoded
 * and the map is centred on it. The manager reports back through onSearchStart and
 * onSearchFinished. The result list is turned into map markers, and the first marker is selected
 * and shown in the bottom split view. Marker taps change the selection. The toolbar's Save button
 * is enabled only while a partner is shown. Toolbar clicks come back as EventBus events, received
 * only between onResume and onPause. UI updates are skipped while isAdded is false, and
 * protectSearchAreaUpdate keeps camera moves made by the code from revealing the area-search
 * button.
 */
package de.tellero.carnet.app.psp;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.Marker;

import de.tellero.carnet.app.account.profile.UserProfileUpdateManager;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.MapView;
import de.tellero.carnet.app.base.ui.MapViewCallback;
import de.tellero.carnet.app.main.GeoCoderManager_;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.events.MapData;
import de.tellero.carnet.app.main.geocoder.model.GoogleAddress;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.PreferredServicePartnerGeoModel;
import de.tellero.carnet.app.main.search.model.ServicePartnerSearchResultGeoModel;
import de.tellero.carnet.app.main.splitview.map.animation.MarkerAnimations;
import de.tellero.carnet.app.psp.event.SearchInThisAreaClicked;
import de.tellero.carnet.app.psp.model.PreferredServicePartnerList;
import de.tellero.carnet.app.psp.service.PreferredServicePartnerListTransformer;
import de.tellero.carnet.app.search.ui.SearchViewInputCallback;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import org.androidannotations.api.BackgroundExecutor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditPreferredServicePartnerFragment extends BaseFragment implements MapView.LocationNeverAskAgainCallback, MapViewCallback, PreferredServicePartnerManager.ServicePartnerSearchCallback, PreferredServicePartnerMapView.PreferredServicePartnerMapCallback, SearchViewInputCallback {
    public static final String TAG = "EditPreferredServicePartnerFragment";

    /**
     * Models and markers of the latest search result; updateUIForSearchResult replaces the whole
     * list, and clearResults empties it in place.
     */
    private List<PreferredServicePartnerGeoModel> listOfPspGeoModels = new ArrayList<>();
    /**
     * Partner passed to the manager on save; set by a marker tap or by binding the first result,
     * and reset to null by clearResults.
     */
    private PreferredServicePartnerGeoModel currentSelectedServicePartner;
    /**
     * Mirrored into the toolbar's right button every time updateToolbar runs.
     */
    private boolean isSaveButtonEnabled = false;

    /**
     * True only until the first onLocationChanged, so only that first update triggers the
     * automatic nearby search.
     */
    private boolean loadInitialPartners = true;
    /**
     * While true, camera movement does not reveal the area-search button. It is set before
     * searches and marker placement, and cleared on camera idle, on a search result and on search
     * cancel.
     */
    private boolean protectSearchAreaUpdate = true;
    /**
     * Set once the map is ready; the cancel handler does nothing before that.
     */
    private boolean isInitialized = false;
    /**
     * Tracks attachment (set in onAttach, cleared in onDetach and on cancel) so late search
     * callbacks do not touch views of a leaving fragment.
     */
    private AtomicBoolean isAdded = new AtomicBoolean(false);
    /**
     * True between onSearchStart and onSearchFinished; the cancel handler uses it to decide
     * whether a running search must be stopped.
     */
    private boolean isLoading = false;

    ImageView ivPspIcon;

    TextView tvServicePartnerTitle;

    TextView tvServicePartnerAddress;

    LinearLayout llBottomLoadingContainer;

    LinearLayout llBottomTextContainer;

    PreferredServicePartnerMapView mapView;

    PSPSearchView searchView;

    boolean isFromPspEdit;

    boolean isFromDialogContext;

    LocationManager locationManager;

    PreferredServicePartnerManager preferredServicePartnerManager;

    UserProfileUpdateManager userProfileUpdateManager;

    PreferredServicePartnerListTransformer servicePartnerListTransformer;

    SessionContext sessionContext;

    @Override
    public void updateToolbar() {
        final ToolbarEvent.ConfigureToolbarElementsEvent configureToolbarEvent = new ToolbarEvent.ConfigureToolbarElementsEvent();

        final String leftButtonTitle = getContext().getString(R.string.PSP_Map_BTN_Cancel);
        final PreferredServicePartnerOnToolbarCancelClick leftClickEvent = new PreferredServicePartnerOnToolbarCancelClick();

        final String rightButtonTitle = getContext().getString(R.string.PSP_Map_BTN_Save);
        final PreferredServicePartnerOnToolbarSaveClick rightClickEvent = new PreferredServicePartnerOnToolbarSaveClick();

        configureToolbarEvent.showTwoButtonLayout(leftButtonTitle,
                leftClickEvent, rightButtonTitle, rightClickEvent);

        // The Save button state must be re-sent with every toolbar configuration, because each
        // call builds a fresh event.
        if (isSaveButtonEnabled) {
            configureToolbarEvent.enableRightButton();
        } else {
            configureToolbarEvent.disableRightButton();
        }
        EventBus.getDefault().post(configureToolbarEvent);
    }

    @Override
    public void onStop() {
        // Stops a pending search and drops all view callbacks, so the map and search views cannot
        // call into a stopped fragment.
        preferredServicePartnerManager.cancelServicePartnerSearch();
        mapView.setMapViewCallback(null);
        mapView.setPreferredServicePartnerMapCallback(null);
        mapView.setLocationNeverAskAgainCallback(null);
        searchView.setCallback(null);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause: toolbar and area-search events are received only
        // while the fragment is resumed.
        EventBus.getDefault().register(this);
        searchView.clearFocus();
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public boolean handleBackPress() {
        // Consumes the back press only to close an open search container; otherwise the caller
        // handles it.
        if (searchView.isSearchViewVisible) {
            searchView.changeSearchViewContainerVisibility(false);
            return true;
        }
        return false;
    }

    /**
     * MapViewCallback implementation section
     */
    @Override
    public final void onMapViewReady() {
        // Binds the initial split view before isInitialized is set, so cancel clicks are accepted
        // only once the map exists.
        bindSplitViewInitialState();
        isInitialized = true;
    }

    @Override
    public final void onCameraMoveStarted() {
    }

    @Override
    public final void onCameraPositionChanged() {
        // Example: after a search places markers, protectSearchAreaUpdate is true, so the
        // zoom-to-bounds move shows no button. Once the camera is idle and the flag is cleared, a
        // user pan shows it.
        if (!protectSearchAreaUpdate && isAdded.get()) {
            setAreaSearchButtonHidden(false);
        }
    }

    @Override
    public final void onCameraIdle() {
        // The first idle after any move ends the protection window, so only later movements count
        // as user-driven.
        protectSearchAreaUpdate = false;
    }

    @Override
    public final void onCenterOfMapChanged(final CameraPosition cameraPosition) {
    }

    @Override
    public final boolean onMarkerOnMapClick(final Marker clickedOnMapMarker) {
        searchView.setAreaSearchButtonHidden(true);

        // a tap on the already selected marker changes nothing, otherwise the previous marker is deselected.
        if (currentSelectedServicePartner != null && currentSelectedServicePartner.getMapMarker() != null) {
            if (isGeoModelMarkerEqualTo(currentSelectedServicePartner, clickedOnMapMarker)) {
                return true;
            } else {
                MarkerAnimations.deselectMarker(getContext(), ServicePartnerSearchResultGeoModel.createFrom(currentSelectedServicePartner));
            }
        }

        // Only a marker that belongs to the current result list is selected, centred and bound; a
        // tap on any other marker just leaves the old one deselected.
        for (final PreferredServicePartnerGeoModel geoModel : listOfPspGeoModels) {
            if (isGeoModelMarkerEqualTo(geoModel, clickedOnMapMarker)) {
                // region analytics
                analyticsManager.firePspFindSelectEvent(geoModel.getAddress().getStreet(),
                        geoModel.getAddress().getCity(),
                        geoModel.getName(),
                        geoModel.getKvpsid(),
                        geoModel.getAddress().getZipCode());
                // endRegion

                currentSelectedServicePartner = geoModel;
                MarkerAnimations.selectMarker(getContext(), ServicePartnerSearchResultGeoModel.createFrom(geoModel));
                mapView.centerMapAt(geoModel.getAddress().getLatLng());
                bindSplitViewServicePartner(geoModel);
            }
        }
        // Returning true marks the click as handled by this callback.
        return true;
    }


    @Override
    public final void onLocationChanged(final Location location) {
        if (loadInitialPartners) {
            protectSearchAreaUpdate = true;
            // Cleared even when neither branch searches, so a later location update never retries
            // the initial search.
            loadInitialPartners = false;

            // the first location update searches around the current location, else around the last parking position.
            if (locationManager.hasCurrentLocation() && location != null) {
                mapView.clearMap();

                preferredServicePartnerManager.searchForServicePartnerAround(getContext(), this,
                        mapView.getCurrentLocation());
            } else if (locationManager.hasLastParkingPosition()) {
                mapView.clearMap();

                preferredServicePartnerManager.searchForServicePartnerAround(getContext(), this,
                        locationManager.getLastParkingPosition());
            }
        }
    }


    @Override
    public final void onMyLocationButtonClick(final LatLng currentDeviceLocation) {
        mapView.centerMapAt(currentDeviceLocation);
    }

    @Override
    public final void onStartSearch() {
        clearResults();
        bindSplitViewInitialState();
        // The typed place is looked up and the map centred on it, so the camera move shows the
        // area button for a search there.
        final String place = searchView.searchTerm;
        final GeoCoderManager_ geoCoder = GeoCoderManager_.getInstance_(getContext());
        // Geocoding runs off the main thread, and centring is posted back to the map view's
        // thread. If no address or coordinates are found, the map stays put and the initial split
        // view remains.
        BackgroundExecutor.execute(() -> {
            final GoogleAddress address = geoCoder.getAddressFromString(place);
            if (address != null && address.hasLatLng()) {
                mapView.post(() -> mapView.centerMapAt(address.getLatLng()));
            }
        });
    }

    @Override
    public final void onSearchCancel() {
        clearResults();
        bindSplitViewInitialState();
        // Unlike a started search, cancelling does not move the camera, so the protection is
        // lifted directly.
        protectSearchAreaUpdate = false;
    }


    /**
     * LocationNeverAskAgainCallback implementation section
     */
    @Override
    public final void onLocationNeverAskAgain() {
        // Offers a button that opens the app's settings screen, plus a cancel button.
        new ConfirmDialog.Builder(getContext())
                .setTitle(R.string.PSP_Popup_NoCDPPermission_Title_AND)
                .setMessage(R.string.PSP_Popup_NoCDPPermission_Text_AND)
                .addButton(R.string.PSP_Popup_NoCDPPermission_BTN_Settings_AND, true, new Runnable() {
                    @Override
                    public final void run() {
                        AndroidUtils.openAppSettingsScreen(getContext());
                    }
                })
                .addButton(R.string.PSP_Popup_NoCDPPermission_BTN_Cancel).show();
    }

    /**
     * Event listeners methods (toolbar interaction)
     */
    final class PreferredServicePartnerOnToolbarSaveClick {
        /**
         * Private constructors mean only this fragment creates these marker events, so the
         * subscribers below react only to its own toolbar.
         */
        private PreferredServicePartnerOnToolbarSaveClick() {
        }
    }

    final class PreferredServicePartnerOnToolbarCancelClick {
        private PreferredServicePartnerOnToolbarCancelClick() {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final PreferredServicePartnerOnToolbarCancelClick event) {
        if (!isInitialized) {
            return;
        }

        // Cleared first so that search callbacks arriving during the navigation below skip all UI
        // updates.
        isAdded.set(false);

        // A running search is stopped and its callbacks detached, the same cleanup onStop does.
        if (isLoading) {
            mapView.setMapViewCallback(null);
            mapView.setPreferredServicePartnerMapCallback(null);
            mapView.setLocationNeverAskAgainCallback(null);
            searchView.setCallback(null);
            preferredServicePartnerManager.cancelServicePartnerSearch();
        }

        // Navigation depends on how the screen was opened: from partner editing it returns to the
        // map tab showing the selected partner; from a dialog it returns to the vehicle tab;
        // otherwise it is an ordinary back navigation.
        if (isFromPspEdit) {
            EventBus.getDefault().post(new Main.PopFragmentEvent());
            EventBus.getDefault().post(new Main.SwitchToMapTabEvent());
            EventBus.getDefault().post(new MapData.ShowSelectedServicePartner());
        } else if (isFromDialogContext) {
            EventBus.getDefault().post(new Main.PopFragmentEvent());
            EventBus.getDefault().post(new Main.SwitchToVehicleTabEvent());
        } else {
            EventBus.getDefault().post(new Main.BackPressEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final PreferredServicePartnerOnToolbarSaveClick event) {
        // Save is only enabled after bindSplitViewServicePartner has set a selection, which is
        // what gets passed here.
        preferredServicePartnerManager.save(currentSelectedServicePartner);
        EventBus.getDefault().post(new Main.BackPressEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final SearchInThisAreaClicked event) {
        // Old markers and the selection are removed before the new search around the current map
        // centre.
        clearResults();

        // The search field shows a fixed label, because this search has no typed term.
        searchView.setSearchInputText(getString(R.string.PSP_Map_Searchfield_PSP));
        preferredServicePartnerManager.searchForServicePartnerAround(getContext(), this, mapView.getCenterOfMap());
    }

    @Override
    public void onSearchStart() {
        isLoading = true;
        updateUiForStartingSearch();
    }

    @Override
    public void onSearchFinished(final PreferredServicePartnerList partnerList) {
        isLoading = false;
        // isLoading is cleared here even when the fragment is detached, while the UI update itself
        // may return early.
        updateUIForSearchResult(partnerList);
    }

    public void updateUiForStartingSearch() {
        if (!isAdded.get()) {
            return;
        }
        // Protection is raised before the loading state, so camera moves during the search do not
        // offer an area search.
        protectSearchAreaUpdate = true;
        setAreaSearchButtonHidden(true);
        bindSplitViewLoadingState();
    }

    public void addServicePartnerToMap() {
        if (!isAdded.get()) {
            return;
        }
        // Keeps the zoom-to-bounds below from revealing the area-search button.
        protectSearchAreaUpdate = true;

        if (null == listOfPspGeoModels || listOfPspGeoModels.isEmpty()) {
            bindSplitViewInitialState();
            return;
        }

        final com.google.android.m4b.maps.model.LatLngBounds.Builder builder = LatLngBounds.builder();
        PreferredServicePartnerGeoModel activeGeoModel = null;
        for (final PreferredServicePartnerGeoModel geoModel : listOfPspGeoModels) {
            final ServicePartnerSearchResultGeoModel resultGeoModel = ServicePartnerSearchResultGeoModel.createFrom(geoModel);
            // The first model gets the selected marker style and becomes the bound partner; all
            // the others are added unselected.
            if (null == activeGeoModel) {
                geoModel.setMarker(mapView.addMapMarker(resultGeoModel, true));
                activeGeoModel = geoModel;
            } else {
                geoModel.setMarker(mapView.addMapMarker(resultGeoModel, false));
            }

            // Partners without coordinates still get a marker but do not widen the zoom bounds.
            if (geoModel.getAddress().getLatLng() != null) {
                builder.include(geoModel.getAddress().getLatLng());
            }
        }

        bindSplitViewServicePartner(activeGeoModel);
        mapView.zoomToBoundary(builder.build(), true, 50);
    }

    public void bindSplitViewNoResultsState() {
        if (!isAdded.get()) {
            return;
        }
        enableSaveButtonAndUpdateToolbar(false);
        // The no-results text is built by the manager from the user's enrollment country.
        bindSplitViewContents(R.drawable.icn_lens_c01, getString(R.string.PSP_Map_Title_NoResults), preferredServicePartnerManager.getEnrollmentCountryStringFor(R.string.PSP_Map_Text_NoResults, getContext()));
    }

    public void bindSplitViewNoNetworkState() {
        if (!isAdded.get()) {
            return;
        }
        enableSaveButtonAndUpdateToolbar(false);
        bindSplitViewContents(R.drawable.icn_lens_c01, getString(R.string.PSP_Map_Title_NoInternet), getString(R.string.PSP_Map_Text_NoInternet));
    }

    public void bindSplitViewLoadingState() {
        if (!isAdded.get()) {
            return;
        }
        enableSaveButtonAndUpdateToolbar(false);
        llBottomLoadingContainer.setVisibility(View.VISIBLE);
        llBottomTextContainer.setVisibility(View.GONE);
    }

    public void setAreaSearchButtonHidden(final boolean isHidden) {
        if (!isAdded.get() && searchView != null) {
            return;
        }
        searchView.setAreaSearchButtonHidden(isHidden);
    }

    private void bindSplitViewInitialState() {
        if (!isAdded.get()) {
            return;
        }

        enableSaveButtonAndUpdateToolbar(false);
        bindSplitViewContents(R.drawable.icn_lens_c01, getString(R.string.PSP_Map_Title_InitialSearch), getString(R.string.PSP_Map_Text_InitialSearch));
    }

    private void bindSplitViewServicePartner(final PreferredServicePartnerGeoModel geoModel) {
        // Setting the selection and enabling Save happen together, so Save never refers to a
        // partner other than the one shown.
        currentSelectedServicePartner = geoModel;
        enableSaveButtonAndUpdateToolbar(true);
        bindSplitViewContents(geoModel.getSplitviewRouteIconResId(), geoModel.getName(), geoModel.getAddress().getFormattedAddress());
    }

    void updateUIForSearchResult(final PreferredServicePartnerList partnerList) {
        if (!isAdded.get()) {
            return;
        }

        isLoading = false;
        // overwrite list with result
        listOfPspGeoModels = servicePartnerListTransformer.transform(partnerList);
        protectSearchAreaUpdate = false;

        // A network error takes priority over empty or failed results, so a missing connection
        // never shows as "no results".
        if (partnerList.hasNetworkError()) {
            bindSplitViewNoNetworkState();
        } else if (partnerList.getPreferredServicePartners().isEmpty() || partnerList.hasError()) {
            bindSplitViewNoResultsState();
        } else {
            addServicePartnerToMap();
        }
    }

    @Override
    public void onDetach() {
        isAdded.set(false);
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isAdded.set(true);
    }

    private void bindSplitViewContents(final Integer iconResId, final String title, final String address) {
        ivPspIcon.setImageResource(iconResId);
        tvServicePartnerTitle.setText(title);
        tvServicePartnerAddress.setText(address);


        // Every text state hides the loading spinner; only bindSplitViewLoadingState shows it.
        llBottomLoadingContainer.setVisibility(View.GONE);
        llBottomTextContainer.setVisibility(View.VISIBLE);
    }

    private void enableSaveButtonAndUpdateToolbar(final boolean isButtonEnabled) {
        isSaveButtonEnabled = isButtonEnabled;
        // The toolbar is reconfigured right away, so the button state matches the split view.
        updateToolbar();
    }

    private void clearResults() {
        // The markers are removed from the map and the list is emptied in place, so the selection
        // cannot point at a removed marker.
        mapView.clearMap();
        currentSelectedServicePartner = null;
        listOfPspGeoModels.clear();
    }

    private static boolean isGeoModelMarkerEqualTo(final GeoModel geomodel, final Marker clickedMarker) {
        // Matches by marker id; a null model or marker never matches, but the clicked marker must
        // be non-null.
        return geomodel != null && geomodel.getMapMarker() != null && geomodel.getMapMarker().getId().equals(clickedMarker.getId());
    }
}
