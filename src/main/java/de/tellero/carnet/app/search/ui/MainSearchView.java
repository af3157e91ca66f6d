/*
 * MainSearchView is the main map's search bar. It listens on the event bus, on the main thread,
 * for map-centre changes, pin selections, interaction-mode changes and "search in this area"
 * requests. It uses them to keep the input text, the result and empty layouts and the extra
 * buttons in step with the current mode. currentInteractionMode is written only by the mode-change
 * handler, and every other handler reads it to decide whether to act. searchManager,
 * mapDataManager and searchProgress are read here but assigned elsewhere, so they must be set
 * before any event or callback arrives. Opening and closing the container posts events that hide
 * or show the bottom navigation.
 */
package de.tellero.carnet.app.search.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.events.MapData;
import de.tellero.carnet.app.main.events.MapEvents;
import de.tellero.carnet.app.main.search.SearchCallback;
import de.tellero.carnet.app.main.search.SearchManager;
import de.tellero.carnet.app.main.search.events.SetSearchBarTitleEvent;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.searchhistory.SearchHistoryGeoModel;
import de.tellero.carnet.app.main.splitview.content.HomeViewGooglePoiCategoriesContainer.HomeViewGooglePoiCategory;
import de.tellero.carnet.app.main.splitview.map.MapDataManager;
import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainSearchView extends SearchView implements SearchCallback {

    /**
     * Source of the current search term and the selected result. It is read on mode changes, on
     * result clicks and by the search-in-area button.
     */
    SearchManager searchManager;

    /**
     * Holds the map pins. Their presence forces the clear icon and decides whether a dropped or
     * reloaded place can name the input.
     */
    MapDataManager mapDataManager;

    /**
     * Toggled only through showLoadingState.
     */
    ProgressIndicatorView searchProgress;

    /**
     * Stays INITIAL until the first ChangeInteractionModeEvent arrives. Every event handler below
     * gates on it.
     */
    public Main.InteractionMode currentInteractionMode = Main.InteractionMode.INITIAL; //assume first state


    public MainSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void showEmptySearchStateLayout(boolean shouldShow) {
        // When the empty state is requested while history search is enabled and history exists,
        // the stored terms fill the list instead. For example, two stored terms become two
        // SearchHistoryGeoModel rows and the list stays visible.
        if (shouldShow) {
            if (searchInSearchHistory && searchHistory.hasSearchHistory()) {
                List<String> searchTerms = searchHistory.getSearchHistory();
                List<GeoModel> historyModels = new ArrayList<>();
                for (String searchHistoryItem : searchTerms)
                    historyModels.add(new SearchHistoryGeoModel(searchHistoryItem));
                // hide footer when in search history
                searchResultListFooterView.showPoweredByGoogle(false);
                // The permission hint is hidden as well, so only history rows remain under the
                // list.
                searchResultListFooterView.showNoPermissionLayout(false);
                searchListAdapter.setCombinedGeoModelList(historyModels);

                searchResultsEmptyLayout.setVisibility(View.GONE);
                searchResultsListLayout.setVisibility(View.VISIBLE);
            } else {
                // With no usable history, the empty layout replaces the list.
                searchResultsEmptyLayout.setVisibility(View.VISIBLE);
                searchResultsListLayout.setVisibility(View.GONE);
            }


        } else {
            // A false argument means results are to be shown, so the list wins over the empty
            // layout.
            searchResultsEmptyLayout.setVisibility(View.GONE);
            searchResultsListLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public final void showXIconInSearchField(boolean show) {
        // While any pin is on the map, the X icon stays visible whatever flag is passed.
        if(mapDataManager.hasPins()) {
            super.showXIconInSearchField(true);
            return;
        }
        super.showXIconInSearchField(show);
    }

    @Override
    public final void onSearchResultItemClick() {
        // In route mode the input is left as it is. Otherwise only favorite-POI and home/work
        // selections copy their name into the field.
        if(!currentInteractionMode.isRouteMode()) {
            GeoModel selectedGeoModel = searchManager.selectedGeoModel;
            // The null check must come first because getType is called on the same model.
            if (selectedGeoModel != null && (selectedGeoModel.getType() == GeoModel.GeoModelType.FAVORITE_POI || selectedGeoModel.getType().isHomeOrWorkType())) {
                setSearchInputText(selectedGeoModel.getName());
            }
        }
    }

    @Override
    protected SearchViewLayoutManager.LayoutProperties getLayoutProperties() {
        // The layout manager's dimensions are truncated by the int casts, so a value of 12.7
        // becomes 12.
        SearchViewLayoutManager.LayoutProperties layoutProperties = new SearchViewLayoutManager.LayoutProperties();
        layoutProperties.inputMinWidth = (int) searchViewLayoutManager.searchViewInputMinWidth;
        layoutProperties.inputMargin = (int) searchViewLayoutManager.searchViewInputMargin;
        layoutProperties.marginTop = (int) searchViewLayoutManager.mainSearchViewMarginTop;
        layoutProperties.marginTopExpanded = (int) searchViewLayoutManager.mainSearchViewMarginTopExpanded;
        return layoutProperties;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MapEvents.UpdateCenterOfGoogleMapsEvent event) {
        // Keeps the search centre on the map centre, so later searches start from what the user
        // sees.
        setSearchCenter(event.mapCenter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MapData.SelectUserDroppedEvent event) {
        // A dropped pin names the input only in initial or favorite mode, and only while such a
        // pin exists.
        if(currentInteractionMode.isInitial() || currentInteractionMode.isFavoriteMode()) {
            if(mapDataManager.hasDroppedPin()) {
                setSearchInputText(mapDataManager.userDroppedPositionGeoModel.getName());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MapData.SelectReloadedGooglePlaceEvent event) {
        // A reloaded Google place names the input only in initial mode.
        if(currentInteractionMode.isInitial()) {
            if(mapDataManager.hasReloadedGooglePlace()) {
                setSearchInputText(mapDataManager.reloadedGooglePlace.getName());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SetSearchBarTitleEvent event) {
        setSearchInputText(event.title);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Main.ShowCurrentDevicePositionEvent showCurrentDevicePositionEvent) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final Main.ShowSearchInThisAreaButton event) {
        // The button appears only in the four search-result modes. Every mode change hides it
        // again in updateViewForInteractionMode.
        switch (currentInteractionMode) {
            case SEARCH_MULTI_RESULT:
            case SEARCH_NO_RESULT:
            case SEARCH_PSP_NO_RESULT:
            case SEARCH_SINGLE_RESULT:
                searchInThisAreaButton.setVisibility(View.VISIBLE);
                // The listener is replaced on each event, so a click uses the radius of the latest
                // event.
                searchInThisAreaButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // If the term equals the localized partner-search label, a partner search
                        // centred on the map runs.
                        String termToSearch = searchManager.currentSearchTerm;
                        if(termToSearch.equals(getContext().getString(R.string.PSP_Map_Searchfield_PSP))) {
                            startPSPSearch(searchManager.currentSearchTerm, true);
                        } else {
                            // Otherwise the term is compared with each category's localized label.
                            // If it equals one category's label, that category's place type is
                            // searched. If nothing matches, a free-text search runs.
                            HomeViewGooglePoiCategory matchingHomeViewGoogleCategory = HomeViewGooglePoiCategory.NONE;
                            // try to find a matching google poi category
                            for(HomeViewGooglePoiCategory homeViewGooglePoiCategory: HomeViewGooglePoiCategory.values()) {

                                // NONE is never a match
                                if(homeViewGooglePoiCategory == HomeViewGooglePoiCategory.NONE)
                                    continue;

                                String currentSearchCategory = getContext().getString(homeViewGooglePoiCategory.textResourceId);

                                if(searchManager.currentSearchTerm.equals(currentSearchCategory)) {
                                    matchingHomeViewGoogleCategory = homeViewGooglePoiCategory;
                                    break;
                                }
                            }

                            if(matchingHomeViewGoogleCategory != HomeViewGooglePoiCategory.NONE) {
                                startGooglePlacesSearchForPlaceType(matchingHomeViewGoogleCategory.googlePlaceType,
                                        getContext().getString(matchingHomeViewGoogleCategory.textResourceId), event.searchRadiusInMeter, true);
                            } else {
                                // The free-text search has no fixed position and no initial zoom,
                                // is not a deep-link search, and uses the event's radius.
                                startGooglePlacesSearchFor(searchManager.currentSearchTerm, null, Main.InitialZoomModel.NONE, false, event.searchRadiusInMeter);
                            }
                        }
                        // by searching the button gets hidden
                        showSearchInThisAreaButton(false);
                    }
                });
                break;

            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Main.ChangeInteractionModeEvent event) {
        // The mode is stored before the view update, so later handlers already see the new mode.
        currentInteractionMode = event.interactionMode;
        updateViewForInteractionMode(currentInteractionMode);
    }

    @Override
    protected final void hideSearchViewContainer() {
        super.hideSearchViewContainer();
        // The bottom navigation comes back only after the container is hidden.
        EventBus.getDefault().post(new Main.ShowBottomNavigation());
    }
    @Override
    protected final void showSearchViewContainer(boolean shouldShowAutmaticaly) {
        // The bottom navigation is hidden before the container opens, so the two never show
        // together.
        EventBus.getDefault().post(new Main.HideBottomNavigation());
        super.showSearchViewContainer(shouldShowAutmaticaly);
    }

    public void showLoadingState(boolean show) {
        if(show) {
            searchProgress.setVisibility(View.VISIBLE);
        } else {
            searchProgress.setVisibility(View.GONE);
        }
    }

    public final void updateViewForInteractionMode(Main.InteractionMode currentContext) {

        // Both buttons are reset first, so every mode starts without them even when the early
        // return below skips the rest.
        allResultsButton.setVisibility(View.GONE);
        searchInThisAreaButton.setVisibility(View.GONE);


        // While the search view is open, the typed input is not overwritten. The mode is still
        // stored by the event handler.
        if(isSearchViewVisible) {
            L.w("SearchView dismisses InteractionMode Event, because SearchView is visible!");
            return;
        }

        switch (currentContext) {
            case APPOINTMENT_DETAIL:
            case FAVORITE_HOME:
            case FAVORITE_WORK:
            case FAVORITE_POI:
            case LAST_DESTINATION:
            case SEARCH_NO_RESULT:
            case SEARCH_PSP_NO_RESULT:
            case SEARCH_SINGLE_RESULT:
            case SEARCH_LOADING:
                // Result, favorite and loading modes mirror the search manager's current term.
                setSearchInputText(this.searchManager.currentSearchTerm);
                break;
            case INITIAL:
            case CURRENT_DEVICE_POSITION:
            case LAST_PARKING_POSITION:
            case SEARCH_LOADING_ERROR:
            case SEARCH_PSP_BE_ERROR:
            case SEARCH_PSP_NO_NETWORK:
                // Reset modes clear the stored term and the input, then ask for the X icon.
                this.currentSearchTerm = null;
                clearSearchInput();
                showXIconInSearchField(true);
                break;
            case SEARCH_MULTI_RESULT:
                setSearchInputText(this.searchManager.currentSearchTerm);
                // "All results" is offered only when Google Place context results exist.
                if(searchManager.hasGooglePlaceContextResults())
                    allResultsButton.setVisibility(View.VISIBLE);
                break;
            case ROUTE_TO_LAST_PARKING_POSITION:
            case ROUTE_TO_CONTEXT_MODEL:
            case FAVORITE_TOUR:
                this.currentSearchTerm = null;
                // Route modes show the route label built from the route's name. Without a route
                // object, the input keeps its old text but the stored term is still cleared.
                if(this.routeManager.routeObject != null) {
                    setSearchInputText(getResources().getString(R.string.Search_Text_Searchbar_Route,
                            this.routeManager.routeObject.getName()));
                }
                break;
            default:
                // Modes not listed above are only logged.
                L.e("Unhandled InteractionMode found in MainSearchView: " + currentInteractionMode);
                break;
        }

    }

    public final void startSearchFromDeepLink(String deepLinkSearchTerm, LatLng centerOfMap) {
        // Deep-link searches use the shared-POI zoom behaviour.
        this.startDeepLinkGooglePlacesSearchFor(deepLinkSearchTerm, centerOfMap, Main.InitialZoomModel.SHARED_POI);
    }

}
