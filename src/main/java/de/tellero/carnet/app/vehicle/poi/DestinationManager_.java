/*
 * Lazily created singleton subclass of DestinationManager. It wires the sync, geocoder and tour
 * import managers before calling init. It overrides the sending, loading and two deleting methods
 * so that each body runs on BackgroundExecutor and the caller returns at once. A Throwable from a
 * background body goes to the thread's default uncaught exception handler.
 */
package de.tellero.carnet.app.vehicle.poi;

import android.content.Context;

import de.tellero.carnet.app.main.GeoCoderManager_;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.vehicle.tourimport.TourImportManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DestinationManager_
        extends DestinationManager {
    private Context context_;

    private static DestinationManager_ instance_;

    private DestinationManager_(Context context) {
        context_ = context;
    }

    /**
     * The first call builds the instance from the application context, so the singleton holds no
     * shorter-lived context. The view-change notifier is swapped out during init and then
     * restored.
     */
    public static DestinationManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new DestinationManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Managers come from their own singletons first; init then fetches the event bus and injects
     * the remaining fields.
     */
    private void init_() {
        dataSyncManager = DataSyncManager_.getInstance_(context_);
        geoCoderManager = GeoCoderManager_.getInstance_(context_);
        tourImportManager = TourImportManager_.getInstance_(context_);
        context = context_;
        init();
    }

    @Override
    public final void sendGeoModelAsDestination(final GeoModel geoModel) {
        // The superclass body runs as a background task; the return is immediate, and results
        // arrive only as events.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    DestinationManager_.super.sendGeoModelAsDestination(geoModel);
                } catch (Throwable exception) {
                    Thread
                            .getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), exception);
                }
            }
        }
        );
    }

    @Override
    public final void loadDestinationsHistory() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    DestinationManager_.super.loadDestinationsHistory();
                } catch (Throwable exception) {
                    Thread
                            .getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), exception);
                }
            }
        }
        );
    }

    /**
     * deleteDestinationHistory sets its flags on the caller's thread and then reaches this
     * override, so the deletion itself runs in the background.
     */
    @Override
    final void deleteDestinationHistoryAsync() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    DestinationManager_.super.deleteDestinationHistoryAsync();
                } catch (Throwable exception) {
                    Thread
                            .getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), exception);
                }
            }
        }
        );
    }

    /**
     * Reached from deleteMarkedDestinations; the marked list is read and cleared on the background
     * thread.
     */
    @Override
    final void deleteMarkedDestinationAsync() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    DestinationManager_.super.deleteMarkedDestinationAsync();
                } catch (Throwable exception) {
                    Thread
                            .getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), exception);
                }
            }
        }
        );
    }

}
