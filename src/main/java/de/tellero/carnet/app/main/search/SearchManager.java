/*
 * Holds the shared search state (result list, search term and selected result) and drives the map
 * and toolbar through EventBus events. Place results arrive with distances from the vehicle's last
 * parking position and are sorted when those are known; service-partner results keep the already
 * selected partner's own model. Either call replaces earlier state, selects the first entry and
 * posts the multi-result mode. Selecting a single result posts a mode matching its type, toolbar
 * next/previous clicks step through the list, and entering the initial or either route mode clears
 * everything.
 */
package de.tellero.carnet.app.main.search;

import android.content.Context;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.events.MapEvents;
import de.tellero.carnet.app.main.route.RouteManager;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.GeoModelDistanceComparator;
import de.tellero.carnet.app.main.search.model.PreferredServicePartnerGeoModel;
import de.tellero.carnet.app.main.search.model.ServicePartnerSearchResultGeoModel;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceGeoModel;
import de.tellero.carnet.app.main.search.model.poi.StoragePoiGeoModel;
import de.tellero.carnet.app.main.search.service.GooglePlacesService;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.psp.PreferredServicePartnerManager;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.MapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchManager {

    AppPreferences_ appPreferences;

    DataSyncManager dataSyncManager;

    RouteManager routeManager;

    PreferredServicePartnerManager preferredServicePartnerManager;

    /**
     * addSearchCallback keeps duplicates out, and nothing in this class removes an entry.
     */
    private List<SearchCallback> mListOfSearchCallbacks = new ArrayList<>();

    /**
     * clearSearchResults empties this list and then swaps in a new one, so code holding the old
     * reference sees an empty list, not later results.
     */
    public List<GeoModel> listOfSearchResults = new ArrayList<>();

    Context context;

    public String currentSearchTerm = "";

    public GeoModel selectedGeoModel;

    GooglePlacesService googlePlacesService;

    /**
     * Lets the app component inject fields such as googlePlacesService. SearchManager_.init_ calls
     * it last, after the other managers are set.
     */
    final void initialize() {
        Injector.INSTANCE.getAppComponent().inject(this);
    }

    @Subscribe
    public void onEvent(final Main.ChangeInteractionModeEvent event) {
        final Main.InteractionMode interactionMode = event.interactionMode;
        // Only these three modes clear the results; every other mode only logs.
        switch (interactionMode) {
            case INITIAL:
            case ROUTE_TO_LAST_PARKING_POSITION:
            case ROUTE_TO_CONTEXT_MODEL:
                clearSearchResults();
                break;

            default:
                L.i("Context not defined in SearchManager");
        }
    }

    @Subscribe
    public void onEvent(ToolbarEvent.NextPrevButtonClickEvent event) {
        // get position of current selected search result
        int index = listOfSearchResults.indexOf(selectedGeoModel);

        if (event.showNext) {
            // With 3 results and index 2, the index equals size - 1, so a next click is ignored.
            if (index == listOfSearchResults.size() - 1) {
                // already at end of list. user should never be able to reach per UI code
            } else {
                // The selection is updated before the toolbar is rebuilt, because
                // showNextPrevButtonToolbar derives the button states from the new selection's
                // index.
                setSelectedGeoModel(listOfSearchResults.get(index + 1));
                showNextPrevButtonToolbar();

            }
        } else {
            if (index == 0) {
                // already at beginning of list. user should never be able to reach per UI code
            } else {
                setSelectedGeoModel(listOfSearchResults.get(index - 1));
                showNextPrevButtonToolbar();

            }
        }
    }

    public void setListOfSearchResults(final List<GooglePlaceGeoModel> searchResults, String searchTerm, Main.InitialZoomModel initialZoomModel) {
        // Clearing first means no result, term or selection from an earlier search carries over.
        clearSearchResults();
        this.currentSearchTerm = searchTerm;

        Vehicle vehicle = dataSyncManager.getCurrentVehicle();
        LatLng currentLatLng = null;

        // With no vehicle, or no available last parking position, no distances are set and the
        // results keep the order they arrived in.
        if (vehicle != null && vehicle.getLastParkingPosition().isAvailable()) {
            currentLatLng = vehicle.getLastParkingPosition().getLatLng();

        }

        for (GooglePlaceGeoModel model : searchResults) {
            // set calculated distance from the vehicle's last parking position to place
            if (currentLatLng != null) {
                // Distance here is in metres from the parked vehicle. The result list fragment
                // later overwrites it with kilometres from the device when a device position
                // exists.
                double distance = MapUtils.getDistanceBetweenTwoPointsInMeter(currentLatLng, model.getAddress().getLatLng());
                model.setDistance(distance);
            }

            // add place to list
            listOfSearchResults.add(model);
        }

        if (currentLatLng != null) {
            // sort the list by distance
            Collections.sort(listOfSearchResults, new GeoModelDistanceComparator());

        }

        // With an empty input the selection stays null from the clear, but the multi-result mode
        // is still posted.
        if (listOfSearchResults.size() > 0) {
            // usually the user expects the first item in the list to be the selected entry for detail view.
            selectedGeoModel = listOfSearchResults.get(0);

        }

        // notify other views
        Main.ChangeInteractionModeEvent mapModeEvent = new Main.ChangeInteractionModeEvent(Main.InteractionMode.SEARCH_MULTI_RESULT);
        mapModeEvent.initialZoomModel = initialZoomModel;

        // Posted only after the list and selection are final, so listeners see the complete new
        // state.
        EventBus.getDefault().post(mapModeEvent);

    }

    public void setPspListOfSearchResults(final List<PreferredServicePartnerGeoModel> searchResults, String searchTerm, Main.InitialZoomModel initialZoomModel) {
        clearSearchResults();

        this.currentSearchTerm = searchTerm;

        LatLngBounds.Builder builder = LatLngBounds.builder();
        // The first entry is re-selected on each pass, so after the loop it is the first result;
        // with no results the selection stays null.
        for (PreferredServicePartnerGeoModel preferredServicePartnerGeoModel : searchResults) {
            ServicePartnerSearchResultGeoModel model = ServicePartnerSearchResultGeoModel.createFrom(preferredServicePartnerGeoModel);

            // check if psp is selected
            PreferredServicePartnerGeoModel pspGeoModel = preferredServicePartnerManager.getSelectedServicePartnerGeoModel();
            // Example: if the selected partner has a valid address and the same kvpsid as this
            // result, the partner's own model goes into the list instead of the converted one,
            // keeping its pin.
            if (pspGeoModel != null && pspGeoModel.hasValidAddress() && model.getKvpsid().equals(pspGeoModel.getKvpsid())) {
                // selected service partner pin should remain as it is. cannot be replaced
                listOfSearchResults.add(pspGeoModel);
            } else {
                // replace pin
                listOfSearchResults.add(model);
            }

            if (preferredServicePartnerGeoModel.getAddress().getLatLng() != null) {
                builder.include(preferredServicePartnerGeoModel.getAddress().getLatLng());
            }

            // Select the first result as default
            selectedGeoModel = listOfSearchResults.get(0);
        }

        // notify other views
        Main.ChangeInteractionModeEvent mapModeEvent = new Main.ChangeInteractionModeEvent(Main.InteractionMode.SEARCH_MULTI_RESULT);
        mapModeEvent.initialZoomModel = initialZoomModel;


        EventBus.getDefault().post(mapModeEvent);

    }

    /**
     * sets the single main result from main list and change the map object to it
     */
    public void setSelectedSingleResultFromMultiSourceList(GeoModel model) {
        // Clearing happens before validation, so a rejected poi model still wipes the previous
        // results and leaves the selection null.
        clearSearchResults();

        // do not allow poi marker without corresponding model object
        if (model instanceof StoragePoiGeoModel && ((StoragePoiGeoModel) model).getModel() == null) {
            // No interaction mode event is posted in this case.
            return;
        }

        this.selectedGeoModel = model;

        // The model's name becomes the search term, which the result list fragment shows as its
        // toolbar title.
        this.currentSearchTerm = model.getName();


        // Both appointment types go straight to appointment detail without the route checks below.
        if (model.getType() == GeoModel.GeoModelType.APPOINTMENT || model.getType() == GeoModel.GeoModelType.ALL_TIME_VISIBLE_APPOINTMENT) {
            EventBus.getDefault().post(new Main.ChangeInteractionModeEvent(Main.InteractionMode.APPOINTMENT_DETAIL));
        } else {

            // The selection and term are already stored at this point. The map only zooms to the
            // route instead of switching mode when the favorites preference is on and the model is
            // on the route.
            if (appPreferences.mapAlwaysShowFavorites().get() && routeManager.isGeoModelPartOfRoute(model)) {
                L.d("Selecting FavoriteGeoModel from search was rejected. Map is in RouteMode and FavoriteGeoModel is part of the route!");
                EventBus.getDefault().post(new MapEvents.ZoomToRouteEvent());

                return;
            }

            // Same rejection driven by the home-and-work preference, so either preference alone is
            // enough to reject a model on the route.
            if (appPreferences.mapAlwaysShowHomeAndWork().get() && routeManager.isGeoModelPartOfRoute(model)) {
                L.d("Selecting FavoriteGeoModel from search was rejected. Map is in RouteMode and FavoriteGeoModel is part of the route!");
                EventBus.getDefault().post(new MapEvents.ZoomToRouteEvent());

                return;
            }

            // Home, work, favorite poi and last destination get their own modes, and any other
            // type falls back to the single-result mode.
            switch (model.getType()) {
                case FAVORITE_HOME:
                    EventBus.getDefault().post(new Main.ChangeInteractionModeEvent(Main.InteractionMode.FAVORITE_HOME));
                    break;
                case FAVORITE_WORK:
                    EventBus.getDefault().post(new Main.ChangeInteractionModeEvent(Main.InteractionMode.FAVORITE_WORK));
                    break;
                case FAVORITE_POI:
                    EventBus.getDefault().post(new Main.ChangeInteractionModeEvent(Main.InteractionMode.FAVORITE_POI));
                    break;
                case LAST_DESTINATION:
                    EventBus.getDefault().post(new Main.ChangeInteractionModeEvent(Main.InteractionMode.LAST_DESTINATION));
                    break;

                default:
                    EventBus.getDefault().post(new Main.ChangeInteractionModeEvent(Main.InteractionMode.SEARCH_SINGLE_RESULT));
                    break;
            }

        }
    }

    private void showNextPrevButtonToolbar() {
        // create fresh toolbar event with next/prev buttons visible
        ToolbarEvent.ConfigureToolbarElementsEvent event = new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton()
                .showNextPreviousButtons();

        // Example: with one result the index is 0 and also size - 1, so both buttons get disabled.
        int index = listOfSearchResults.indexOf(selectedGeoModel);

        // at beginning of list
        if (index == 0) {
            // disable prev button
            event.disablePreviousButton();
        }

        // at end of list
        if (index == listOfSearchResults.size() - 1) {
            // disable next button
            event.disableNextButton();
        }

        // trigger actually change in toolbar
        EventBus.getDefault().post(event);
    }


    /**
     * sets single selected model and inform all listeners
     */
    public final void setSelectedGeoModel(GeoModel model) {
        // The model is not checked against the result list. Callbacks run in the order they were
        // registered.
        this.selectedGeoModel = model;

        for (final SearchCallback callback : mListOfSearchCallbacks) {
            callback.onSearchResultItemClick();

        }
    }

    public final void clearSearchResults() {
        this.currentSearchTerm = "";
        this.selectedGeoModel = null;


        if (listOfSearchResults != null) {
            listOfSearchResults.clear();
        }

        // A new list replaces the cleared one on every clear.
        listOfSearchResults = new ArrayList<>();
    }

    /**
     * check if we have at least 2 entries in search results
     */
    public final boolean hasGooglePlaceContextResults() {
        // A single result returns false, because more than one entry is required.
        return listOfSearchResults != null && listOfSearchResults.size() > 1;
    }

    /**
     * adds possible search callback to internal list
     */
    public final void addSearchCallback(SearchCallback callback) {
        // contains uses equals, so a callback that is equal to one already registered is not added
        // again.
        if (!mListOfSearchCallbacks.contains(callback)) {
            mListOfSearchCallbacks.add(callback);
        }
    }

}
