/*
 * Provides one process-wide instance of the trip statistics manager, built on the first
 * getInstance_ call with the application context. Construction fills preferences and the data sync
 * manager, runs the Dagger component injection, then restores the saved trip type and graph unit.
 * The two delete methods are overridden to run the inherited logic on BackgroundExecutor, so they
 * return at once, and any Throwable is passed to the default uncaught exception handler.
 */
package de.tellero.carnet.app.tripstatistics;

import android.content.Context;

import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.tripstatistics.model.TripData;
import de.tellero.carnet.app.tripstatistics.model.TripType;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TripStatisticsManager_
    extends TripStatisticsManager
{
    private Context context_;
    private static TripStatisticsManager_ instance_;

    private TripStatisticsManager_(Context context) {
        context_ = context;
    }

    public static TripStatisticsManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clears the active view notifier while the instance is built and puts the previous
            // one back afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context rather than the caller's, since the instance lives for
            // the whole process.
            instance_ = new TripStatisticsManager_(context.getApplicationContext());
            instance_.injectDependencies();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void injectDependencies() {
        // Preferences must be set before the trip type and unit are read from them below.
        preferences = new AppPreferences_(context_);
        dataSyncManager = DataSyncManager_.getInstance_(context_);
        rootContext = context_;
        Injector.INSTANCE.getAppComponent().inject(TripStatisticsManager_.this);
        // fromValue may give null for an unknown saved value; getCurrentTripType and
        // getCurrentUnit already handle null.
        currentTripType = TripType.fromValue(preferences.tripType().get());
        currentUnit = GraphUnit.fromValue(preferences.graphUnit().get());
    }

    @Override
    public final void deleteTripStatisticForTypes(final List<TripType> tripTypesToDelete) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public final void execute() {
                try {
                    // Calls the base implementation, whose finally block resets the running flag
                    // and posts the finished event before any exception reaches the catch.
                    TripStatisticsManager_.super.deleteTripStatisticForTypes(tripTypesToDelete);
                } catch (Throwable e) {
                    // Without this, a failure inside the executor task would not reach the
                    // application's uncaught exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public final void deleteTrip(final TripData tripToDelete) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public final void execute() {
                try {
                    TripStatisticsManager_.super.deleteTrip(tripToDelete);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

}
