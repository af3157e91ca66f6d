/*
 * Wires a SearchView subclass into the app. The constructor fills the superclass's manager fields
 * from shared singletons and then runs initialize(). onFinishInflate inflates the search layout
 * once into this view, and onViewChanged then looks up the child views, attaches click, touch,
 * editor-action, item-click and text-change listeners that forward to superclass handlers, and
 * calls initSearchView. Several superclass methods are overridden so that calling them moves the
 * work to another thread. Three of them run on the UI thread through UiThreadExecutor. The five
 * place and partner searches run on BackgroundExecutor, which passes any failure to the default
 * uncaught exception handler.
 */
package de.tellero.carnet.app.search.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.account.storage.pso.PersonalizationUiManager_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.commuter.CalendarAppointmentManager_;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.main.GeoCoderManager_;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.route.RouteManager_;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceAutocompleteGeoModel;
import de.tellero.carnet.app.pref.SearchHistoryPreference_;
import de.tellero.carnet.app.psp.PreferredServicePartnerManager_;
import de.tellero.carnet.app.psp.service.PreferredServicePartnerListTransformer_;
import de.tellero.carnet.app.search.MultiSourceManager_;
import de.tellero.carnet.app.utils.NaviUtils_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Serves both as the source of its own views (HasViews) and as the listener told when those views
 * exist (OnViewChangedListener).
 */
public class SearchView_ extends SearchView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated and the views are bound only on the first
     * call. A second inflate into this parent would add another copy of the layout as children.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Notifier owned by this instance. The constructor makes it the current notifier so that
     * registerOnViewChangedListener binds this view to it, and onFinishInflate fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SearchView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Swaps in this view's notifier as the current one and keeps the previous one, so the
        // registration below targets this instance and not whatever view is being built around it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each collaborator is assigned before initialize() runs, so all of them are set by then.
        // Most come from getInstance_ accessors; the account manager comes from its factory.
        demonstrator = Demonstrator_.getInstance_(getContext());
        multiSourceManager = MultiSourceManager_.getInstance_(getContext());
        calendarAppointmentManager = CalendarAppointmentManager_.getInstance_(getContext());
        searchHistory = SearchHistoryPreference_.getInstance_(getContext(), null);
        routeManager = RouteManager_.getInstance_(getContext());
        locationManager = LocationManager_.getInstance_(getContext());
        naviUtils = NaviUtils_.getInstance_(getContext(), null);
        accountManager = AccountManagerFactory.getAccountManager(getContext());
        geoCoderManager = GeoCoderManager_.getInstance_(getContext());
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        searchViewLayoutManager = SearchViewLayoutManager_.getInstance_(getContext());
        personalizationUiManager = PersonalizationUiManager_.getInstance_(getContext());
        preferredServicePartnerManager = PreferredServicePartnerManager_.getInstance_(getContext());
        servicePartnerListTransformer = PreferredServicePartnerListTransformer_.getInstance_(getContext());
        // Runs after every collaborator is set but before any child view exists, because view
        // fields are only filled in onViewChanged after inflation.
        initialize();
        // Restores the notifier that was current before, so later constructions outside this view
        // register with their own notifier again.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // Inflates a_view_search with this view as parent, then notifies listeners so that
        // onViewChanged binds the children. super.onFinishInflate runs on every call, whether or
        // not inflation happened.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_search, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The result is cast to whatever type the caller expects. A view of another type surfaces
        // as a ClassCastException where it is used.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the inflated layout has no view with that id. Each listener
        // below is attached only if its view was found.
        searchResultsLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.searchResultsLayout));
        searchResultsEmptyLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.searchResultsEmptyLayout));
        searchResultsListLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.searchResultsListLayout));
        searchTextInputContainer = hasViews.internalFindViewById(R.id.searchTextInputContainer);
        searchTextInputLayout = hasViews.internalFindViewById(R.id.searchTextInputLayout);
        searchViewLeftButton = ((ImageButton) hasViews.internalFindViewById(R.id.searchViewLeftButton));
        searchViewClearButton = ((ImageButton) hasViews.internalFindViewById(R.id.searchViewClearButton));
        searchViewFilterButton = ((ImageButton) hasViews.internalFindViewById(R.id.searchViewFilterButton));
        allResultsButton = ((Button) hasViews.internalFindViewById(R.id.allResultsButton));
        searchInThisAreaButton = ((Button) hasViews.internalFindViewById(R.id.searchInThisAreaButton));
        searchTextInput = ((EditText) hasViews.internalFindViewById(R.id.searchTextInput));
        searchResultsListView = ((ListView) hasViews.internalFindViewById(R.id.searchResultsListView));
        tvSearchResultsEmptyHint = ((TextView) hasViews.internalFindViewById(R.id.tvSearchResultsEmptyHint));
        if (searchViewClearButton!= null) {
            searchViewClearButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    searchViewClearButton();
                }

            });
        }
        if (allResultsButton!= null) {
            allResultsButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showAllResults();
                }

            });
        }
        if (searchViewLeftButton!= null) {
            searchViewLeftButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    handleLeftIconClicked();
                }

            });
        }
        if (searchTextInput!= null) {
            searchTextInput.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Returning true consumes the touch, so the EditText's own touch handling does
                    // not run. The superclass handler decides this.
                    return handleSearchTextInputTouch();
                }

            });
            searchTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
                    // The action is always reported as handled, so no default editor behaviour
                    // follows it.
                    onEditorActionsOnSearchTextInput(view, i);
                    return true;
                }

            });
        }
        if (searchResultsListView!= null) {
            searchResultsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The adapter's item at the clicked position is cast to GeoModel, so the list
                    // adapter must hold only GeoModel items.
                    searchResultsListViewItemClicked(((GeoModel) adapterView.getAdapter().getItem(i)));
                }

            });
        }
        {
            // searchTextInput is looked up again to attach a TextWatcher. Only afterTextChanged
            // forwards anything; the other two callbacks do nothing.
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.searchTextInput));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void afterTextChanged(Editable s) {
                        afterTextChangedSearchTextInput(s);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                });
            }
        }
        // Called last, once every view field and listener is in place.
        initSearchView();
    }

    @Override
    final void fireSearchItemSelected(final GeoModel geoModel) {
        // Hands the superclass body to UiThreadExecutor with zero delay, so the selection is
        // delivered on the UI thread whichever thread calls this.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SearchView_ .super.fireSearchItemSelected(geoModel) ;
            }

        }
        , 0);
    }

    @Override
    final void notifyAdapter() {
        // Refreshing the list adapter must happen on the UI thread, so the superclass call is
        // routed through UiThreadExecutor like the selection above.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SearchView_ .super.notifyAdapter() ;
            }

        }
        , 0);
    }

    @Override
    public void setSearchInputText(final String label) {
        // Sets the input text through the UI thread, so background search code can call this
        // directly.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SearchView_ .super.setSearchInputText(label) ;
            }

        }
        , 0);
    }

    @Override
    public final void startSingleResultForGooglePlaceIdFromAutocomplete(final GooglePlaceAutocompleteGeoModel googlePlace) {
        // Runs the superclass lookup on BackgroundExecutor, so the caller returns at once. Any
        // Throwable is passed to the default uncaught exception handler for the worker thread
        // rather than being dropped by the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    SearchView_ .super.startSingleResultForGooglePlaceIdFromAutocomplete(googlePlace) ;
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public final void startGooglePlacesSearchFor(final String searchTerm, final Main.InitialZoomModel initialZoomModel) {
        // Same background dispatch as above. Both arguments reach the superclass unchanged.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    SearchView_ .super.startGooglePlacesSearchFor(searchTerm, initialZoomModel) ;
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public final void startGooglePlacesSearchFor(final String searchTerm, final LatLng position, final Main.InitialZoomModel initialZoomModel, final boolean hasDeepLinkTerm, final long radius) {
        // Five-argument variant with an explicit position, deep-link flag and radius. All five
        // values reach the superclass body unchanged on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    SearchView_ .super.startGooglePlacesSearchFor(searchTerm, position, initialZoomModel, hasDeepLinkTerm, radius) ;
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public final void startGooglePlacesSearchForPlaceType(final String placeType, final String searchViewTerm, final long radius, final boolean useCenterOfMap) {
        // Place-type search on the worker thread. useCenterOfMap and radius are passed through as
        // given.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    SearchView_ .super.startGooglePlacesSearchForPlaceType(placeType, searchViewTerm, radius, useCenterOfMap) ;
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public final void startPSPSearch(final String searchViewTerm, final boolean useMapCenter) {
        // Partner search also runs off the calling thread, with the same error routing as the
        // place searches.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    SearchView_ .super.startPSPSearch(searchViewTerm, useMapCenter) ;
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
