/*
 * Single shared SearchManager that supplies its dependencies and routes the three result-setting
 * methods through the UI thread. getInstance_ builds the instance on the first call from the
 * application context. It then sets the preferences and the manager singletons and finally runs
 * initialize for the injected fields. Each overridden setter wraps the parent's version in a
 * Runnable handed to UiThreadExecutor with zero delay.
 */
package de.tellero.carnet.app.main.search;

import android.content.Context;

import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.route.RouteManager_;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.PreferredServicePartnerGeoModel;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceGeoModel;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.psp.PreferredServicePartnerManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchManager_
        extends SearchManager
{

    private Context context_;
    /**
     * Shared by all callers, and the context passed to later getInstance_ calls is ignored once
     * this is set.
     */
    private static SearchManager_ instance_;

    private SearchManager_(Context context) {
        context_ = context;
    }

    public static SearchManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // No view notifier is current while the instance is built, and the previous one is
            // restored right afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept instead of the caller's context, because the
            // instance outlives any single screen.
            instance_ = new SearchManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        appPreferences = new AppPreferences_(context_);
        dataSyncManager = DataSyncManager_.getInstance_(context_);
        routeManager = RouteManager_.getInstance_(context_);
        preferredServicePartnerManager = PreferredServicePartnerManager_.getInstance_(context_);
        context = context_;
        // Runs last, so injection happens after the preferences and managers above are in place.
        initialize();
    }

    @Override
    public final void setListOfSearchResults(final List<GooglePlaceGeoModel> searchResults, final String searchTerm, final Main.InitialZoomModel initialZoomModel) {
        // The parent's logic runs as a UI-thread task, so the result list and selection are only
        // touched from that thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public final void run() {
                SearchManager_.super.setListOfSearchResults(searchResults, searchTerm, initialZoomModel);
            }
        }
        , 0L);
    }

    @Override
    public final void setPspListOfSearchResults(final List<PreferredServicePartnerGeoModel> searchResults, final String searchTerm, final Main.InitialZoomModel initialZoomModel) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public final void run() {
                SearchManager_.super.setPspListOfSearchResults(searchResults, searchTerm, initialZoomModel);
            }
        }
        , 0L);
    }

    @Override
    public final void setSelectedSingleResultFromMultiSourceList(final GeoModel model) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public final void run() {
                SearchManager_.super.setSelectedSingleResultFromMultiSourceList(model);
            }
        }
        , 0L);
    }

}
