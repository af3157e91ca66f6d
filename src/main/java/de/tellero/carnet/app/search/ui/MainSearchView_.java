/*
 * MainSearchView_ is the concrete search view. Its constructor fetches shared manager instances,
 * runs initialize and registers the view as a search callback on the search and map-data managers.
 * On the first onFinishInflate it inflates the search layout into itself, then binds the child
 * views and their listeners in onViewChanged before calling initSearchView. It also overrides
 * several methods to change the thread they run on. Input text, adapter, loading and
 * item-selection updates are queued to the UI thread with no delay. The search-start methods run
 * on a background executor, and their failures are handed to the default uncaught-exception
 * handler.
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
import de.tellero.carnet.app.main.search.SearchManager_;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceAutocompleteGeoModel;
import de.tellero.carnet.app.main.splitview.map.MapDataManager_;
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

public class MainSearchView_ extends MainSearchView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a second inflation if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Collects view-change listeners registered during init_. They are notified once the layout
     * has been inflated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MainSearchView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dependencies are assigned here, before inflation, so they exist when onViewChanged and
        // initSearchView run.
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating into this view and then notifying triggers onViewChanged, which binds all
            // children. The super call comes after that binding.
            inflate(getContext(), R.layout.a_view_search, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is installed only while init_ runs, so registrations go to it. The
        // previous notifier is restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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
        searchManager = SearchManager_.getInstance_(getContext());
        mapDataManager = MapDataManager_.getInstance_(getContext());
        // initialize runs after every dependency is assigned and before the managers can call
        // back.
        initialize();
        // Registering here lets both managers invoke this view's SearchCallback methods.
        searchManager.addSearchCallback(this);
        mapDataManager.addSearchCallback(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so an id bound to the wrong view type fails with a
        // ClassCastException at the assignment that uses it.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the layout lacks the id. Listeners below are attached only to
        // views that were found.
        searchResultsLayout = hasViews.internalFindViewById(R.id.searchResultsLayout);
        searchResultsEmptyLayout = hasViews.internalFindViewById(R.id.searchResultsEmptyLayout);
        searchResultsListLayout = hasViews.internalFindViewById(R.id.searchResultsListLayout);
        searchTextInputContainer = hasViews.internalFindViewById(R.id.searchTextInputContainer);
        searchTextInputLayout = hasViews.internalFindViewById(R.id.searchTextInputLayout);
        searchViewLeftButton = ((android.widget.ImageButton) hasViews.internalFindViewById(R.id.searchViewLeftButton));
        searchViewClearButton = ((android.widget.ImageButton) hasViews.internalFindViewById(R.id.searchViewClearButton));
        searchViewFilterButton = ((android.widget.ImageButton) hasViews.internalFindViewById(R.id.searchViewFilterButton));
        allResultsButton = ((android.widget.Button) hasViews.internalFindViewById(R.id.allResultsButton));
        searchInThisAreaButton = ((android.widget.Button) hasViews.internalFindViewById(R.id.searchInThisAreaButton));
        searchTextInput = ((android.widget.EditText) hasViews.internalFindViewById(R.id.searchTextInput));
        searchResultsListView = ((android.widget.ListView) hasViews.internalFindViewById(R.id.searchResultsListView));
        tvSearchResultsEmptyHint = ((android.widget.TextView) hasViews.internalFindViewById(R.id.tvSearchResultsEmptyHint));
        searchProgress = hasViews.internalFindViewById(R.id.searchProgress);
        if (searchViewClearButton != null) {
            searchViewClearButton.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainSearchView_.this.searchViewClearButton();
                }

            });
        }
        if (allResultsButton != null) {
            allResultsButton.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainSearchView_.this.showAllResults();
                }

            });
        }
        if (searchViewLeftButton != null) {
            searchViewLeftButton.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainSearchView_.this.handleLeftIconClicked();
                }

            });
        }
        if (searchTextInput != null) {
            searchTextInput.setOnTouchListener(new android.view.View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return MainSearchView_.this.handleSearchTextInputTouch();
                }

            });
            searchTextInput.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {


                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    MainSearchView_.this.onEditorActionsOnSearchTextInput(v, actionId);
                    // Returning true consumes every editor action, whatever its action id.
                    return true;
                }

            });
        }
        if (searchResultsListView != null) {
            searchResultsListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter's items are cast to GeoModel, so the adapter must hold only
                    // GeoModels.
                    MainSearchView_.this.searchResultsListViewItemClicked(((GeoModel) parent.getAdapter().getItem(position)));
                }

            });
        }
        {
            // The input is fetched again as a TextView to attach a watcher. Only afterTextChanged
            // is forwarded.
            android.widget.TextView view = ((android.widget.TextView) hasViews.internalFindViewById(R.id.searchTextInput));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        MainSearchView_.this.afterTextChangedSearchTextInput(editable);
                    }

                }
                );
            }
        }
        // Runs last, after every view is bound and every listener is attached.
        initSearchView();
    }

    @Override
    final void fireSearchItemSelected(final GeoModel geoModel) {
        // Selection may be reported from any thread. The base method is queued to the UI thread
        // with zero delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainSearchView_.super.fireSearchItemSelected(geoModel);
            }

        }, 0);
    }

    @Override
    final void notifyAdapter() {
        // The adapter refresh is queued to the UI thread, so callbacks from background searches
        // can request it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainSearchView_.super.notifyAdapter();
            }

        }, 0);
    }

    @Override
    public void setSearchInputText(final String term) {
        // Every setSearchInputText call from MainSearchView, including those in event handlers and
        // mode updates, is queued to the UI thread. The field therefore changes on a later UI
        // pass, not during the call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainSearchView_.super.setSearchInputText(term);
            }

        }, 0);
    }

    @Override
    public final void showLoadingState(final boolean show) {
        // Loading-state changes are queued to the UI thread in the same way.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainSearchView_.super.showLoadingState(show);
            }

        }, 0);
    }

    @Override
    public final void startSingleResultForGooglePlaceIdFromAutocomplete(final GooglePlaceAutocompleteGeoModel googlePlace) {
        // Resolving an autocomplete place runs on the background executor. Any Throwable is passed
        // to the default uncaught-exception handler so it still surfaces.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainSearchView_.super.startSingleResultForGooglePlaceIdFromAutocomplete(googlePlace);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public final void startGooglePlacesSearchFor(final String searchTerm, final Main.InitialZoomModel initialZoomModel) {
        // Text searches with a zoom model run off the caller's thread, with the same error
        // forwarding.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainSearchView_.super.startGooglePlacesSearchFor(searchTerm, initialZoomModel);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public final void startGooglePlacesSearchFor(final String searchTerm, final LatLng position, final Main.InitialZoomModel initialZoomModel, final boolean hasDeepLinkTerm, final long searchRadiusInMeter) {
        // The search-in-area click reaches this overload, so the free-text search never runs on
        // the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainSearchView_.super.startGooglePlacesSearchFor(searchTerm, position, initialZoomModel, hasDeepLinkTerm, searchRadiusInMeter);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public final void startGooglePlacesSearchForPlaceType(final String type, final String textToShowInSearch, final long searchRadiusInMeter, final boolean useMapCenterAsSearchPoint) {
        // Category searches started by the search-in-area button run in the background, with the
        // same error forwarding.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainSearchView_.super.startGooglePlacesSearchForPlaceType(type, textToShowInSearch, searchRadiusInMeter, useMapCenterAsSearchPoint);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public final void startPSPSearch(final String text, final boolean useMapCenter) {
        // Partner searches, including the map-centred one from the button, run in the background,
        // and failures go to the default handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainSearchView_.super.startPSPSearch(text, useMapCenter);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
