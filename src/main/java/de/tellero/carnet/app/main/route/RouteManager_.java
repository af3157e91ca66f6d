/*
 * Acts as the concrete RouteManager, exposed as one lazily created shared instance bound to the
 * application context. init_ fills the collaborator fields and then calls initialize(). Three
 * methods are overridden to move work onto other threads before delegating to the superclass.
 * Callback notification is posted to the UI thread, while route retrieval for a whole route or a
 * single leg runs on the background executor. Anything thrown inside those background tasks is
 * passed to the thread's default uncaught exception handler.
 */
package de.tellero.carnet.app.main.route;

import android.content.Context;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.NaviUtils_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RouteManager_
        extends RouteManager {

    private Context context_;

    private RouteManager_(Context context) {
        context_ = context;
    }

    /**
     * Not synchronized: the first call creates the instance and later calls return it, whatever
     * context they pass.
     */
    public static RouteManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // Detaches the current view-change notifier while the instance is built, and puts the
            // previous one back once init_ has returned.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The instance is published before init_() runs
            (instance_ = new RouteManager_(context.getApplicationContext())).init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static RouteManager_ instance_;

    private void init_() {
        appPreferences = new AppPreferences_(context_);
        locationManager = LocationManager_.getInstance_(context_);
        accountManager = AccountManagerFactory.getAccountManager(context_);
        demonstrator = Demonstrator_.getInstance_(context_);
        naviUtils = NaviUtils_.getInstance_(context_, rootFragment_);
        dataSyncManager = DataSyncManager_.getInstance_(context_);
        analyticsManager = AnalyticsManager_.getInstance_(context_);
        // Runs last, so initialize() can rely on every collaborator field set above.
        initialize();
    }

    private Object rootFragment_;

    @Override
    final <T extends RouteModel> void informCallback(final RouteManager.RouteCalculationCallback<T> callback, final T input) {
        // Zero delay: the superclass callback runs on the main thread as soon as the queue allows.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public final void run() {
                RouteManager_.super.informCallback(callback, input);
            }
        }, 0L);
    }

    @Override
    final void retrieveRouteAsync(final RouteMapObject routeMapObject, final RouteManager.RouteCalculationCallback<RouteMapObject> callback, final boolean suppressUpdateEvent) {
        // Tagged with a task id, unlike the leg variant below, which passes an empty id.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("BACKGROUND_TASK_ROUTE", 0L, "") {
            @Override
            public final void execute() {
                try {
                    RouteManager_.super.retrieveRouteAsync(routeMapObject, callback, suppressUpdateEvent);
                } catch (Throwable throwable) {
                    // Re-raises the failure through the default handler so it is not silently
                    // swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    public final void retrieveRouteForLegAsync(final RouteLeg routeLeg, final RouteManager.RouteCalculationCallback<RouteLeg> callback, final boolean suppressUpdateEvent) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public final void execute() {
                try {
                    RouteManager_.super.retrieveRouteForLegAsync(routeLeg, callback, suppressUpdateEvent);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }
}
