/*
 * Provides a map search bar that expands into a full-screen result panel. As the user types, it
 * runs a delayed search over several sources and hands the chosen result to a SearchViewCallback.
 * Text changes wait 500 ms on a Timer and are then posted back to the UI thread, where
 * MultiSourceManager queries each source the active filter allows and reports the merged list
 * through onUpdateSearchResultList. Selecting an item either geocodes it, resolves its place id,
 * or forwards it directly. Explicit searches through the startGooglePlacesSearchFor variants and
 * startPSPSearch report results or a SearchViewError to the same callback. The isSearchViewVisible
 * flag is the shared state that gates typing, back handling and the expand and collapse
 * animations; initialize must run before initSearchView, and a callback must be set before any
 * search reports anything.
 */
package de.tellero.carnet.app.search.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.location.Address;
import android.location.Geocoder;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.R;
import de.tellero.carnet.app.account.storage.pso.PersonalizationUiManager;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.commuter.CalendarAppointmentManager;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.deeplink.events.DeeplinkEvents;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.main.GeoCoderManager;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.geocoder.model.GoogleAddress;
import de.tellero.carnet.app.main.route.RouteManager;
import de.tellero.carnet.app.main.search.GoogleResultListFragment;
import de.tellero.carnet.app.main.search.GoogleResultListFragment_;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceAutocompleteGeoModel;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceGeoModel;
import de.tellero.carnet.app.main.search.model.poi.BaseStorageGeoModel;
import de.tellero.carnet.app.main.search.model.poi.DestinationGeoModel;
import de.tellero.carnet.app.main.search.service.GooglePlacesService;
import de.tellero.carnet.app.permissions.PermissionManagementFragment;
import de.tellero.carnet.app.permissions.model.PermissionRequest;
import de.tellero.carnet.app.pref.SearchHistoryPreference;
import de.tellero.carnet.app.psp.PreferredServicePartnerManager;
import de.tellero.carnet.app.psp.model.PreferredServicePartner;
import de.tellero.carnet.app.psp.model.PreferredServicePartnerList;
import de.tellero.carnet.app.psp.service.PreferredServicePartnerListTransformer;
import de.tellero.carnet.app.search.MultiSourceManager;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.AnimationUtils;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.LayoutUtils;
import de.tellero.carnet.app.utils.MapUtils;
import de.tellero.carnet.app.utils.NaviUtils;
import de.tellero.carnet.app.utils.StringUtils;
import de.tellero.carnet.app.utils.Variant;
import de.tellero.carnet.app.vehicle.poi.model.Destination;
import de.tellero.carnet.app.vehicle.poi.model.DestinationAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as the MultiSourceManager listener in initSearchView, so merged results from
 * every source arrive through onUpdateSearchResultList.
 */
public class SearchView extends FrameLayout implements MultiSourceManager.MultiSourceSearchListener {

    /**
     * Last search term entered or selected; showSearchViewContainer puts it back into the field
     * when the panel opens again, and the clear button resets it to null.
     */
    public String currentSearchTerm = null;
    /**
     * Read from the styled attributes (default true) and copied into MultiSourceManager in
     * initSearchView, where it decides whether search history is queried while typing.
     */
    protected boolean searchInSearchHistory;
    protected SearchListAdapter searchListAdapter;
    protected SearchResultListFooterView searchResultListFooterView;
    /**
     * Manager fields are filled by initialize through the app's injector; none of them can be used
     * before that call.
     */
    AnalyticsManager analyticsManager;
    MultiSourceManager multiSourceManager;
    GooglePlacesService googlePlacesService;
    LocationManager locationManager;
    RouteManager routeManager;
    CalendarAppointmentManager calendarAppointmentManager;
    SearchViewLayoutManager searchViewLayoutManager;
    SearchHistoryPreference searchHistory;
    AccountManager accountManager;
    PersonalizationUiManager personalizationUiManager;
    GeoCoderManager geoCoderManager;
    PreferredServicePartnerManager preferredServicePartnerManager;
    PreferredServicePartnerListTransformer servicePartnerListTransformer;
    Demonstrator demonstrator;
    NaviUtils naviUtils;


    public View searchTextInputLayout;
    public View searchTextInputContainer;
    public Button allResultsButton;
    public Button searchInThisAreaButton;


    EditText searchTextInput;
    LinearLayout searchResultsLayout;
    LinearLayout searchResultsEmptyLayout;
    LinearLayout searchResultsListLayout;
    ListView searchResultsListView;
    ImageButton searchViewClearButton;
    ImageButton searchViewFilterButton;
    TextView tvSearchResultsEmptyHint;
    ImageButton searchViewLeftButton;


    /**
     * Running width animation of the input bar; kept so that a later expand, collapse or text set
     * can cancel it before setting a width directly.
     */
    private ValueAnimator widthAnimator;
    /**
     * Delay timer of the newest keystroke; each text change cancels the previous one, so only the
     * last input within 500 ms starts a search.
     */
    private Timer userInputDelayTimer;
    /**
     * Receiver of selections, loading states, results and errors; every search entry point returns
     * early while it is null.
     */
    private SearchViewCallback callback;
    /**
     * Map center set through setSearchCenter; the place-type and service partner searches return
     * without effect while it is null.
     */
    private LatLng centerOfMap;
    /**
     * When false, a keyboard search action and a tap on a search history entry leave the result
     * panel open.
     */
    private boolean autoHideSearchResultsOnAction = true;
    /**
     * True while the result panel is expanded; it decides whether typing searches, whether back is
     * consumed and whether the input accepts key input.
     */
    boolean isSearchViewVisible;
    /**
     * From the styled attributes; lets a favorite tour with coordinates be selected like a POI
     * without opening its detail fragment.
     */
    private boolean handleTourAsPoi;
    private boolean showSearchButtonForGoogleSearch;
    /**
     * Hint shown in the empty input; the default taken from the styled attributes depends on
     * whether the time manager variant is enabled.
     */
    private int hintResourceId;

    public SearchView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Attribute values are read by index from the SearchView_ styleable, and the defaults
        // apply when the layout omits them: history search on, tour as POI off, search action
        // button on.
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.SearchView_);
        searchInSearchHistory = a.getBoolean(3, true);
        handleTourAsPoi = a.getBoolean(0, false);
        showSearchButtonForGoogleSearch = a.getBoolean(2, true);
        if (Variant.isTimeManagerEnabled())
            hintResourceId = a.getResourceId(1, com.cupra.connectedcar.mod2connectapp.R.string.Search_Text_Searchbar);
        else
            hintResourceId = a.getResourceId(1, com.cupra.connectedcar.mod2connectapp.R.string.Search_Text_Searchbar_NoLogin);
        // Returns the TypedArray to the shared pool; it must not be read after this.
        a.recycle();
    }

    /**
     * Fills the injected manager fields; initSearchView and every handler rely on them, so this
     * has to run first.
     */
    final void initialize() {
        Injector.INSTANCE.getAppComponent().inject(this);
    }

    /**
     * Puts the bar into its collapsed state. The input gets its minimum width and top margin, and
     * the result panel is moved to the real display height so it sits below the screen. Key input
     * is removed because the panel is not yet visible.
     */
    final void initSearchView() {

        SearchViewLayoutManager.LayoutProperties layoutProperties = getLayoutProperties();
        ((MarginLayoutParams) searchTextInputContainer.getLayoutParams()).topMargin = layoutProperties.marginTop;
        searchResultsLayout.setY(AndroidUtils.getRealDisplayHeight(getContext()));
        if (Variant.isTimeManagerEnabled()) {
            tvSearchResultsEmptyHint.setText(com.cupra.connectedcar.mod2connectapp.R.string.Search_Text_EmptyState_Hint);
        } else {
            tvSearchResultsEmptyHint.setText(com.cupra.connectedcar.mod2connectapp.R.string.Search_Text_EmptyState_Hint_2);
        }
        // load and find geo locations for appointments
        loadAndGeocodeAppointments();
        // Wires the manager back to this view and shares the history setting; without this, typed
        // searches would not report into the list.
        multiSourceManager.multiSourceSearchListener = this;
        multiSourceManager.searchInSearchHistory = searchInSearchHistory;

        if (showSearchButtonForGoogleSearch) {
            searchTextInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        } else {
            searchTextInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

        searchTextInput.setHint(hintResourceId);

        // A width animation still running from before would overwrite the minimum width on its
        // next frame, so it is cancelled first.
        if (widthAnimator != null && widthAnimator.isRunning()) {
            widthAnimator.cancel();
            widthAnimator = null;
        }

        // The collapsed bar starts at the minimum width with the rounded background;
        // showSearchViewContainer widens it later.
        searchTextInputLayout.getLayoutParams().width = getLayoutProperties().inputMinWidth;
        searchTextInputLayout.setBackground(getContext().getDrawable(com.cupra.connectedcar.mod2connectapp.R.drawable.rounded_text_input));

        searchListAdapter = new SearchListAdapter(locationManager);

        searchResultListFooterView = SearchResultListFooterView_.build(getContext());

        // set result list
        searchResultsListView.setAdapter(searchListAdapter);
        searchResultsListView.addFooterView(searchResultListFooterView);

        // scroll listener to hide keyboard if list is scrolled down
        searchResultsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Index of the first visible row at the previous scroll callback. A larger index now
            // means the list moved down, which closes the keyboard, while scrolling back up leaves
            // it alone; going from row 2 to row 3 closes it, from 3 to 2 does not.
            private int mLastFirstVisibleItem;

            @Override
            public final void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public final void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mLastFirstVisibleItem < firstVisibleItem) {
                    AndroidUtils.closeKeyboard(getContext(), searchResultsListView);
                }
                mLastFirstVisibleItem = firstVisibleItem;
            }
        });
        // Runs while isSearchViewVisible is still false, so the input takes no key input until the
        // panel opens.
        ellipsizeTextInputIfNecessary();
    }

    /**
     * Subclasses can override this to supply other margins and widths; every layout step in this
     * class reads it fresh.
     */
    protected SearchViewLayoutManager.LayoutProperties getLayoutProperties() {
        return searchViewLayoutManager.createLayoutPropertiesForDefaultSearchView();
    }

    /**
     * Opens the result panel, first asking for contact access and, in the time manager variant,
     * calendar access when the caller passes false. While permissions are still denied, the panel
     * opens at once with hasWaited true so no focus or keyboard competes with the system dialog.
     * The result handler then updates the footer, reloads appointments if calendar access was
     * granted, and calls this method again with true, which opens the panel with focus and
     * keyboard.
     */
    private void requestPermissionsIfRequiredAndShowSearchViewContainer(boolean hasPermissions) {
        if (!hasPermissions) {
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.READ_CONTACTS);

            if (Variant.isTimeManagerEnabled()) {
                permissions.add(Manifest.permission.READ_CALENDAR);
            }
            // Assumes the view sits in an AppCompatActivity; any other context type fails the cast
            // with a ClassCastException.
            PermissionManagementFragment permissionManager = PermissionManagementFragment.acquire(((AppCompatActivity) getContext()).getSupportFragmentManager());

            // Only permissions not yet granted are requested; an empty list skips the request
            // entirely.
            List<String> permissionToStillRequest = PermissionManagementFragment.getDeniedPermission(getContext(), permissions);

            if (permissionToStillRequest.size() > 0) {
                permissionManager.checkPermissions(permissionToStillRequest, new PermissionManagementFragment.RequestPermissionsCallback() {
                    @Override
                    public void onPermissionRequestResult(PermissionRequest request) {
                        showNoPermissionLayout();

                        if (request.isGranted(Manifest.permission.READ_CALENDAR)) {
                            loadAndGeocodeAppointments();
                        }
                        requestPermissionsIfRequiredAndShowSearchViewContainer(true);
                    }
                });
                changeSearchViewContainerVisibility(true, true);
            } else {
                changeSearchViewContainerVisibility(true, false);
            }
        } else {
            changeSearchViewContainerVisibility(true, false);
        }
    }

    /**
     * Returns true when the back press closed the open panel, false to let the host handle it.
     * Pending search-view geocoding is cancelled in both cases, so a back press while collapsed
     * still stops a running address lookup.
     */
    public final boolean handleBackPress() {
        // reset geocoding
        geoCoderManager.cancelSearchViewGeocoding();

        //only handle back button in case SearchView is actually visible
        if (isSearchViewVisible) {
            // Filter, text and panel are reset in this order before the callback learns of the
            // cancellation.
            clearFilter();
            // empty textInput after deactivating dropdown menu again
            clearSearchInput();
            // reset textview and animate
            changeSearchViewContainerVisibility(false, false);
            // callback to inform implementation as well
            if (hasCallback()) {
                callback.onSearchCancel();
            }
            return true;
        }
        return false;
    }

    // helper methods
    public final void loadAndGeocodeAppointments() {
        if (PermissionManagementFragment.hasReadCalendarAccess(getContext())) {
            calendarAppointmentManager.updateAppointmentsAsync(getContext());
        }
    }

    /**
     * Used by the clear button. The bar shrinks back only when the panel is closed; while it is
     * open the bar keeps its full width for new input.
     */
    private void clearText() {
        // clear search input text
        searchTextInput.setText("");
        // hide button
        showXIconInSearchField(false);
        // if keyboard and results are hidden revert search bar to initial state
        if (!isSearchViewVisible) {
            widthAnimator = animateSearchTextInput(getLayoutProperties().inputMinWidth, true);
        }
        ellipsizeTextInputIfNecessary();
    }

    /**
     * Animates the input width from its current width to the given width over 400 ms with
     * deceleration, setting layout params and requesting layout on each frame. With isReverse
     * true, the rounded background is set again on each frame. Callers store the returned animator
     * so later width changes can cancel it.
     */
    private ValueAnimator animateSearchTextInput(final int width, final boolean isReverse) {
        ValueAnimator animator = ValueAnimator.ofInt(searchTextInputLayout.getWidth(), width);
        animator.setDuration(400L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator animation) {
                searchTextInputLayout.getLayoutParams().width = (Integer) animation.getAnimatedValue();
                if (isReverse) {
                    searchTextInputLayout.setBackground(getContext().getDrawable(com.cupra.connectedcar.mod2connectapp.R.drawable.rounded_text_input));
                }
                searchTextInputLayout.requestLayout();

            }
        });
        animator.start();
        return animator;
    }

    /**
     * Hides the filter icon and sets the manager back to searching every source.
     */
    private void clearFilter() {
        searchViewFilterButton.setVisibility(GONE);
        multiSourceManager.setActiveFilter(MultiSourceManager.FilterType.EVERYTHING);
    }

    /**
     * Empties both the manager's results and the adapter's list so no stale rows remain when the
     * panel reopens.
     */
    private void clearSearchResults() {
        multiSourceManager.clearSearchResults();
        searchListAdapter.combinedGeoModelList.clear();
        searchListAdapter.notifyDataSetChanged();
    }

    /**
     * Change the visibility of all views related to the SearchView.
     *
     * @param isVisible True if all views should be visible, false otherwise
     * @param hasWaited true if a permission request is pending while the views are shown
     */
    private void changeSearchViewContainerVisibility(boolean isVisible, final boolean hasWaited) {
        // The flag is set before the show or hide work so that code run from it, such as the key
        // listener toggle, sees the new state.
        isSearchViewVisible = isVisible;
        if (isVisible) {
            showSearchViewContainer(hasWaited);
        } else {
            hideSearchViewContainer();
        }
    }

    /**
     * Collapses the panel. It shows the toolbar again through a sticky event, restores the lens
     * icon, and clears filter, results, keyboard and focus. It then hides the footer boxes and
     * slides the result panel to the screen height and the input back to its collapsed top margin.
     */
    protected void hideSearchViewContainer() {
        SearchViewLayoutManager.LayoutProperties properties = getLayoutProperties();
        EventBus.getDefault().postSticky(new ToolbarEvent.ShowToolbarEvent(true));
        searchViewLeftButton.setImageResource(com.cupra.connectedcar.mod2connectapp.R.drawable.icn_lens_c02);
        clearFilter();
        clearSearchResults();
        AndroidUtils.closeKeyboard(getContext(), searchTextInput);
        searchTextInput.clearFocus();
        searchResultListFooterView.poweredByGoogleBoxView.setVisibility(View.GONE);
        searchResultListFooterView.noPermissionBoxView.setVisibility(View.GONE);
        int screenHeight = AndroidUtils.getRealDisplayHeight(getContext());
        AnimationUtils.animateViewYPositionTo(searchResultsLayout, screenHeight);
        AnimationUtils.animateViewYPositionTo(searchTextInputContainer, properties.marginTop);

        // A kept search term leaves the bar at full width; only an empty field shrinks back to the
        // minimum width.
        if (searchTextInput.getText().length() == 0) {
            widthAnimator = animateSearchTextInput(getLayoutProperties().inputMinWidth, true);
        }
        ellipsizeTextInputIfNecessary();
    }

    /**
     * Expands the panel. It hides the toolbar through a sticky event, shows the back arrow, slides
     * the results to the top and widens the input to its parent's width minus one input margin on
     * each side. The argument is the hasWaited value; while it is true, the keyboard is not opened
     * after the slide.
     */
    protected void showSearchViewContainer(final boolean searchViewUncovered) {
        SearchViewLayoutManager.LayoutProperties properties = getLayoutProperties();

        EventBus.getDefault().postSticky(new ToolbarEvent.ShowToolbarEvent(false));
        searchViewLeftButton.setImageDrawable(ContextCompat.getDrawable(getContext(), com.cupra.connectedcar.mod2connectapp.R.drawable.icn_arrow_back_01_c02));
        allResultsButton.setVisibility(View.GONE);
        AnimationUtils.animateViewYPositionTo(searchResultsLayout, 0, new Runnable() {
            @Override
            public void run() {
                // Focus and keyboard are requested only after the slide ends, and only when no
                // permission dialog is pending.
                if (!searchViewUncovered) {
                    searchTextInput.requestFocus();
                    AndroidUtils.showKeyboard(getContext(), searchTextInput);
                }
            }
        });

        AnimationUtils.animateViewYPositionTo(searchTextInputContainer, properties.marginTopExpanded);

        // Example: a parent measured at 1080 px with an input margin of 24 px gives a target width
        // of 1080 - 48 = 1032 px.
        int requiredWidthForTextInput = ((View) searchTextInputLayout.getParent()).getMeasuredWidth() - (properties.inputMargin * 2);
        widthAnimator = animateSearchTextInput(requiredWidthForTextInput, false);

        // Setting a non-empty term cancels the width animation started above and sets the full
        // width at once; an empty term leaves the animation running.
        boolean hasCurrentSearchTerm = currentSearchTerm != null && !currentSearchTerm.isEmpty();
        if (hasCurrentSearchTerm) {
            setSearchInputText(currentSearchTerm);
        } else {
            setSearchInputText("");
        }
    }

    /**
     * Switches between the empty-state hint and the result list; exactly one of the two is visible
     * after the call.
     */
    public void showEmptySearchStateLayout(boolean show) {
        if (show) {
            searchResultsEmptyLayout.setVisibility(View.VISIBLE);
            searchResultsListLayout.setVisibility(View.GONE);
        } else {
            searchResultsEmptyLayout.setVisibility(View.GONE);
            searchResultsListLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The footer's no-permission box gets true only when the field holds text, so it stays hidden
     * for an empty input.
     */
    public final void showNoPermissionLayout() {
        if (searchTextInput.getText().length() == 0) {
            searchResultListFooterView.showNoPermissionLayout(false);
        } else {
            searchResultListFooterView.showNoPermissionLayout(true);
        }
    }

    /**
     * Delays typed searches: each change cancels the pending timer, and non-empty text starts a
     * new one that fires after 500 ms. Changes while the panel is closed are ignored, so text set
     * on the collapsed bar never starts a search. The map search analytics event fires on every
     * change handled here, empty or not.
     */
    final void afterTextChangedSearchTextInput(final Editable editable) {
        if (!isSearchViewVisible) {
            return;
        }

        // for each input cancel timer to start new one
        if (userInputDelayTimer != null) {
            userInputDelayTimer.cancel();
        }
        if (editable.length() > 0) {
            final String searchTerm = editable.toString();
            // A fresh Timer is created per keystroke because a cancelled java.util.Timer cannot
            // schedule again.
            final Timer delayTimer = new Timer();
            userInputDelayTimer = delayTimer;
            userInputDelayTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the timer's own thread; posting to the list view moves
                    // the search onto the UI thread, where views and adapter may be touched.
                    searchResultsListView.post(new Runnable() {
                        @Override
                        public void run() {
                            Context context = getContext();
                            // Pending place requests for the previous term are cancelled and old
                            // results cleared before the sources are queried again.
                            BackgroundExecutor.cancelAll("BACKGROUND_TASK_GOOGLE_PLACES", true);
                            multiSourceManager.clearSearchResults();
                            // Calendar search needs the filter to allow it, the time manager
                            // variant, calendar read access and a logged-in user; failing any one
                            // of these skips it.
                            if (multiSourceManager.shouldSearchFor(MultiSourceManager.FilterType.CALENDAR)
                                    && Variant.isTimeManagerEnabled()
                                    && PermissionManagementFragment.hasReadCalendarAccess(context)
                                    && multiSourceManager.accountManager.isUserLoggedIn()) {
                                multiSourceManager.searchAppointments(searchTerm);
                            }
                            if (multiSourceManager.shouldSearchFor(MultiSourceManager.FilterType.CONTACTS)
                                    && PermissionManagementFragment.hasReadContactsAccess(context)) {
                                multiSourceManager.searchContacts(context, searchTerm);
                            }
                            if (multiSourceManager.shouldSearchFor(MultiSourceManager.FilterType.POI)) {
                                // match the destination history of the current vehicle
                                List<Destination> destinations = multiSourceManager.destinationHistory.dataSyncManager
                                        .getCurrentVehicle().getDestinationsHistory().getDestinations();
                                List destinationResults = new ArrayList<>();
                                for (Destination destination : destinations) {
                                    // Case-insensitive substring match on the destination's name
                                    // or address; matches without a non-empty formatted address
                                    // are dropped. For example, the term 'ber' matches a
                                    // destination named 'Berlin'.
                                    if (StringUtils.containsIgnoringCase(destination.getNameOrAddress(), searchTerm)) {
                                        DestinationAddress address = destination.getAddress();
                                        if (address != null && !address.isFormattedAddressEmpty()) {
                                            destinationResults.add(new DestinationGeoModel(destination));
                                        }
                                    }
                                }
                                // Replaces rather than appends, so matches for the previous term
                                // do not linger; updateCombinedList then reports the merged list.
                                multiSourceManager.resultsForDestinationHistory = destinationResults;
                                multiSourceManager.updateCombinedList();
                            }
                            if (multiSourceManager.shouldSearchFor(MultiSourceManager.FilterType.EVERYTHING)
                                    && AndroidUtils.isNetworkAvailable(context)) {
                                multiSourceManager.searchGoogleAutocompletePredictions(searchTerm);
                            }
                            if (multiSourceManager.shouldSearchFor(MultiSourceManager.FilterType.EVERYTHING)
                                    && multiSourceManager.searchInSearchHistory) {
                                // History is queried only under the EVERYTHING filter and when
                                // history search is enabled.
                                multiSourceManager.resultsForSearchHistory = multiSourceManager.historyPreference.querySearchHistory(searchTerm);
                                multiSourceManager.updateCombinedList();
                            }
                            if (multiSourceManager.shouldSearchFor(MultiSourceManager.FilterType.FAVORITE_POIS)) {
                                multiSourceManager.searchFavoritePois(searchTerm);
                            }
                            if (multiSourceManager.shouldSearchFor(MultiSourceManager.FilterType.FAVORITE_TOURS)) {
                                multiSourceManager.searchFavoriteTours(searchTerm);
                            }
                            if (multiSourceManager.shouldSearchFor(MultiSourceManager.FilterType.EVERYTHING)) {
                                multiSourceManager.searchLastDestinations(searchTerm);
                            }
                        }
                    });
                    // Ends the timer thread once the search is posted, since each timer is used
                    // once.
                    delayTimer.cancel();
                }
            }, 500);

            // show no permission layout
            showNoPermissionLayout();

            // show the clear icon
            showXIconInSearchField(true);
        } else {
            // Empty text clears results, the clear icon and the no-permission box, and shows the
            // empty-state hint.
            clearSearchResults();
            showXIconInSearchField(false);
            searchResultListFooterView.showNoPermissionLayout(false);
            showEmptySearchStateLayout(true);
        }
        analyticsManager.fireMapSearchEvent();
    }

    /**
     * Enum for all possible errors of the SearchView which are passed through a corresponding callback.
     */
    public enum SearchViewError {
        ADDRESS_NOT_FOUND,
        NO_RESULTS_FOUND,
        NO_NETWORK_AVAILABLE,
        GOOGLE_PLACE_NOT_FOUND,
        TIME_OUT,
        PSP_NO_NETWORK_AVAILABLE,
        PSP_NO_RESULT,
        PSP_BE_ERROR
    }

    /**
     * Called by MultiSourceManager with the merged list. A filter other than EVERYTHING shows the
     * filter button with a pin, user or calendar icon. Other filter types only log and keep
     * whatever image the button had, because a zero id is never applied.
     */
    @Override
    public final void onUpdateSearchResultList(List<? extends GeoModel> results) {
        // update the search icon
        MultiSourceManager.FilterType type = multiSourceManager.searchFor;
        if (type == MultiSourceManager.FilterType.EVERYTHING) {
            searchViewFilterButton.setVisibility(GONE);
        } else {
            searchViewFilterButton.setVisibility(VISIBLE);
            int iconResId = 0;
            switch (type) {
                case POI:
                    iconResId = com.cupra.connectedcar.mod2connectapp.R.drawable.icn_pin_c01;
                    break;
                case CONTACTS:
                    iconResId = com.cupra.connectedcar.mod2connectapp.R.drawable.icn_user_c01;
                    break;
                case CALENDAR:
                    iconResId = com.cupra.connectedcar.mod2connectapp.R.drawable.icn_calendar_c01;
                    break;
                default:
                    L.i("FilterType not defined in SearchView");
                    break;
            }
            if (iconResId != 0) {
                searchViewFilterButton.setImageResource(iconResId);
            }
        }
        // update the results
        if (results.isEmpty()) {
            showEmptySearchStateLayout(true);
        } else {
            showEmptySearchStateLayout(false);

        }
        searchResultListFooterView.updateContent(results);
        searchListAdapter.setCombinedGeoModelList(results);
    }

    /**
     * DONE only closes the keyboard. SEARCH may collapse the panel, then starts a place search
     * with the trimmed text; for example '  cafe ' searches for 'cafe', and whitespace alone
     * searches nothing.
     */
    final void onEditorActionsOnSearchTextInput(TextView searchViewTextView, int actionId) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                AndroidUtils.closeKeyboard(getContext(), this);
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                if (autoHideSearchResultsOnAction) {
                    changeSearchViewContainerVisibility(false, false);
                }
                String searchTermInput = searchViewTextView.getText().toString().trim();
                if (!searchTermInput.isEmpty()) {
                    startGooglePlacesSearchFor(searchTermInput, Main.InitialZoomModel.NONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Cancels a pending delayed search first, so clearing cannot be followed by results for the
     * old text. The callback hears of the click only while the panel is closed; while it is open,
     * clearing stays inside this view.
     */
    final void searchViewClearButton() {
        if (userInputDelayTimer != null) {
            userInputDelayTimer.cancel();
        }
        // clear text
        clearText();
        // also clear the search term
        currentSearchTerm = null;
        // callback handling for deleting search icon
        if (hasCallback() && !isSearchViewVisible) {
            callback.onSearchDeleteIconClick();
        } else {
            L.d("on DeleteSearchIcon clicked, callback handled within SearchView");
        }

    }

    /**
     * Posts an event asking the host to show the full place result list fragment.
     */
    static void showAllResults() {
        EventBus.getDefault()
                .post(new Main.ShowFragmentEvent(GoogleResultListFragment_.builder().build(),
                        GoogleResultListFragment.TAG));
    }

    /**
     * A touch on the collapsed bar opens the panel and returns true to consume the touch; once the
     * panel is open it returns false so normal text editing gets the touch.
     */
    final boolean handleSearchTextInputTouch() {
        if (!isSearchViewVisible) {
            requestPermissionsIfRequiredAndShowSearchViewContainer(false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Works as a toggle: while open, the back arrow closes the panel and reports a cancel; while
     * closed, the lens opens it with the permission check.
     */
    final void handleLeftIconClicked() {
        if (isSearchViewVisible) {
            changeSearchViewContainerVisibility(false, false);
            if (callback != null) {
                callback.onSearchCancel();
            }
        } else {
            requestPermissionsIfRequiredAndShowSearchViewContainer(false);
        }
    }

    /**
     * Handles a tap on a result row; analytics and keyboard closing run even for a null model,
     * which then returns unchanged. The field shows the item's name, and the item's type picks the
     * path. History entries start a new place search, and favorite tours open their details or are
     * selected directly. Address-based items are geocoded when they have only a formatted address,
     * and autocomplete predictions are resolved by place id.
     */
    public final void searchResultsListViewItemClicked(GeoModel geoModel) {

        analyticsManager.fireSearchEvent();
        // get the selected search item and close keyboard
        AndroidUtils.closeKeyboard(getContext(), searchTextInput);
        if (geoModel == null) {
            return;
        }

        // set search input to search item name
        searchTextInput.setText(geoModel.getName());
        ellipsizeTextInputIfNecessary();
        // handle search item type
        switch (geoModel.getType()) {
            case SEARCH_HISTORY:
                // set the search term and start search
                handleSearchViewAppearance(geoModel);
                startGooglePlacesSearchFor(geoModel.getName(), Main.InitialZoomModel.NONE);
                break;
            case FAVORITE_TOUR:
                // With tour-as-POI enabled and coordinates present, the tour is selected like a
                // location; otherwise its detail fragment is shown and it is still reported as
                // selected.
                if (handleTourAsPoi && geoModel.getAddress().hasLatLng()) {
                    fireSearchItemSelected(geoModel);
                } else {
                    personalizationUiManager.showFragmentFor((BaseStorageGeoModel) geoModel);
                    fireSearchItemSelected(geoModel);
                }
                break;
            case GOOGLE_PLACE:
            case APPOINTMENT:
            case ALL_TIME_VISIBLE_APPOINTMENT:
            case DESTINATION:
            case FAVORITE_HOME:
            case FAVORITE_WORK:
            case FAVORITE_POI:
            case LAST_DESTINATION:
            case CONTACT:
                // An item with coordinates is selected at once; one with only a formatted address
                // is geocoded first; one with neither is ignored.
                if (geoModel.getAddress().hasFormattedAddress() && !geoModel.getAddress().hasLatLng()) {
                    geoCodeForLatLng(geoModel);
                } else if (geoModel.getAddress().hasLatLng()) {
                    fireSearchItemSelected(geoModel);
                }
                break;
            case GOOGLE_PLACE_AUTOCOMPLETE_PREDICTION:
                // resolve the autocomplete prediction to a single google place
                startSingleResultForGooglePlaceIdFromAutocomplete((GooglePlaceAutocompleteGeoModel) geoModel);
                break;
            default:
                L.w("Unhandled geo model type found " + geoModel.getType());
        }
    }

    /**
     * Cancels any earlier lookup so only the latest tap can complete. Every outcome refreshes the
     * list so the row is redrawn, and only success reports the item, using the model the geocoder
     * hands back.
     */
    private void geoCodeForLatLng(final GeoModel geoModel) {
        geoCoderManager.cancelSearchViewGeocoding();
        geoCoderManager.resolveAddressFromSearch(geoModel, new GeoCoderManager.PositionToAddressCallback() {
            @Override
            public void onGeoCodingStarted() {
                searchListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onGeoCodingFailed() {
                searchListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onGeoCodingSucceeded(Object input, GoogleAddress googleAddress) {
                GeoModel resolvedGeoModel = (GeoModel) input;
                searchListAdapter.notifyDataSetChanged();
                fireSearchItemSelected(resolvedGeoModel);
            }
        }, new GeoCoderManager.GeoCodeCancelledCallback() {
            @Override
            public void onGeocodingCancelled() {
                searchListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Collapses the panel for every type except search history, which stays open when auto-hide is
     * off. The item's name becomes the current search term either way.
     */
    private void handleSearchViewAppearance(GeoModel geoModel) {
        // reset search view
        if (autoHideSearchResultsOnAction || geoModel.getType() != GeoModel.GeoModelType.SEARCH_HISTORY) {
            changeSearchViewContainerVisibility(false, false);
        }
        setCurrentSearchTerm(geoModel.getName());
    }

    /**
     * Shared final step of a selection: update panel and term, then pass the item to the callback
     * when one is set.
     */
    void fireSearchItemSelected(GeoModel geoModel) {
        handleSearchViewAppearance(geoModel);
        if (hasCallback()) {
            callback.onSearchItemSelected(geoModel);
        }
    }

    /**
     * Searches for google places via place_id, if found selects the place, else reports an error.
     *
     * @param searchItemResult to be resolved
     */
    public void startSingleResultForGooglePlaceIdFromAutocomplete(GooglePlaceAutocompleteGeoModel searchItemResult) {
        if (!hasCallback()) {
            return;
        }
        if (!AndroidUtils.isNetworkAvailable(getContext())) {
            callback.onSearchError(SearchViewError.NO_NETWORK_AVAILABLE, null);
            return;
        }

        searchItemResult.setGeoCoding(true);
        notifyAdapter();

        //start callback for all result loading search
        callback.onSearchLoading(searchItemResult.getName());
        // The lookup result is used directly on this thread; a null model means the place id was
        // not found.
        GooglePlaceGeoModel model = googlePlacesService.getGooglePlaceById(searchItemResult.getAddress().getPlaceId());
        if (model != null) {
            fireSearchItemSelected(model);
        } else {
            callback.onSearchError(SearchViewError.GOOGLE_PLACE_NOT_FOUND, null);
            searchItemResult.setGeoCoding(false);
            notifyAdapter();
        }
    }

    /**
     * Redraws rows after a model's state changes, such as its geocoding flag.
     */
    void notifyAdapter() {
        searchListAdapter.notifyDataSetChanged();
    }

    /**
     * Public interface for other classes to start a search.
     * Calls {@link #startGooglePlacesSearchFor(String, LatLng, Main.InitialZoomModel, boolean, long)} with
     * null center and default radius of 3000.
     *
     * @param searchViewTerm input search for
     */
    public void startGooglePlacesSearchFor(String searchViewTerm, Main.InitialZoomModel initialZoomModel) {
        startGooglePlacesSearchFor(searchViewTerm, null, initialZoomModel, false, 3000);
    }

    /**
     * Deep link entry: tries the given position first, then a search without position, then the
     * map center with a radius of 3000.
     */
    public final void startDeepLinkGooglePlacesSearchFor(String searchViewTerm, LatLng latLng, Main.InitialZoomModel initialZoomModel) {
        startGooglePlacesSearchFor(searchViewTerm, latLng, initialZoomModel, true, 3000);
    }

    /**
     * Public interface for other classes to start a search.
     * Includes the possibility to specify the position of a deep link search, to specify if the
     * search was launched via deep link and to change the default radius of the search.
     * This method first checks for network availability and triggers a search loading callback.
     * For a deep link search only the first result near the given position is used; if there is none,
     * a search without position is done.
     * In case there are still no results and a map center is set, searches around the map center
     * within the given radius.
     * If results are found, onSearchGoogleResults is called, otherwise onSearchError.
     *
     * @param searchViewTerm input search for
     * @param latLng         position of a deep link search, may be null
     */
    public void startGooglePlacesSearchFor(String searchViewTerm, LatLng latLng, Main.InitialZoomModel initialZoomModel, boolean hasDeepLinkRadius, long defaultRadiusSize) {
        if (!hasCallback()) {
            return;
        }

        searchHistory.addSearchTermToHistory(searchViewTerm);

        // save current search term
        setCurrentSearchTerm(searchViewTerm);

        // check network connection
        if (!AndroidUtils.isNetworkAvailable(getContext())) {
            callback.onSearchError(SearchViewError.NO_NETWORK_AVAILABLE, null);
            return;
        }

        //start callback for all result loading search
        callback.onSearchLoading(searchViewTerm);
        List<GooglePlaceGeoModel> models = new ArrayList<>();

        if (hasDeepLinkRadius) {
            //handle deep link search request with center
            if (latLng != null) {
                List<GooglePlaceGeoModel> deepLinkModels = googlePlacesService.getSearchResults(searchViewTerm, latLng, 10L);
                if (!deepLinkModels.isEmpty()) {
                    // use only the first result
                    models.add(deepLinkModels.get(0));
                }
            }

            // request for search in the whole world
            //if no models in specific radius were found
            if (models.isEmpty()) {
                // A search without position, reached when no position was given or nothing was
                // found near it.
                models.addAll(googlePlacesService.getSearchResults(searchViewTerm));
            }
        }


        // search for center results if set and no results
        if (models.isEmpty() && hasCenterOfMap()) {
            models.addAll(googlePlacesService.getSearchResults(searchViewTerm, centerOfMap, defaultRadiusSize));
        }

        if (!models.isEmpty()) {
            callback.onSearchGoogleResults(models, searchViewTerm, initialZoomModel);
        } else {
            callback.onSearchError(SearchViewError.NO_RESULTS_FOUND, searchViewTerm);

        }
    }

    /**
     * Requires both a callback and a map center, even when the device position is used. The device
     * position is taken when useCenterOfMap is false and a current location exists; otherwise the
     * map center is used. The long radius is narrowed to int for the service call.
     */
    public void startGooglePlacesSearchForPlaceType(String placeType, String searchViewTerm, long defaultRadiusSize, boolean useCenterOfMap) {
        if (!hasCallback() || !hasCenterOfMap()) {
            return;
        }

        searchHistory.addSearchTermToHistory(searchViewTerm);

        // save current search term
        setCurrentSearchTerm(searchViewTerm);

        // check network connection
        if (!AndroidUtils.isNetworkAvailable(getContext())) {
            callback.onSearchError(SearchViewError.NO_NETWORK_AVAILABLE, null);
            return;
        }

        //start callback for all result loading search
        callback.onSearchLoading(searchViewTerm);

        LatLng latLng;
        if (!useCenterOfMap && locationManager.hasCurrentLocation()) {
            latLng = MapUtils.getLatLngFromLocation(locationManager.currentDevicePosition);
        } else {
            latLng = centerOfMap;
        }

        List<GooglePlaceGeoModel> models;
        models = googlePlacesService.getGooglePlaceResultsByType(placeType, latLng, (int) defaultRadiusSize);

        if (!models.isEmpty()) {
            callback.onSearchGoogleResults(models, searchViewTerm, Main.InitialZoomModel.NONE);
        } else {
            callback.onSearchError(SearchViewError.NO_RESULTS_FOUND, searchViewTerm);
        }
    }


    /**
     * Searches preferred service partners near the device position or, with useMapCenter set or no
     * current location, near the map center; like the place-type search, it needs a callback and a
     * map center.
     */
    public void startPSPSearch(String searchViewTerm, boolean useMapCenter) {
        if (!hasCallback() || !hasCenterOfMap()) {
            return;
        }

        searchHistory.addSearchTermToHistory(searchViewTerm);

        setCurrentSearchTerm(searchViewTerm);

        // check network connection
        if (!AndroidUtils.isNetworkAvailable(getContext())) {
            callback.onSearchError(SearchViewError.PSP_NO_NETWORK_AVAILABLE, searchViewTerm);
            return;
        }

        //start callback for all result loading search
        callback.onSearchLoading(searchViewTerm);

        LatLng latLng;
        if (!useMapCenter && locationManager.hasCurrentLocation()) {
            latLng = MapUtils.getLatLngFromLocation(locationManager.currentDevicePosition);
        } else {
            latLng = centerOfMap;
        }

        // convert lat lon to country code
        Geocoder gcd = new Geocoder(getContext(), Locale.getDefault());
        try {
            String countryCode = "";
            List<Address> addresses = gcd.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                countryCode = addresses.get(0).getCountryCode();
            }
            PreferredServicePartnerList models = preferredServicePartnerManager.getServicePartnerListForLocation(latLng, countryCode);
            // The manager's filtered list replaces the partners before the error checks run.
            models.updatePreferredServicePartners(preferredServicePartnerManager.getFilteredList(models));

            // A network error is checked before a backend error, which is checked before an empty
            // list; only a list passing all three is shown.
            if (models.hasNetworkError()) {
                callback.onSearchError(SearchViewError.PSP_NO_NETWORK_AVAILABLE, searchViewTerm);
            } else if (models.hasBackendError()) {
                callback.onSearchError(SearchViewError.PSP_BE_ERROR, searchViewTerm);
            } else if (models.getPreferredServicePartners().isEmpty()) {
                callback.onSearchError(SearchViewError.PSP_NO_RESULT, searchViewTerm);
            } else {
                // Partners lacking an address with coordinates are removed before the list is
                // transformed for the callback.
                filterPSPContent(models);

                callback.onSearchPspResults(servicePartnerListTransformer.transform(models), searchViewTerm, Main.InitialZoomModel.NONE);
            }
        } catch (Exception ex) {
            // failures while resolving the service partners are reported as a backend error
            L.w("Resolving service partners failed: " + ex);
            callback.onSearchError(SearchViewError.PSP_BE_ERROR, searchViewTerm);
        }
    }

    /**
     * Keeps only partners whose address exists and has coordinates, preserving their order, so
     * every remaining entry can be placed on the map.
     */
    private static void filterPSPContent(PreferredServicePartnerList models) {
        List<PreferredServicePartner> preferredServicePartners = new ArrayList<>();

        for (PreferredServicePartner preferredServicePartner : models.getPreferredServicePartners()) {
            if (preferredServicePartner.getAddress() != null) {
                if (preferredServicePartner.getAddress().hasLatLng()) {
                    preferredServicePartners.add(preferredServicePartner);
                }
            }
        }
        models.updatePreferredServicePartners(preferredServicePartners);
    }

    /**
     * Logs a warning when no callback is set; callers use the result to return early.
     */
    private boolean hasCallback() {
        if (callback == null) {
            L.w("SearchView has no callback!");
        }
        return callback != null;
    }

    // public interface for external settings
    public void setSearchCenter(LatLng latLng) {
        this.centerOfMap = latLng;
        multiSourceManager.searchCenter = centerOfMap;
    }

    /**
     * Changes which sources the typed search queries; the filter icon updates with the next result
     * list.
     */
    public void setFilter(MultiSourceManager.FilterType filter) {
        multiSourceManager.setActiveFilter(filter);
    }


    public void setCallback(SearchViewCallback _callback) {
        this.callback = _callback;
    }

    /**
     * Set the search input text to the given string.
     *
     * @param searchInput value of the searchInput
     */
    public void setSearchInputText(String searchInput) {
        searchTextInput.setText(searchInput);
        setCurrentSearchTerm(searchInput);

        if (isSearchViewVisible && searchInput != null) {
            searchTextInput.setSelection(searchInput.length());
        }
        // adapt close button
        showXIconInSearchField(!TextUtils.isEmpty(searchInput));
        if (!TextUtils.isEmpty(searchInput)) {
            if (widthAnimator != null && widthAnimator.isRunning()) {
                widthAnimator.cancel();
                widthAnimator = null;
            }
            int inputParentWidthMeasured = ((View) searchTextInputLayout.getParent()).getMeasuredWidth();
            if (inputParentWidthMeasured == 0) {
                inputParentWidthMeasured = AndroidUtils.getDisplayWidth(getContext());
            }
            int textInputOffset = getLayoutProperties().inputMargin;
            searchTextInputLayout.getLayoutParams().width = inputParentWidthMeasured - (textInputOffset * 2);
        }
        ellipsizeTextInputIfNecessary();
    }

    /**
     * Shows the X icon in searchInput
     *
     * @param show true shows X icon else hides it.
     */
    public void showXIconInSearchField(boolean show) {
        if (show) {
            searchViewClearButton.setVisibility(VISIBLE);
        } else {
            searchViewClearButton.setVisibility(GONE);
        }
    }

    public final void showAllResultsButton(boolean show) {
        if (show) {
            allResultsButton.setVisibility(VISIBLE);
        } else {
            allResultsButton.setVisibility(GONE);
        }
    }

    public final void showSearchInThisAreaButton(boolean show) {
        if (show) {
            searchInThisAreaButton.setVisibility(VISIBLE);
        } else {
            searchInThisAreaButton.setVisibility(GONE);
        }
    }

    /**
     * Adds 10 dp, converted to pixels, to the given bottom margin; the button's parent must be a
     * RelativeLayout, or the cast fails.
     */
    public void setSearchInThisAreaButtonMarginBottom(int marginBottom) {
        ((RelativeLayout.LayoutParams) searchInThisAreaButton.getLayoutParams()).bottomMargin = marginBottom
                + (int) LayoutUtils.convertDPToPixel(getContext(), 10);
    }

    /**
     * Unlike clearText, this resets the width to the minimum immediately, without animation, and
     * restores the rounded background.
     */
    public final void clearSearchInput() {
        searchTextInput.getText().clear();
        showXIconInSearchField(false);
        searchTextInputLayout.getLayoutParams().width = getLayoutProperties().inputMinWidth;
        searchTextInputLayout.setBackground(getContext().getDrawable(com.cupra.connectedcar.mod2connectapp.R.drawable.rounded_text_input));
    }

    private boolean hasCenterOfMap() {
        return centerOfMap != null;
    }

    /**
     * Sets zero alpha and GONE together; showing the input again needs both restored.
     */
    public final void hideSearchViewTextInput() {
        searchTextInputContainer.setAlpha(0f);
        searchTextInputContainer.setVisibility(View.GONE);
    }

    /**
     * Also stored, so a later initSearchView applies this hint rather than the styled one.
     */
    public void setHintResourceId(int hintResourceId) {
        this.hintResourceId = hintResourceId;
        searchTextInput.setHint(hintResourceId);
    }

    public void setAutoHideSearchResultsOnAction(boolean autoHide) {
        autoHideSearchResultsOnAction = autoHide;
    }

    private void setCurrentSearchTerm(String searchViewTerm) {
        currentSearchTerm = searchViewTerm;
    }

    /**
     * Toggles editability rather than text layout. While the panel is open, the input gets the
     * standard key listener taken from a new EditText; while it is closed, the listener is removed
     * so the collapsed bar takes no typed input.
     */
    private void ellipsizeTextInputIfNecessary() {
        if (isSearchViewVisible) {
            EditText dummyEditText = new EditText(getContext());
            searchTextInput.setKeyListener(dummyEditText.getKeyListener());
        } else {
            searchTextInput.setKeyListener(null);
        }
    }

    /**
     * Sticky and delivered on the main thread, so an event posted before subscription still
     * arrives; it collapses the panel without notifying the callback.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(DeeplinkEvents.ShareUserDroppedLoadingEvent loadingEvent) {
        changeSearchViewContainerVisibility(false, false);
    }
}
