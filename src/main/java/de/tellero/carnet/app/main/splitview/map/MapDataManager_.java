/*
 * Provides a single shared MapDataManager, built on the first request. Its place lookups run on
 * worker threads, and result handling moves back to the UI thread. reloadGooglePlace runs the
 * parent lookup in a background task. The parent then calls updateReloadedGooglePlace, which
 * dispatches to the override here and queues the event posting on the UI thread. loadGooglePlace
 * also runs in the background, so its callback is invoked on the worker thread rather than the UI
 * thread.
 */
package de.tellero.carnet.app.main.splitview.map;

import android.content.Context;

import com.google.android.m4b.maps.model.PointOfInterest;

import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceGeoModel;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapDataManager_ extends MapDataManager {

    private Context context_;

    private static MapDataManager_ instance_;

    private MapDataManager_(Context context) {
        context_ = context;
    }

    public static MapDataManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // No notifier is current while the instance is built; the previous notifier is
            // restored afterwards.
            OnViewChangedNotifier onViewChangedNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            // Stores the application context rather than the caller's context.
            instance_ = new MapDataManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        }
        return instance_;
    }

    private void init_() {
        // dataSyncManager is assigned here, while googlePlacesService is filled later by
        // initialize.
        dataSyncManager = DataSyncManager_.getInstance_(context_);
        initialize();
    }

    @Override
    public final void updateReloadedGooglePlace(final GooglePlaceGeoModel geoModel) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MapDataManager_.super.updateReloadedGooglePlace(geoModel);
            }
        }, 0L);
    }

    @Override
    public final void reloadGooglePlace(final PointOfInterest poi) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("LOADING_GOOGLE_PLACE_FROM_POI", 0L, "") {

            @Override
            public void execute() {
                try {
                    MapDataManager_.super.reloadGooglePlace(poi);
                } catch (Throwable e) {
                    // Any throwable from the lookup is handed to the default uncaught exception
                    // handler instead of escaping the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public final void loadGooglePlace(final String place, final MapDataManager.LoadGooglePlaceCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("LOADING_GOOGLE_PLACE_FROM_POI", 0L, "") {

            @Override
            public void execute() {
                try {
                    MapDataManager_.super.loadGooglePlace(place, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
