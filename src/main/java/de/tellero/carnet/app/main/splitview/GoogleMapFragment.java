/*
 * Runs the map screen: a Google map with a sliding split-view panel underneath and a search bar on
 * top. It forwards search callbacks, deep links and panel movement to the search, map and route
 * managers. On resume it registers itself and those managers on the default EventBus and hooks up
 * the calendar and location listeners, then sizes the panel and overlay buttons; pause undoes this
 * in reverse. Interaction modes travel as ChangeInteractionModeEvent, which this fragment also
 * receives to track its own mode. A one-time map setup runs from whichever comes first, resume or
 * location services being ready.
 */
package de.tellero.carnet.app.main.splitview;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.SupportMapFragment;
import com.google.android.m4b.maps.model.LatLng;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.tellero.carnet.app.account.login.event.LoginProcess;
import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.analytics.AnalyticsEvent;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.LockUnlockScrollView;
import de.tellero.carnet.app.commuter.CalendarAppointmentManager;
import de.tellero.carnet.app.deeplink.DeepLinkManager;
import de.tellero.carnet.app.deeplink.events.DeeplinkEvents;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.MainTabContentFragment;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.events.MapEvents;
import de.tellero.carnet.app.main.route.RouteManager;
import de.tellero.carnet.app.main.search.SearchManager;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.PreferredServicePartnerGeoModel;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceGeoModel;
import de.tellero.carnet.app.main.splitview.content.HomeViewGooglePoiCategoriesContainer;
import de.tellero.carnet.app.main.splitview.content.SplitViewContentManager;
import de.tellero.carnet.app.main.splitview.events.HomeViewSearchForGooglePoiEvent;
import de.tellero.carnet.app.main.splitview.events.UpdateMoreGeoFenceButtonEvent;
import de.tellero.carnet.app.main.splitview.map.MapDataManager;
import de.tellero.carnet.app.main.splitview.map.MapManager;
import de.tellero.carnet.app.main.splitview.model.LastParkingPosition;
import de.tellero.carnet.app.permissions.PermissionManagementFragment;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.renderservice.ImageManager;
import de.tellero.carnet.app.search.ui.MainSearchView;
import de.tellero.carnet.app.search.ui.SearchView;
import de.tellero.carnet.app.search.ui.SearchViewCallback;
import de.tellero.carnet.app.security.fingerprint.FingerprintStateManager;
import de.tellero.carnet.app.security.fingerprint.FingerprintManager;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.AnimationUtils;
import de.tellero.carnet.app.utils.Dialogs;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.LayoutUtils;
import de.tellero.carnet.app.utils.MapUtils;
import de.tellero.carnet.app.utils.Variant;

import de.tellero.carnet.app.session.event.AppRestartEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import de.tellero.carnet.app.security.fingerprint.FingerprintCallback;
import de.tellero.carnet.app.security.usage.FingerprintUsage;

public class GoogleMapFragment extends BaseFragment implements LocationManager.LocationManagerCallback, MainTabContentFragment, SearchViewCallback {
	public static final String TAG = "GoogleMapFragment";

	RelativeLayout mapRelativeLayoutContainer;

	SlidingUpPanelLayout splitViewContainer;

	LockUnlockScrollView splitViewScrollView;

	MainSearchView mainSearchView;

	ImageButton btnCollapseSplitview;

	LinearLayout btnContainer;

	ImageButton btnMapMyLocation;

	ImageButton btnMapLastParkingPosition;

	LinearLayout searchTextInputLayout;

	SupportMapFragment mapFragment;

	RouteManager routeManager;

	LocationManager locationManager;

	ImageManager imageManager;

	MapDataManager mapDataManager;

	SearchManager searchManager;

	AccountManager accountManager;

	Demonstrator demonstrator;

	PersonalizationManager personalizationManager;

	CalendarAppointmentManager calendarAppointmentManager;

	public MapManager mapManager;

	SplitViewContentManager splitViewContentManager;

	FingerprintStateManager fingerprintStateManager;

	DeepLinkManager deepLinkManager;

	FingerprintManager fingerprintManager;

	EvreZaManager evreZaManager;

	DebugPreferences_ debugPreferences;


	/**
	 * Changed only by the ChangeInteractionModeEvent subscriber, so it is updated when the bus
	 * delivers that event. It decides whether late search results are kept and how back press
	 * behaves.
	 */
	private Main.InteractionMode currentInteractionMode = Main.InteractionMode.INITIAL;

	/**
	 * Guards the one-time map and split-view setup shared by resume and
	 * onLocationServicesInitialized. initUiAfterVehicleChanged sets it back to false, so the next
	 * of those calls runs the setup again.
	 */
	private boolean initMapAndSplitViewFinished = false;

	/**
	 * True while a deep link waits for fingerprint verification; while it is set, pause keeps the
	 * pending fingerprint callback instead of clearing it.
	 */
	private boolean isDeeplinkingInProgress;

	/**
	 * One instance for the fragment's lifetime, so initSplitView can remove it before adding it
	 * and repeated resumes never register it twice.
	 */
	private final MapSplitViewPanelListener mapSplitViewPanelListener = new MapSplitViewPanelListener();

	@Override
	public void onResume() {
		super.onResume();
		// onResume runs super before resume, and onPause runs pause before super, so setup and
		// teardown mirror each other around the base lifecycle.
		resume();
	}

	@Override
	public void onPause() {
		pause();
		super.onPause();
	}

	@Override
	public void resume() {
		super.resume();

		// Sticky subscribers below receive any matching sticky event as soon as this registration
		// happens, so deep links posted while paused are handled here.
		registerForEvents(this);
		registerForEvents(splitViewContentManager);
		registerForEvents(mapManager);
		registerForEvents(routeManager);
		registerForEvents(mainSearchView);
		registerForEvents(searchManager);

		splitViewContentManager.calendarAppointmentManager.addCalendarAppointmentListeners(splitViewContentManager);
		// The second argument passes whether a current location is already known.
		splitViewContentManager.locationManager.addLocationChangedListener(splitViewContentManager.locationListener,
				splitViewContentManager.locationManager.hasCurrentLocation());
		// Posted after the managers are registered so their subscribers can receive the refresh.
		EventBus.getDefault().post(new UpdateMoreGeoFenceButtonEvent());

		initMyLocationOnMap();
		initOverlayButtons();

		// A panel that is already expanded on resume fires no slide callback, so the search input
		// is hidden here directly.
		if (splitViewContainer.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
			searchTextInputLayout.setAlpha(0f);
		}

		initBottomHeight();
		initSplitView();

		// Runs the setup only if onLocationServicesInitialized has not already done it since the
		// last reset.
		if (!initMapAndSplitViewFinished) {
			initMapAndSplitViewAfterLoginStatusChanged();
			initMapAndSplitViewFinished = true;
		}
	}

	@Override
	public void pause() {
		super.pause();

		// Keeps the fingerprint callback while a deep link still waits for verification, so the
		// link can continue after the fragment resumes.
		if (!isDeeplinkingInProgress) {
			fingerprintStateManager.setFingerprintCallback(null);
		}

		// Unregisters in roughly the reverse order of resume and detaches the same two listeners
		// that resume attached.
		unregisterForEvents(mainSearchView);
		unregisterForEvents(searchManager);
		unregisterForEvents(splitViewContentManager);
		unregisterForEvents(routeManager);
		unregisterForEvents(mapManager);
		unregisterForEvents(this);

		splitViewContentManager.calendarAppointmentManager.removeCalendarAppointmentListener(splitViewContentManager);
		splitViewContentManager.locationManager.removeLocationChangedListener(splitViewContentManager.locationListener);
	}

	/**
	 * EventBus throws if an object registers twice, so this check lets resume run repeatedly.
	 * unregisterForEvents likewise skips objects that are not registered.
	 */
	private static void registerForEvents(Object object) {
		if (!EventBus.getDefault().isRegistered(object)) {
			EventBus.getDefault().register(object);
		}
	}

	private static void unregisterForEvents(Object object) {
		if (EventBus.getDefault().isRegistered(object)) {
			EventBus.getDefault().unregister(object);
		}
	}

	/**
	 * Called when the Map needs to be re-initialized with the
	 * new selected vehicle / profile data
	 */
	@Override
	public final void initUiAfterVehicleChanged() {
		// reset init so the map and split view get initialized again
		initMapAndSplitViewFinished = false;

		// Runs the setup now but leaves initMapAndSplitViewFinished false, so the next resume or
		// location-services callback runs it once more.
		initOverlayButtons();
		initSearchView();
		initMapAndSplitViewAfterLoginStatusChanged();
	}

	@Override
	public final void onSearchLoading(String currentInput) {
		// Clears old results first, then posts SEARCH_LOADING; that mode is what lets
		// onSearchGoogleResults accept the results that arrive later.
		searchManager.clearSearchResults();
		searchManager.currentSearchTerm = currentInput;
		mainSearchView.showLoadingState(true);

		EventBus.getDefault().post(new Main.ChangeInteractionModeEvent(Main.InteractionMode.SEARCH_LOADING));
	}

	@Override
	public final void onSearchItemSelected(GeoModel selectedGeoModel) {
		searchManager.setSelectedSingleResultFromMultiSourceList(selectedGeoModel);
		mainSearchView.showLoadingState(false);

		// Only favorite, appointment and last-destination selections fire an analytics event; all
		// other types fire none.
		switch (selectedGeoModel.getType()) {
			case FAVORITE_HOME:
			case FAVORITE_TOUR:
			case FAVORITE_WORK:
			case FAVORITE_POI:
				analyticsManager.fireActionEvent(AnalyticsEvent.ShowFavoriteFromSearch);
				break;
			case ALL_TIME_VISIBLE_APPOINTMENT:
			case APPOINTMENT:
				analyticsManager.fireActionEvent(AnalyticsEvent.ShowAppointmentFromSearch);
				break;
			case LAST_DESTINATION:
				analyticsManager.fireActionEvent(AnalyticsEvent.ShowLastDestinationFromSearch);
				break;
		}
	}

	@Override
	public final void onSearchGoogleResults(List<GooglePlaceGeoModel> listOfResults, String currentInput, Main.InitialZoomModel currentZoom) {
		// Results are kept only while a search mode is still active. If the user has already left
		// search, for example the mode went back to INITIAL through the delete icon, late results
		// are dropped and the list is cleared.
		switch (currentInteractionMode) {
			case SEARCH_NO_RESULT:
			case SEARCH_LOADING:
			case SEARCH_MULTI_RESULT:
			case SEARCH_SINGLE_RESULT:
				searchManager.setListOfSearchResults(listOfResults, currentInput, currentZoom);
				break;
			default:
				searchManager.clearSearchResults();
		}

		mainSearchView.showLoadingState(false);
	}

	@Override
	public final void onSearchPspResults(List<PreferredServicePartnerGeoModel> listOfResults, String currentInput, Main.InitialZoomModel currentZoom) {
		// Unlike Google results, PSP results are stored whatever the current interaction mode is.
		searchManager.setPspListOfSearchResults(listOfResults, currentInput, currentZoom);
		mainSearchView.showLoadingState(false);
	}

	@Override
	public final void onSearchError(SearchView.SearchViewError errorType, String currentInput) {
		searchManager.currentSearchTerm = currentInput;
		mainSearchView.showLoadingState(false);

		// Each listed error has its own interaction mode; any other error type falls back to
		// SEARCH_LOADING_ERROR.
		switch (errorType) {
			case NO_RESULTS_FOUND:
				EventBus.getDefault().post(new Main.ChangeInteractionModeEvent(Main.InteractionMode.SEARCH_NO_RESULT));
				break;
			case PSP_NO_NETWORK_AVAILABLE:
				EventBus.getDefault().post(new Main.ChangeInteractionModeEvent(Main.InteractionMode.SEARCH_PSP_NO_NETWORK));
				break;
			case PSP_BE_ERROR:
				EventBus.getDefault().post(new Main.ChangeInteractionModeEvent(Main.InteractionMode.SEARCH_PSP_BE_ERROR));
				break;
			case PSP_NO_RESULT:
				EventBus.getDefault().post(new Main.ChangeInteractionModeEvent(Main.InteractionMode.SEARCH_PSP_NO_RESULT));
				break;
			default:
				EventBus.getDefault().post(new Main.ChangeInteractionModeEvent(Main.InteractionMode.SEARCH_LOADING_ERROR));
		}
	}

	@Override
	public final void onSearchDeleteIconClick() {
		// The route-deletion analytics event fires only when a route mode is active; the reset to
		// INITIAL happens in every case.
		if (currentInteractionMode == Main.InteractionMode.ROUTE_TO_CONTEXT_MODEL || currentInteractionMode == Main.InteractionMode.ROUTE_TO_LAST_PARKING_POSITION) {
			analyticsManager.fireActionEvent(AnalyticsEvent.DeleteRoute);
		}
		EventBus.getDefault().post(new Main.ChangeInteractionModeEvent(Main.InteractionMode.INITIAL));
	}

	@Override
	public final void onSearchCancel() {
		// Restores the view for the search view's own mode, then shows both result buttons only
		// when Google place context results exist.
		mainSearchView.updateViewForInteractionMode(mainSearchView.currentInteractionMode);

		if (searchManager.hasGooglePlaceContextResults()) {
			mainSearchView.showAllResultsButton(true);
			mainSearchView.showSearchInThisAreaButton(true);
		} else {
			mainSearchView.showAllResultsButton(false);
			mainSearchView.showSearchInThisAreaButton(false);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(Main.ChangeInteractionModeEvent changeInteractionModeEvent) {
		currentInteractionMode = changeInteractionModeEvent.interactionMode;
		// Every mode change collapses the panel, so the map is visible for the new mode.
		splitViewContainer.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(final DeeplinkEvents.ShareUserDroppedSearchEvent event) {
		// The sticky event is removed first so it is handled once and not delivered again when
		// resume re-registers.
		EventBus.getDefault().removeStickyEvent(event);

		// When deep links require a fingerprint and one is available, continuing waits for
		// verification; otherwise the search starts at once.
		if (fingerprintManager.isFingerprintUsageEnabled(FingerprintUsage.DEEP_LINK) && fingerprintStateManager.isFingerprintAvailable()) {
			isDeeplinkingInProgress = true;
			fingerprintStateManager.setFingerprintCallback(new FingerprintCallback() {
				@Override
				public void onFingerprintVerified() {
					continueDeepLinking(event.searchTerm, event.position);
				}
			});
		} else {
			continueDeepLinking(event.searchTerm, event.position);
		}
	}

	private void continueDeepLinking(String pinName, LatLng selectedLatLng) {
		// Clearing the flag lets later pauses clear the fingerprint callback again.
		isDeeplinkingInProgress = false;

		mainSearchView.startSearchFromDeepLink(pinName, selectedLatLng);
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(final DeeplinkEvents.ShareGooglePoiEvent event) {
		EventBus.getDefault().removeStickyEvent(event);

		if (fingerprintManager.isFingerprintUsageEnabled(FingerprintUsage.DEEP_LINK) && fingerprintStateManager.isFingerprintAvailable()) {
			isDeeplinkingInProgress = true;
			fingerprintStateManager.setFingerprintCallback(new FingerprintCallback() {
				@Override
				public void onFingerprintVerified() {
					continueDeepLinking(event.googlePlaceGeoModel);
				}
			});
		} else {
			continueDeepLinking(event.googlePlaceGeoModel);
		}
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(HomeViewSearchForGooglePoiEvent event) {
		// The sticky event is consumed once, just like the deep-link events.
		EventBus.getDefault().removeStickyEvent(event);

		HomeViewGooglePoiCategoriesContainer.HomeViewGooglePoiCategory poiCategory = event.poiCategory;

		// The workshop category starts a PSP search with a localized label. Every other category
		// starts a Google Places search with its place type, its label text and the fixed 3000L
		// argument.
		if (poiCategory == HomeViewGooglePoiCategoriesContainer.HomeViewGooglePoiCategory.VW_WORKSHOP) {
			mainSearchView.startPSPSearch(getString(R.string.PSP_Map_Searchfield_PSP), false);
		} else {
			mainSearchView.startGooglePlacesSearchForPlaceType(poiCategory.googlePlaceType, getString(poiCategory.textResourceId),
					3000L, false);
		}
	}


	private void continueDeepLinking(GooglePlaceGeoModel googlePlaceGeoModel) {
		isDeeplinkingInProgress = false;

		// Skips the search step and selects the shared place directly as a single result.
		searchManager.setSelectedSingleResultFromMultiSourceList(googlePlaceGeoModel);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final Main.EnableSplitView enableSplitViewEvent) {
		splitViewContainer.setTouchEnabled(enableSplitViewEvent.enabled);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final DataChangedEvent event) {
		// Only metadata changes affect panel height and the parking button, so other data changes
		// are ignored here.
		if (event.isMetaDataChanged()) {
			initBottomHeight();
			initOverlayButtons();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final LoginProcess.VehicleSwitchedEvent event) {
		initBottomHeight();

		splitViewContainer.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
	}

	/**
	 * This sticky event is not removed here, so it is delivered again each time resume registers
	 * the fragment.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(final AppRestartEvent appRestartEvent) {
		initOverlayButtons();
	}

	@Override
	public void updateToolbar() {
		EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent().resetUi());
	}

	@Override
	public boolean handleBackPress() {
		// The search view handles back first. If it does not, the panel state decides: a collapsed
		// panel resets to INITIAL when a route, a search or pins are showing, an open panel
		// collapses, and any other state returns false so the activity handles back.
		if (mainSearchView.handleBackPress()) {
			return true;
		}

		switch (splitViewContainer.getPanelState()) {
			case COLLAPSED:
				boolean isRouteMode = currentInteractionMode.isRouteMode();
				boolean isSearchMode = currentInteractionMode == Main.InteractionMode.SEARCH_SINGLE_RESULT ||
						currentInteractionMode == Main.InteractionMode.SEARCH_MULTI_RESULT ||
						currentInteractionMode == Main.InteractionMode.SEARCH_NO_RESULT ||
						currentInteractionMode == Main.InteractionMode.SEARCH_LOADING ||
						currentInteractionMode == Main.InteractionMode.SEARCH_LOADING_ERROR;

				if (isRouteMode || isSearchMode || mapDataManager.hasPins()) {
					EventBus.getDefault().post(new Main.ChangeInteractionModeEvent(Main.InteractionMode.INITIAL));
					return true;
				} else {
					return false;
				}
			case EXPANDED:
			case ANCHORED:
				splitViewContainer.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
				return true;
			default:
				L.i("PanelState not defined in Splitview/Service/GoogleMapFragment");
		}
		return false;
	}

	final void showVehiclePosition() {
		// When the parking position is disabled by the vehicle, an explanatory dialog is shown
		// instead of switching the map mode.
		if (isVehicleDisabledByReason()) {
			Dialogs.showLastParkingPositionDisabledDialog(getContext(), dataSyncManager);
		} else {
			analyticsManager.fireLppEvent();
			EventBus.getDefault().post(new Main.ChangeInteractionModeEvent(Main.InteractionMode.LAST_PARKING_POSITION));
			EventBus.getDefault().post(new Main.ShowLastParkingPositionEvent());
		}
	}

	final void initSearchView() {
		mainSearchView.setCallback(this);
		mainSearchView.setSearchInputText("");

		// The no-login hint is used when the user is logged out or the time manager variant is
		// off.
		if (!accountManager.isUserLoggedIn() || !Variant.isTimeManagerEnabled()) {
			mainSearchView.setHintResourceId(R.string.Search_Text_Searchbar_NoLogin);
		} else {
			mainSearchView.setHintResourceId(R.string.Search_Text_Searchbar);
		}
	}

	/**
	 * @see MapUtils
	 */
	final void initBottomHeight() {
		// The same height is used for the collapsed panel, the overlay button container's bottom
		// margin and the search-in-area button margin. This keeps the buttons just above the
		// collapsed panel.
		int splitviewHeight = MapUtils.computeSplitViewHeight(getContext(), personalizationManager.areAllFavoritesSupportedByBackend(), dataSyncManager.getCurrentVehicle().getMetadata());

		splitViewContainer.setPanelHeight(splitviewHeight);

		int bottomButtonMargin = splitviewHeight;

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnContainer.getLayoutParams();
		layoutParams.bottomMargin = bottomButtonMargin;

		mainSearchView.setSearchInThisAreaButtonMarginBottom(splitviewHeight);
	}

	final void initSplitView() {
		int usableDisplayHeight = LayoutUtils.getUsableDisplayHeight(getActivity());

		splitViewScrollView.setMinimumHeight(usableDisplayHeight);
		// The anchor point is the fraction of the slide range at which the panel can rest half
		// open. onPanelSlide compares slideOffset against this value.
		splitViewContainer.setAnchorPoint(0.45f);
		// Removing before adding keeps exactly one listener when resume calls this again.
		splitViewContainer.removePanelSlideListener(mapSplitViewPanelListener);
		splitViewContainer.addPanelSlideListener(mapSplitViewPanelListener);
	}

	final void initOverlayButtons() {
		// While the panel is open, the slide listener keeps these buttons hidden; they are set
		// again when the panel reaches COLLAPSED.
		if (splitViewContainer.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
			return;
		}

		initLastParkingPositionOverlayButton();
	}

	private void initLastParkingPositionOverlayButton() {
		boolean isFtcDisabled = dataSyncManager.getCurrentVehicle().getMetadata().getFeatureLastParkingPosition().isUnavailable();

		// The button is hidden when the feature is unavailable or SPIN is disabled for the vehicle
		// or its primary user. Otherwise it is shown, with a no-car icon when the vehicle is
		// disabled for a reason.
		if (isFtcDisabled || isSPINDisabled()) {
			btnMapLastParkingPosition.setVisibility(View.GONE);
		} else {
			btnMapLastParkingPosition.setVisibility(View.VISIBLE);

			if (isVehicleDisabledByReason()) {
				btnMapLastParkingPosition.setImageResource(R.drawable.icn_map_no_car_c02);
			} else {
				btnMapLastParkingPosition.setImageResource(R.drawable.icn_center_car_c02);
			}
		}
	}

	/**
	 * Enables the my-location layer of the map depending on the location permissions and the GPS state.
	 */
	final void initMyLocationOnMap() {
		// Nothing happens until the map is ready; resume calls this again each time.
		if (mapManager.googleMap != null) {
			// Either fine or coarse permission is enough. The my-location layer then follows the
			// GPS state, and the parking pin is placed only in this branch.
			if (ActivityCompat.checkSelfPermission(mapManager.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mapManager.context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				boolean gpsEnablesString = AndroidUtils.isGPSEnabled(mapManager.context);
				L.d("Set my location enabled state to %s (aka GPS enabled)", gpsEnablesString);
				mapManager.setMyLocationEnabledOnMap(gpsEnablesString);

				mapManager.setLastParkingPositionPin();
			} else {
				L.d("Set my location enabled state to false (no location permission given)");
				mapManager.setMyLocationEnabledOnMap(false);
			}
		}
	}

	private void initMapAndSplitViewAfterLoginStatusChanged() {
		// External app context counts only while the deep link has not been consumed yet.
		boolean hasExternalAppContext = !deepLinkManager.deeplinkConsumed && deepLinkManager.isExternalAppContext();
		mapManager.clearAllMapContents(hasExternalAppContext);

		if (accountManager.isUserLoggedIn()) {
			// Stored markers are loaded only for logged-in users; the map was cleared just before.
			mapManager.loadPersistentMarkersForMap();
		}

		EventBus.getDefault().post(new Main.ChangeInteractionModeEvent(Main.InteractionMode.INITIAL));

		final LastParkingPosition lastParkingPosition = dataSyncManager.getCurrentVehicle().getLastParkingPosition();
		final VehicleMetadata metadata = dataSyncManager.getCurrentVehicle().getMetadata();

		final boolean hasLocationPermissions = PermissionManagementFragment.hasLocationAccess(getActivity()) && locationManager.hasCurrentLocation();
		final boolean hasLPPAndFTCAvailable = metadata.getFeatureLastParkingPosition().isEnabledAndAvailable() && lastParkingPosition.isAvailable();


		// The static initial position is used only when there is neither a device location nor an
		// available parking position to focus on.
		if (!hasLocationPermissions && !hasLPPAndFTCAvailable) {
			mapManager.focusAndZoomToInitialStaticPosition();
		}
	}

	private boolean isSPINDisabled() {
		// SPIN counts as disabled if either the vehicle flag or the primary user's flag is set.
		return dataSyncManager.getCurrentVehicle().getMetadata().isSpinDisabled() || dataSyncManager.getCurrentVehicle().getMetadata().isSpinOfPrimaryUserDisabled();
	}

	private boolean isVehicleDisabledByReason() {
		// A feature that is disabled but available counts as disabled for a reason, except during
		// flight or garage mode.
		boolean isDisabledAndAvailable = dataSyncManager.getCurrentVehicle().getMetadata().getFeatureLastParkingPosition().isDisabledAndAvailable();

		return isDisabledAndAvailable && !isVehicleInFlightOrGarageMode();
	}

	@Override
	public final void onLocationServicesInitialized() {
		mapManager.checkForLocationService();
		// Same guard as in resume, so whichever of the two runs first performs the setup.
		if (!initMapAndSplitViewFinished) {
			initMapAndSplitViewAfterLoginStatusChanged();
			initMapAndSplitViewFinished = true;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final MapEvents.SetSplitviewPanelStateEvent setSplitviewPanelStateEvent) {
		// Posting to the view's message queue applies the new state after the current event has
		// finished being handled.
		splitViewContainer.post(new Runnable() {
			@Override
			public void run() {
				splitViewContainer.setPanelState(setSplitviewPanelStateEvent.panelState);
			}
		});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final Main.ShowCurrentDevicePositionUnavailableEvent event) {
		new ConfirmDialog.Builder(getContext())
			                .setTitle(R.string.Generic_Popup_CDP_Pending_Title)
			                .setMessage(R.string.Generic_Popup_CDP_Pending_Text)
			                .addButton(R.string.Generic_Popup_CDP_Pending_BTN)
			                .build()
			                .show();
	}

	/**
	 * Turns panel movement into map padding, overlay visibility and map gesture state. It shares
	 * lastPanelState and fadeOutStarted between the slide and state callbacks.
	 */
	final class MapSplitViewPanelListener implements SlidingUpPanelLayout.PanelSlideListener {

		/**
		 * Makes sure the fade-out starts only once per slide; it is reset whenever the panel state
		 * changes.
		 */
		private boolean fadeOutStarted = false;
		/**
		 * Last settled panel state; DRAGGING never overwrites it, so onPanelSlide can tell a slide
		 * that started from COLLAPSED.
		 */
		private SlidingUpPanelLayout.PanelState lastPanelState = SlidingUpPanelLayout.PanelState.COLLAPSED;

		@Override
		public final void onPanelSlide(View panel, float slideOffset) {
			// Once the panel is past half its range, the search input starts fading to
			// transparent.
			if (slideOffset > 0.5 && !fadeOutStarted) {
				fadeOutStarted = true;
				mainSearchView.searchTextInputContainer.setVisibility(View.VISIBLE);
				AnimationUtils.animateViewAlphaTo(mainSearchView.searchTextInputContainer, 0f);
			}

			// As soon as the panel leaves COLLAPSED, the search input and both overlay buttons are
			// hidden.
			if (lastPanelState == SlidingUpPanelLayout.PanelState.COLLAPSED && slideOffset > 0) {
				mainSearchView.hideSearchViewTextInput();

				btnMapMyLocation.setVisibility(View.GONE);
				btnMapLastParkingPosition.setVisibility(View.GONE);
			}

			int mapPaddingBottom;
			float anchorPoint = splitViewContainer.getAnchorPoint();

			// Below the anchor, the padding follows the panel top. Above it, the padding stays at
			// the anchored value. For example, with container 2000, bottom padding 0, panel height
			// 300, scroll height 1700 and anchor 0.45, the offset is 630 and topViewOffset is
			// 1070. With the map bottom at 2000, the padding is 930.
			if (slideOffset < anchorPoint) {
				mapPaddingBottom = mapRelativeLayoutContainer.getBottom() - splitViewScrollView.getTop();
			} else {
				int containerHeight = splitViewContainer.getMeasuredHeight();
				int panelHeight = splitViewContainer.getPanelHeight();

				int offset = (int) (anchorPoint * (splitViewScrollView.getMeasuredHeight() - panelHeight));

				int topViewOffset = containerHeight - splitViewContainer.getPaddingBottom() - panelHeight - offset;
				mapPaddingBottom = mapRelativeLayoutContainer.getBottom() - topViewOffset;
			}

			mapManager.setMapBottomPaddingTo(mapPaddingBottom);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnContainer.getLayoutParams();
			// The button container's margin follows the map padding, so the buttons move with the
			// panel.
			params.setMargins(0, 0, 0, mapPaddingBottom);
		}

		@Override
		public final void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState panelState) {
			fadeOutStarted = false;

			EventBus.getDefault().post(new MapEvents.SplitViewExpandedEvent(panelState));

			// DRAGGING keeps the previous settled state.
			lastPanelState = panelState == SlidingUpPanelLayout.PanelState.DRAGGING ? lastPanelState : panelState;

			switch (panelState) {
				case ANCHORED:
				case EXPANDED:
					mainSearchView.hideSearchViewTextInput();
					btnCollapseSplitview.setVisibility(View.VISIBLE);
					break;
				// Restores the search bar, its buttons, the overlay buttons and the map gestures
				// that were turned off when dragging started.
				case COLLAPSED:
					btnCollapseSplitview.setVisibility(View.GONE);
					mainSearchView.searchTextInputContainer.setVisibility(View.VISIBLE);
					mainSearchView.searchTextInputLayout.setVisibility(View.VISIBLE);
					mainSearchView.searchTextInputLayout.setAlpha(1f);
					mainSearchView.allResultsButton.setAlpha(1f);
					mainSearchView.searchInThisAreaButton.setAlpha(1f);
					AnimationUtils.animateViewAlphaTo(mainSearchView.searchTextInputContainer, 1f);
					initOverlayButtons();
					btnMapMyLocation.setVisibility(View.VISIBLE);

					mapManager.mapPaddingTop = (int) mapManager.mapPaddingTopSplitviewCollapsed;
					mapManager.mapInteractionDisabled = false;
					if (mapManager.googleMap != null) {
						mapManager.googleMap.getUiSettings().setAllGesturesEnabled(true);
					}
					break;
				case DRAGGING:
					// Only a drag that starts from COLLAPSED disables gestures and saves the map
					// center; that center is null if the map was not ready.
					if (previousState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
						mapManager.mapPaddingTop = (int) mapManager.mapPaddingTopSplitviewAnchored;
						mapManager.mapInteractionDisabled = true;
						if (mapManager.googleMap != null) {
							mapManager.googleMap.getUiSettings().setAllGesturesEnabled(false);
							mapManager.mapCenterBeforeSplitviewDrag = mapManager.getMapCenter();
						} else {
							mapManager.mapCenterBeforeSplitviewDrag = null;
						}
					}
					break;
			}

			// Sets the collapsed top padding again and recomputes the bottom padding, since the
			// slide callbacks changed it.
			if (panelState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
				mapManager.mapPaddingTop = (int) mapManager.mapPaddingTopSplitviewCollapsed;
				mapManager.computeMapBottomPadding();
			}

			// refocus the map on the route or the selected location once the panel has settled
			if (panelState == SlidingUpPanelLayout.PanelState.COLLAPSED || panelState == SlidingUpPanelLayout.PanelState.ANCHORED) {
				// A route with a route object zooms to the route. Without a selected location, the
				// map returns to the center saved when dragging started.
				if (mapManager.currentInteractionMode.isRouteMode() && mapManager.routeManager.hasRouteObject()) {
					mapManager.zoomToRouteObjectOnMap(mapManager.routeManager.routeObject);
				} else if (mapManager.currentSelectedLocation == null) {
					mapManager.focusPosition(mapManager.mapCenterBeforeSplitviewDrag);
				} else {
					mapManager.focusPosition(mapManager.currentSelectedLocation);
				}
			}
		}
	}
}
