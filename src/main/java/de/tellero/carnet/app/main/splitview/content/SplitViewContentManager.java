/*
 * Chooses which content view fills the container of the sliding split-view panel, and keeps that
 * view sized and styled to match the panel's state. EventBus handlers on the main thread, the
 * search and calendar callbacks and a location listener all lead to one of the add methods. Each
 * add method clears the container, builds a view through its generated `_` builder, binds it,
 * passes it the panel state and records it as the current content. Three pieces of state link the
 * handlers: the current content, the last panel state and the last interaction mode.
 * `initSplitViewContentManager` must run once the collaborator fields are set, because it
 * registers the listeners and puts the home view in place.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.app.Activity;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.tellero.carnet.app.base.ui.LockUnlockScrollView;
import de.tellero.carnet.app.commuter.CalendarAppointmentManager;
import de.tellero.carnet.app.commuter.CalendarAppointmentsChangedListener;
import de.tellero.carnet.app.deeplink.events.DeeplinkEvents;
import de.tellero.carnet.app.main.LocationChangedCallback;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.events.MapData;
import de.tellero.carnet.app.main.events.MapEvents;
import de.tellero.carnet.app.main.events.RouteEvents;
import de.tellero.carnet.app.main.search.SearchCallback;
import de.tellero.carnet.app.main.search.SearchManager;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.PreferredServicePartnerGeoModel;
import de.tellero.carnet.app.main.search.model.StopoverWrapperGeoModel;
import de.tellero.carnet.app.main.search.model.calendar.AppointmentGeoModel;
import de.tellero.carnet.app.main.search.model.contacts.ContactGeoModel;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceGeoModel;
import de.tellero.carnet.app.main.search.model.poi.DestinationGeoModel;
import de.tellero.carnet.app.main.search.model.poi.StoragePoiGeoModel;
import de.tellero.carnet.app.main.splitview.map.MapDataManager;
import de.tellero.carnet.app.persnavi.personalization.base.events.PersonalizationEvents;
import de.tellero.carnet.app.psp.PreferredServicePartnerManager;
import de.tellero.carnet.app.psp.model.PreferredServicePartner;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.LayoutUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the calendar and search callbacks so that appointment changes and result clicks reach
 * the panel directly, alongside the EventBus handlers below.
 */
public class SplitViewContentManager implements CalendarAppointmentsChangedListener, SearchCallback {

    /**
     * Scrolling is enabled only while the panel is EXPANDED. It is set in `setToInitialState` and
     * again on every `SplitViewExpandedEvent`.
     */
    LockUnlockScrollView splitViewScrollView;

    /**
     * Holds at most one content view at a time. Every path that adds a view first calls
     * `removeAllViews`, and the reuse paths update the attached view in place without adding
     * another.
     */
    LinearLayout splitViewContentContainer;

    Activity activity;

    PreferredServicePartnerManager preferredServicePartnerManager;

    public CalendarAppointmentManager calendarAppointmentManager;

    /**
     * Used both to register the location listener and to check for a current location before the
     * device-position content is shown.
     */
    public LocationManager locationManager;

    SearchManager searchManager;

    /**
     * Provides the user-dropped geo model and the reloaded place shown by the `MapData` handlers,
     * and is also a second source of `onSearchResultItemClick`.
     */
    MapDataManager mapDataManager;

    /**
     * Read only when vehicle-user data changes, to decide whether the last-parking-position
     * content may stay.
     */
    DataSyncManager dataSyncManager;

    /**
     * The view most recently added to the container. It is null until `setToInitialState` first
     * runs, and several handlers call `getType` on it with no null check, so they expect
     * initialisation to have happened.
     */
    SplitViewContent currentSplitViewContent;
    /**
     * Starts COLLAPSED and changes only in the `SplitViewExpandedEvent` handler. Every newly built
     * content gets this value through `updatePanelState`, so its layout matches the panel.
     */
    private SlidingUpPanelLayout.PanelState currentPanelState = SlidingUpPanelLayout.PanelState.COLLAPSED;
    /**
     * Changes only in the `ChangeInteractionModeEvent` handler. It is passed into builders and
     * bind calls, and it decides whether route events rebuild the favorite-tour content or the
     * route content.
     */
    private Main.InteractionMode currentInteractionMode = Main.InteractionMode.INITIAL;

    /**
     * Applied, cast to int pixels, as the container's top margin while the panel is not expanded.
     * The next field is the margin used while expanded.
     */
    float splitviewMarginTop;

    float splitviewMarginTopExpanded;

    float legacySplitviewMarginTopExpanded;

    /**
     * Subtracted from the usable display height in `adjustSplitViewHeight`.
     */
    float bottomTabBarHeight;

    /**
     * Call order matters here. The listeners are registered first, then the container gets a
     * minimum height on the assumption that the soft navigation bar is hidden, and the home view
     * is added last so that the current content is non-null afterwards.
     */
    final void initSplitViewContentManager() {
        locationManager.addLocationChangedListener(locationListener, true);
        searchManager.addSearchCallback(this);
        mapDataManager.addSearchCallback(this);
        // Passing true adds the navigation bar height on devices that have one, until a
        // `SoftNavigationBarVisibilityChange` event recomputes the height.
        adjustSplitViewHeight(true);
        setToInitialState();
    }

    private void setToInitialState() {
        // On the first call `currentPanelState` is still COLLAPSED, so scrolling starts disabled.
        // Later calls follow the tracked state.
        splitViewScrollView.setScrollingEnabled(currentPanelState == SlidingUpPanelLayout.PanelState.EXPANDED);
        // If the home view is already showing, this only refreshes it. The interaction mode is not
        // changed here.
        addDefaultStateContent(Main.InteractionMode.INITIAL);
    }

    /**
     * Public so that it can be handed to `locationManager` during init. It only ever switches from
     * the device-position content to the home content; any other content is left untouched.
     */
    public final LocationChangedCallback locationListener = new LocationChangedCallback() {

        @Override
        public final void onLocationChanged(Location newLoc) {

            // only a lost location resets the device position content
            if (newLoc != null) {
                return;
            }

            // The current content is null until `setToInitialState` has run, so the type check
            // below needs this guard.
            if (currentSplitViewContent == null) {
                return;
            }

            if (currentSplitViewContent.getType() == SplitViewContent.Type.CURRENT_DEVICE_POSITION) {
                addDefaultStateContent(Main.InteractionMode.INITIAL);
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Main.SoftNavigationBarVisibilityChange event) {
        // The event flag is passed straight through, so a hidden bar adds its height to the
        // container's minimum height on devices that have one.
        adjustSplitViewHeight(event.softNavigationBarInvisible);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent event) {
        // The content type is read only once vehicle-user data has changed, through the
        // short-circuiting `&&`. Only the last-parking-position content is ever reset by this
        // handler.
        if (event.isDataChangedForService(Service.VEHICLE_USERS) && currentSplitViewContent.getType() == SplitViewContent.Type.LAST_PARKING_POSITION) {
            // The checks run left to right and stop at the first true one, so `getMetadata` is
            // never called on a null vehicle. Either disabled-SPIN flag is enough to fall back to
            // the home view.
            if (dataSyncManager.getCurrentVehicle() == null || dataSyncManager.getCurrentVehicle().getMetadata().isSpinDisabled() || dataSyncManager.getCurrentVehicle().getMetadata().isSpinOfPrimaryUserDisabled()) {
                setToInitialState();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalizationEvents.PersonalizationSyncFinishedEvent event) {
        // Only a Google-data sync matters, and only while a favorite mode or LAST_DESTINATION is
        // active. The mode itself stays as it is; only the content returns to home.
        if (event.contentType == PersonalizationEvents.UpdateContentType.UPDATE_GOOGLE_DATA 
                && (currentInteractionMode.isFavoriteMode() || currentInteractionMode == Main.InteractionMode.LAST_DESTINATION)
        ) {
            setToInitialState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MapEvents.SplitViewExpandedEvent event) {
        // The order of steps here matters. Padding is reset and then set again, the background and
        // margin are swapped, the content is told the new state, the state is stored, and finally
        // a layout pass is requested.
        final SlidingUpPanelLayout.PanelState newState = event.panelState;
        splitViewScrollView.setScrollingEnabled(newState == SlidingUpPanelLayout.PanelState.EXPANDED);
        // The layout params are changed in place rather than through `setLayoutParams`, which is
        // why `requestLayout` is called at the end of this handler.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) splitViewContentContainer.getLayoutParams();
        // Clearing the padding first means a collapse always drops the extra top padding that an
        // earlier expand added.
        splitViewContentContainer.setPadding(0, 0, 0, 0); //reset padding if collapsed

        if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            splitViewContentContainer.setBackground(activity.getDrawable(R.drawable.background_splitview_expanded));
            layoutParams.topMargin = (int) splitviewMarginTopExpanded;
            // An extra 19 dp, converted to pixels, is added as top padding only in the expanded
            // state.
            int extraPadding = (int) LayoutUtils.convertDPToPixel(activity, 19);
            splitViewContentContainer.setPadding(0, extraPadding, 0, 0);

        } else {
            splitViewContentContainer.setBackground(activity.getDrawable(R.drawable.background_splitview));
            layoutParams.topMargin = (int) splitviewMarginTop;
            // Collapsing resets the scroll position, so the next expand starts at the top.
            splitViewScrollView.scrollTo(0, 0); //scroll to top when collapsing splitview
        }

        if (currentSplitViewContent != null) {
            currentSplitViewContent.updatePanelState(newState);
        }

        // Stored after the current content has been updated, so that contents built later start in
        // this state.
        currentPanelState = newState;
        splitViewScrollView.requestLayout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Main.ChangeInteractionModeEvent event) {
        L.i("ChangeInteractionModeEvent -> " + event.interactionMode);
        // The mode is stored before the switch, so every builder and bind call reached from here
        // already sees the new mode.
        currentInteractionMode = event.interactionMode;
        switch (currentInteractionMode) {

            // The three search states share one pattern: update a matching view in place, or
            // replace whatever is showing with a fresh `SearchStateViewContent`.
            case SEARCH_LOADING: {
                if (currentSplitViewContent instanceof UserDroppedPinContent) {
                    // This local variable shadows the field inside the block. Both refer to the
                    // same object.
                    UserDroppedPinContent currentSplitViewContent = (UserDroppedPinContent) this.currentSplitViewContent;
                    currentSplitViewContent.tvHeadline.setVisibility(View.GONE);
                    // The dropped-pin view turns itself into a loading display: the headline is
                    // hidden, the address shows a loading string and its action buttons are
                    // hidden.
                    currentSplitViewContent.tvAddress.setText(R.string.Splitview_Text_SharePOI_Loading);
                    currentSplitViewContent.hideMoreOptionsAndSendToXButton();
                    return;
                }

                if (currentSplitViewContent instanceof SearchStateViewContent) {
                    ((SearchStateViewContent) currentSplitViewContent).showLoadingState();
                    return;
                }

                splitViewContentContainer.removeAllViews();
                SearchStateViewContent searchStateViewContent = SearchStateViewContent_.build(activity);
                searchStateViewContent.showLoadingState();
                splitViewContentContainer.addView(searchStateViewContent);
                currentSplitViewContent = searchStateViewContent;
                return;
            }

            case SEARCH_LOADING_ERROR: {
                // A dropped-pin view shows its own error in place. SEARCH_NO_RESULT has no such
                // case, so for that mode a dropped-pin view is replaced.
                if (currentSplitViewContent instanceof UserDroppedPinContent) {
                    ((UserDroppedPinContent) currentSplitViewContent).showErrorMessage();
                    return;
                }

                if (currentSplitViewContent instanceof SearchStateViewContent) {
                    ((SearchStateViewContent) currentSplitViewContent).showErrorState();
                    return;
                }

                splitViewContentContainer.removeAllViews();
                SearchStateViewContent searchStateViewContent = SearchStateViewContent_.build(activity);
                searchStateViewContent.showErrorState();
                splitViewContentContainer.addView(searchStateViewContent);
                currentSplitViewContent = searchStateViewContent;

                return;
            }

            case SEARCH_NO_RESULT: {
                if (currentSplitViewContent instanceof SearchStateViewContent) {
                    ((SearchStateViewContent) currentSplitViewContent).showNoResultsFoundState();
                    return;
                }

                splitViewContentContainer.removeAllViews();
                SearchStateViewContent searchStateViewContent = SearchStateViewContent_.build(activity);
                searchStateViewContent.showNoResultsFoundState();
                splitViewContentContainer.addView(searchStateViewContent);
                currentSplitViewContent = searchStateViewContent;
                return;
            }

            // The three PSP states go through `handlePspErrorState`, which reuses a
            // `ServicePartnerContent` that is already showing.
            case SEARCH_PSP_NO_NETWORK: {
                handlePspErrorState(activity.getString(R.string.PSP_Map_Title_NoInternet), activity.getString(R.string.PSP_Map_Text_NoInternet));
                return;
            }

            case SEARCH_PSP_BE_ERROR: {
                handlePspErrorState(activity.getString(R.string.PSP_Map_Title_BEerror), activity.getString(R.string.PSP_Map_Text_BEerror));
                return;
            }

            case SEARCH_PSP_NO_RESULT: {
                // Unlike the other PSP errors, the body text is built by the partner manager from
                // the enrollment country rather than read as a plain string.
                handlePspErrorState(activity.getString(R.string.PSP_Map_Title_NoResults), preferredServicePartnerManager.getEnrollmentCountryStringFor(R.string.PSP_Map_Text_NoResults, activity));
                return;
            }

            case INITIAL: {
                // The mode reaches the home view only if a new one is built. An existing home view
                // is just refreshed.
                addDefaultStateContent(currentInteractionMode);
                return;
            }

            case SEARCH_MULTI_RESULT:
            case SEARCH_SINGLE_RESULT:
            case FAVORITE_HOME:
            case FAVORITE_WORK:
            case FAVORITE_POI:
            case LAST_DESTINATION:
            case APPOINTMENT_DETAIL: {
                // These modes all show the search manager's selected model. `updateContentWith`
                // chooses the view from the model's own type, not from the mode.
                updateContentWith(searchManager.selectedGeoModel);
                return;
            }

            case ROUTE_TO_LAST_PARKING_POSITION: {
                addLastParkingPositionContent();
                return;
            }

            case ROUTE_TO_CONTEXT_MODEL:
                addRouteContent();
                return;

            case FAVORITE_TOUR:
                addFavoriteTourContent();
                return;

            default:
                // Unlisted modes only log. The mode has still been stored above, and the content
                // shown stays as it is.
                L.e("ChangeInteractionModeEvent -> no action for " + currentInteractionMode);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MapData.SelectUserDroppedEvent event) {
        // Accepts any `GeoModel`, so the overload taking a `GeoModel` parameter is the one called
        // here.
        addUserDroppedPinContent(mapDataManager.userDroppedPositionGeoModel);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MapData.SelectReloadedGooglePlaceEvent event) {
        addGooglePlaceContent(mapDataManager.reloadedGooglePlace);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MapData.ReloadingGooglePlaceEvent event) {
        // The home view is bound with SEARCH_LOADING only when a new one is built. If a home view
        // is already showing, it is just refreshed.
        addDefaultStateContent(Main.InteractionMode.SEARCH_LOADING);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MapData.ShowSelectedServicePartner event) {
        // Without a valid partner nothing changes. Otherwise the selection is handed to the search
        // manager and the panel is not touched here.
        if (preferredServicePartnerManager.hasValidServicePartner()) {
            PreferredServicePartnerGeoModel toDisplay = preferredServicePartnerManager.getSelectedServicePartnerGeoModel();
            searchManager.setSelectedSingleResultFromMultiSourceList(toDisplay);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MapEvents.RouteSelectedEvent event) {

        // Route selections are acted on only in the three route-like modes. Any other mode just
        // logs.
        switch (currentInteractionMode) {
            case ROUTE_TO_LAST_PARKING_POSITION:
            case ROUTE_TO_CONTEXT_MODEL:
            case FAVORITE_TOUR:

                // If a route-detail content is already showing, it is kept rather than rebuilt.
                // This call expects the current content to be non-null.
                if (currentSplitViewContent.getType() == SplitViewContent.Type.ROUTE_DETAIL) {
                    return;
                }

                if (currentInteractionMode == Main.InteractionMode.FAVORITE_TOUR) {
                    addFavoriteTourContent();
                } else {
                    addRouteContent();
                }
                return;

            default:
                L.i("currentInteractionMode not defined in SplitViewContentManager");
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Main.ShowCurrentDevicePositionEvent event) {
        // `initialState` takes priority. Without it, the device-position content is shown only
        // when a location exists, and otherwise the panel falls back to the home view.
        if (event.initialState) {
            addDefaultStateContent(Main.InteractionMode.INITIAL);
            return;
        }

        // Checking for a location first keeps the device-position content from being built without
        // a position; the location listener above covers the case where the location is lost
        // later.
        if (locationManager.hasCurrentLocation()) {
            splitViewContentContainer.removeAllViews();
            CurrentDevicePositionContent content =
                    CurrentDevicePositionContent_.build(activity, currentInteractionMode);
            content.updatePanelState(currentPanelState);
            currentSplitViewContent = content;
            splitViewContentContainer.addView(content);
        } else {
            addDefaultStateContent(Main.InteractionMode.INITIAL);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Main.ShowLastParkingPositionEvent event) {
        // This flag is checked before `initialState`, so an event marked as coming from the
        // background never changes the panel.
        if (event.ignoreEventInMapManager) {
            L.d("Update SplitView-Content for LPP was dismissed, because update came from background");
            return;
        }

        if (event.initialState) {
            addDefaultStateContent(Main.InteractionMode.INITIAL);
            return;
        }

        addLastParkingPositionContent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Main.ShowNoContentEvent event) {
        // This event and the one below both lead to the home view, refreshing it if it is already
        // shown.
        addDefaultStateContent(Main.InteractionMode.INITIAL);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Main.ShowLastParkingAndDevicePositionEvent event) {
        addDefaultStateContent(Main.InteractionMode.INITIAL);
    }

    @Override
    public final void onSearchResultItemClick() {
        // Reached from both the search manager and the map data manager, since init registers this
        // object with both. It behaves like the selection modes of `ChangeInteractionModeEvent`.
        updateContentWith(searchManager.selectedGeoModel);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RouteEvents.OnRouteChangedEvent event) {
        // Unlike `RouteSelectedEvent`, this rebuilds the content on every route change, whatever
        // the mode or the current view.
        if (currentInteractionMode == Main.InteractionMode.FAVORITE_TOUR) {
            addFavoriteTourContent();
        } else {
            addRouteContent();
        }
    }

    @Override
    public final void onCalendarAppointmentsChanged() {
        // The view is updated in place rather than replaced. The cast relies on content that
        // reports APPOINTMENT_DETAIL being an `AppointmentPoiDetailContent`; otherwise Java throws
        // `ClassCastException`. The current content must also be non-null here.
        if (SplitViewContent.Type.APPOINTMENT_DETAIL == currentSplitViewContent.getType()) {
            ((AppointmentPoiDetailContent) currentSplitViewContent).updateUI();
        }
    }

    /**
     * Computes the container's minimum height from display metrics. For example, with a usable
     * height of 2000, a bottom tab bar of 150, a real height of 2180, a navigation bar of 120 and
     * a status bar of 60, the total is 2000 and the difference is 0. The result is then 1850, or
     * 1970 when the navigation bar is hidden.
     */
    public void adjustSplitViewHeight(boolean softNavigationBarInvisible) {
        int usableDisplayHeight = LayoutUtils.getUsableDisplayHeight(activity);
        int newGivenHeight = (int) (usableDisplayHeight - bottomTabBarHeight);

        int softNavBarHeight = LayoutUtils.getNavigationBarHeightInPixel(activity);
        int statusBarHeight = LayoutUtils.getStatusBarHeightInPixel(activity);
        int realDisplayHeight = LayoutUtils.getRealDisplayHeight(activity);
        int totalHeight = realDisplayHeight - softNavBarHeight - statusBarHeight;

        // A difference of more than one pixel between the computed total and the usable height
        // means the status bar height is also subtracted. The one-pixel tolerance absorbs rounding
        // in the reported heights.
        if (Math.abs(totalHeight - usableDisplayHeight) > 1) {
            newGivenHeight -= statusBarHeight;
        }

        // The navigation bar height is added back only when the device has such a bar and the
        // caller reports it as hidden.
        boolean needsToIncludeSoftNavBarHeight = LayoutUtils.hasSoftNavigationBar(activity) && softNavigationBarInvisible;
        if (needsToIncludeSoftNavBarHeight) {
            newGivenHeight += softNavBarHeight;
        }

        // A minimum height, not a fixed height, so longer content can still grow and scroll.
        splitViewContentContainer.setMinimumHeight(newGivenHeight);
    }

    private void updateContentWith(final GeoModel searchResultItemGeoModel) {
        // Calls `getType` on the model, so a null selection cannot be handled here. Each case
        // casts the model to the class matching its type.
        switch (searchResultItemGeoModel.getType()) {
            case GOOGLE_PLACE:
                GooglePlaceGeoModel googlePlaceGeoModel = (GooglePlaceGeoModel) searchResultItemGeoModel;
                addGooglePlaceContent(googlePlaceGeoModel);
                return;

            case CONTACT:
                addContactContent((ContactGeoModel) searchResultItemGeoModel);
                return;

            case DESTINATION:
                addDestinationHistoryContent((DestinationGeoModel) searchResultItemGeoModel);
                return;

            case USER_DROPPED_PIN:
                // The argument's static type is `GeoModel`, so the overload taking `GeoModel` is
                // chosen here.
                addUserDroppedPinContent(searchResultItemGeoModel);
                return;

            case FAVORITE_HOME:
            case FAVORITE_WORK:
            case FAVORITE_POI:
                addFavoritePoiContent((StoragePoiGeoModel) searchResultItemGeoModel);
                return;

            case APPOINTMENT:
            case ALL_TIME_VISIBLE_APPOINTMENT:
                addAppointmentPoiDetailContent((AppointmentGeoModel) searchResultItemGeoModel);
                return;

            case LAST_DESTINATION:
                addLastDestinationContent((StoragePoiGeoModel) searchResultItemGeoModel);
                return;

            case TOUR_DESTINATION:
            case TOUR_ORIGIN:
            case TOUR_STOPOVER:
            case TOUR_FAVOURITE_DESTINATION:
                // All four tour types go through the stopover wrapper, which chooses the view by
                // its own stopover type.
                updateContentWithStopOver((StopoverWrapperGeoModel) searchResultItemGeoModel);
                return;

            case SERVICE_PARTNER:
            case SERVICE_PARTNER_SEARCH_RESULT:
                reloadServicePartnerAndAddContent((PreferredServicePartnerGeoModel) searchResultItemGeoModel);
                return;

            default:
                L.e(" No content manager for " + searchResultItemGeoModel.getName());
        }
    }

    private void updateContentWithStopOver(StopoverWrapperGeoModel stopoverWrapperGeoModel) {
        // cases are ordinals of the stopover type
        switch (stopoverWrapperGeoModel.getStopoverType().ordinal()) {
            case 1:
                addGooglePlaceContent(stopoverWrapperGeoModel);
                return;

            case 7:
                // The static argument type is `StopoverWrapperGeoModel`, so Java picks the
                // stopover overload of `addUserDroppedPinContent`, not the `GeoModel` one.
                addUserDroppedPinContent(stopoverWrapperGeoModel);
                return;

            case 15:
                addContactContent(stopoverWrapperGeoModel);
                return;

            case 16:
                addDestinationHistoryContent(stopoverWrapperGeoModel);
                return;

            case 2:
                addUserDroppedPinContent(stopoverWrapperGeoModel);
                return;

            case 3:
            case 4:
            case 5:
                addFavoritePoiContent(stopoverWrapperGeoModel);
                return;

            case 17:
            case 18:
                addAppointmentPoiDetailContent(stopoverWrapperGeoModel);
                return;

            case 13:
                addLastDestinationContent(stopoverWrapperGeoModel);
                return;

            default:
                L.e(" No content manager for " + stopoverWrapperGeoModel.getName());
        }
    }

    /**
     * Reuses an existing home view by refreshing it and returning early. `targetInteractionMode`
     * is used only when a new home view is built.
     */
    protected void addDefaultStateContent(Main.InteractionMode targetInteractionMode) {

        // Checking for null first keeps the very first call, made from init, from failing when no
        // content has been set yet.
        if (currentSplitViewContent != null && currentSplitViewContent.getType() == SplitViewContent.Type.HOME_VIEW) {
            ((HomeViewContent) currentSplitViewContent).updateUi();
            return;
        }

        splitViewContentContainer.removeAllViews();
        HomeViewContent homeViewContent = HomeViewContent_.build(activity);
        homeViewContent.bind(targetInteractionMode);

        currentSplitViewContent = homeViewContent;
        splitViewContentContainer.addView(homeViewContent);
    }

    /**
     * Shows the title and body in an existing `ServicePartnerContent` if one is showing. Otherwise
     * it replaces the current view with a new partner view that shows only the error.
     */
    private void handlePspErrorState(String title, String body) {
        if (currentSplitViewContent instanceof ServicePartnerContent) {
            ServicePartnerContent servicePartnerContent = (ServicePartnerContent) currentSplitViewContent;
            servicePartnerContent.showErrorMessage(title, body);
            return;
        }

        splitViewContentContainer.removeAllViews();
        ServicePartnerContent servicePartnerContent = ServicePartnerContent_.build(activity);
        servicePartnerContent.showErrorMessage(title, body);
        splitViewContentContainer.addView(servicePartnerContent);
        currentSplitViewContent = servicePartnerContent;
    }

    /**
     * Both appointment overloads follow the same steps: clear, build with the mode, bind, pass the
     * panel state, add, then record. They differ only in the type of model bound.
     */
    private void addAppointmentPoiDetailContent(AppointmentGeoModel appointmentGeoModel) {
        splitViewContentContainer.removeAllViews();
        AppointmentPoiDetailContent appointmentPoiDetailContent = AppointmentPoiDetailContent_.build(activity, currentInteractionMode);
        appointmentPoiDetailContent.bind(appointmentGeoModel);
        appointmentPoiDetailContent.updatePanelState(currentPanelState);
        splitViewContentContainer.addView(appointmentPoiDetailContent);
        currentSplitViewContent = appointmentPoiDetailContent;
    }

    private void addAppointmentPoiDetailContent(StopoverWrapperGeoModel stopoverWrapperGeoModel) {
        splitViewContentContainer.removeAllViews();
        AppointmentPoiDetailContent appointmentPoiDetailContent = AppointmentPoiDetailContent_.build(activity, currentInteractionMode);
        appointmentPoiDetailContent.bind(stopoverWrapperGeoModel);
        appointmentPoiDetailContent.updatePanelState(currentPanelState);
        splitViewContentContainer.addView(appointmentPoiDetailContent);
        currentSplitViewContent = appointmentPoiDetailContent;
    }

    /**
     * Contact views get the mode through `bind` rather than through the builder, unlike the
     * appointment and favorite views.
     */
    private void addContactContent(ContactGeoModel contactGeoModel) {
        splitViewContentContainer.removeAllViews();
        ContactContent contactContent = ContactContent_.build(activity);
        contactContent.bind(contactGeoModel, currentInteractionMode);
        contactContent.updatePanelState(currentPanelState);
        currentSplitViewContent = contactContent;
        splitViewContentContainer.addView(contactContent);
    }

    private void addContactContent(StopoverWrapperGeoModel stopoverWrapperGeoModel) {
        splitViewContentContainer.removeAllViews();
        ContactContent destinationHistoryContent = ContactContent_.build(activity);
        destinationHistoryContent.bind(stopoverWrapperGeoModel, currentInteractionMode);
        destinationHistoryContent.updatePanelState(currentPanelState);
        currentSplitViewContent = destinationHistoryContent;
        splitViewContentContainer.addView(destinationHistoryContent);
    }

    /**
     * Each destination-history overload always replaces the current view, even when a
     * destination-history view is already showing.
     */
    private void addDestinationHistoryContent(DestinationGeoModel destinationGeoModel) {
        splitViewContentContainer.removeAllViews();
        DestinationHistoryContent destinationHistoryContent = DestinationHistoryContent_.build(activity);
        destinationHistoryContent.bind(destinationGeoModel, currentInteractionMode);
        destinationHistoryContent.updatePanelState(currentPanelState);
        currentSplitViewContent = destinationHistoryContent;
        splitViewContentContainer.addView(destinationHistoryContent);
    }

    private void addDestinationHistoryContent(StopoverWrapperGeoModel destinationGeoModel) {
        splitViewContentContainer.removeAllViews();
        DestinationHistoryContent destinationHistoryContent = DestinationHistoryContent_.build(activity);
        destinationHistoryContent.bind(destinationGeoModel, currentInteractionMode);
        destinationHistoryContent.updatePanelState(currentPanelState);
        currentSplitViewContent = destinationHistoryContent;
        splitViewContentContainer.addView(destinationHistoryContent);
    }

    /**
     * Built from the interaction mode alone, with no geo model. The send button is bound after the
     * panel state has been passed.
     */
    private void addRouteContent() {
        splitViewContentContainer.removeAllViews();
        RouteContent content = RouteContent_.build(activity, currentInteractionMode);
        content.updatePanelState(currentPanelState);
        content.bindSendToXButton();
        currentSplitViewContent = content;
        splitViewContentContainer.addView(content);
    }

    /**
     * Uses the same steps as `addRouteContent`. The two are chosen between by whether the mode is
     * FAVORITE_TOUR.
     */
    private void addFavoriteTourContent() {
        splitViewContentContainer.removeAllViews();
        FavoriteTourContent content = FavoriteTourContent_.build(activity, currentInteractionMode);
        content.updatePanelState(currentPanelState);
        content.bindSendToXButton();
        currentSplitViewContent = content;
        splitViewContentContainer.addView(content);
    }

    private void addFavoritePoiContent(StoragePoiGeoModel favoritePoiGeoModel) {
        FavoritePoiContent favoritePoiContent;
        // Computed before the current content changes. When it is false, the existing favorite
        // view stays attached to the container and is only rebound.
        boolean newContentWasCreated = !(currentSplitViewContent instanceof FavoritePoiContent);

        if (newContentWasCreated) {
            splitViewContentContainer.removeAllViews();
        }

        if (!newContentWasCreated) {
            favoritePoiContent = (FavoritePoiContent) currentSplitViewContent;
        } else {
            favoritePoiContent = FavoritePoiContent_.build(activity, currentInteractionMode);
            currentSplitViewContent = favoritePoiContent;
        }

        // Binding runs for both new and reused views, so a reused view shows the new model.
        // `bindSplitViewButton` is called only in this overload.
        favoritePoiContent.bind(favoritePoiGeoModel, currentInteractionMode);
        favoritePoiContent.bindSplitViewButton();
        favoritePoiContent.updatePanelState(currentPanelState);

        // A new view is added only after binding, while a reused view is already in the container.
        if (newContentWasCreated) {
            splitViewContentContainer.addView(favoritePoiContent);
        }
    }

    /**
     * Always builds a new view, even if a favorite view is already showing, and does not call
     * `bindSplitViewButton`.
     */
    private void addFavoritePoiContent(StopoverWrapperGeoModel favoritePoiGeoModel) {
        splitViewContentContainer.removeAllViews();
        FavoritePoiContent favoritePoiContent = FavoritePoiContent_.build(activity, currentInteractionMode);
        favoritePoiContent.bind(favoritePoiGeoModel, currentInteractionMode);
        favoritePoiContent.updatePanelState(currentPanelState);
        currentSplitViewContent = favoritePoiContent;
        splitViewContentContainer.addView(favoritePoiContent);
    }

    /**
     * The builder and `bind` both receive the current mode. Both overloads always replace the view
     * that is showing.
     */
    private void addLastDestinationContent(StoragePoiGeoModel lastDestinationGeoModel) {
        splitViewContentContainer.removeAllViews();
        LastDestinationContent lastDestinationContent = LastDestinationContent_.build(activity, currentInteractionMode);
        lastDestinationContent.bind(lastDestinationGeoModel, currentInteractionMode);
        lastDestinationContent.updatePanelState(currentPanelState);
        currentSplitViewContent = lastDestinationContent;
        splitViewContentContainer.addView(lastDestinationContent);
    }

    private void addLastDestinationContent(StopoverWrapperGeoModel lastDestinationGeoModel) {
        splitViewContentContainer.removeAllViews();
        LastDestinationContent lastDestinationContent = LastDestinationContent_.build(activity, currentInteractionMode);
        lastDestinationContent.bind(lastDestinationGeoModel, currentInteractionMode);
        lastDestinationContent.updatePanelState(currentPanelState);
        currentSplitViewContent = lastDestinationContent;
        splitViewContentContainer.addView(lastDestinationContent);
    }

    /**
     * Used for search results and for the reloaded place from the map data manager. The mode is
     * passed only through `bind`.
     */
    private void addGooglePlaceContent(GooglePlaceGeoModel googlePlaceGeoModel) {
        splitViewContentContainer.removeAllViews();
        GooglePlaceContent googlePlaceContent = GooglePlaceContent_.build(activity);
        googlePlaceContent.bind(googlePlaceGeoModel, currentInteractionMode);
        googlePlaceContent.updatePanelState(currentPanelState);
        currentSplitViewContent = googlePlaceContent;
        splitViewContentContainer.addView(googlePlaceContent);
    }

    private void addGooglePlaceContent(StopoverWrapperGeoModel googlePlaceGeoModel) {
        splitViewContentContainer.removeAllViews();
        GooglePlaceContent googlePlaceContent = GooglePlaceContent_.build(activity);
        googlePlaceContent.bind(googlePlaceGeoModel, currentInteractionMode);
        googlePlaceContent.updatePanelState(currentPanelState);
        currentSplitViewContent = googlePlaceContent;
        splitViewContentContainer.addView(googlePlaceContent);
    }

    /**
     * No model is bound. The view is built from the current mode, and the same path serves both
     * the route mode and `ShowLastParkingPositionEvent`.
     */
    private void addLastParkingPositionContent() {
        splitViewContentContainer.removeAllViews();
        LastParkingPositionContent lppContent = LastParkingPositionContent_.build(activity, currentInteractionMode);
        lppContent.updatePanelState(currentPanelState);
        currentSplitViewContent = lppContent;
        splitViewContentContainer.addView(lppContent);
    }

    /**
     * Takes any `GeoModel`, which lets it display both the map's dropped position and search
     * results of type USER_DROPPED_PIN.
     */
    private void addUserDroppedPinContent(GeoModel userDroppedPin) {
        splitViewContentContainer.removeAllViews();
        UserDroppedPinContent userDroppedPinContent = UserDroppedPinContent_.build(activity);
        userDroppedPinContent.bind(userDroppedPin, currentInteractionMode);
        userDroppedPinContent.updatePanelState(currentPanelState);
        currentSplitViewContent = userDroppedPinContent;
        splitViewContentContainer.addView(userDroppedPinContent);
    }

    private void addUserDroppedPinContent(StopoverWrapperGeoModel stopoverWrapperGeoModel) {
        splitViewContentContainer.removeAllViews();
        UserDroppedPinContent userDroppedPinContent = UserDroppedPinContent_.build(activity);
        userDroppedPinContent.bind(stopoverWrapperGeoModel, currentInteractionMode);
        userDroppedPinContent.updatePanelState(currentPanelState);
        currentSplitViewContent = userDroppedPinContent;
        splitViewContentContainer.addView(userDroppedPinContent);
    }

    /**
     * Looks up the full partner record by the model's id, then shows the model together with that
     * record.
     */
    void reloadServicePartnerAndAddContent(PreferredServicePartnerGeoModel selectedItem) {
        PreferredServicePartner servicePartner = preferredServicePartnerManager.getPreferredServicePartnerById(selectedItem.getKvpsid());
        addServicePartnerContent(selectedItem, servicePartner);
    }

    void addServicePartnerContent(PreferredServicePartnerGeoModel selectedItem, PreferredServicePartner servicePartner) {
        splitViewContentContainer.removeAllViews();
        ServicePartnerContent servicePartnerContent = ServicePartnerContent_.build(activity);
        servicePartnerContent.bind(selectedItem, servicePartner, currentInteractionMode);
        servicePartnerContent.updatePanelState(currentPanelState);
        currentSplitViewContent = servicePartnerContent;
        splitViewContentContainer.addView(servicePartnerContent);
        // Asks for the panel to collapse after the view is added. `currentPanelState` is not
        // changed here and updates only when a `SplitViewExpandedEvent` arrives.
        EventBus.getDefault().post(new MapEvents.SetSplitviewPanelStateEvent(SlidingUpPanelLayout.PanelState.COLLAPSED));
    }

    /**
     * Because the subscription is sticky, EventBus also delivers the most recent sticky event of
     * this type when this object registers. A loading state posted earlier is therefore still
     * shown.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(DeeplinkEvents.ShareUserDroppedLoadingEvent event) {
        splitViewContentContainer.removeAllViews();

        UserDroppedPinContent content = UserDroppedPinContent_.build(activity);
        content.updatePanelState(currentPanelState);
        // No model is bound. The regular layout is hidden and the shared-POI loading container is
        // shown, so this view only shows loading until later content replaces it or changes it in
        // place.
        content.contentLayout.setVisibility(View.GONE);
        content.sharedPoiLoadingStateContainer.setVisibility(View.VISIBLE);
        content.hideMoreOptionsAndSendToXButton();

        currentSplitViewContent = content;
        splitViewContentContainer.addView(content);
    }
}
