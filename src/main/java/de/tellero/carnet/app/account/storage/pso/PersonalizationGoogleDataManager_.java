/*
 * Singleton subclass that builds and wires the Google data manager and moves each refresh onto a
 * background task. getInstance_ creates one instance on the application context and fills its
 * preferences, its PersonalizationManager and its injected GooglePlacesService. The overridden
 * update method queues the real work and returns.
 */
package de.tellero.carnet.app.account.storage.pso;

import android.content.Context;

import de.tellero.carnet.app.account.storage.model.app.Personalization;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.pref.DebugPreferences_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonalizationGoogleDataManager_
        extends PersonalizationGoogleDataManager {

    /**
     * Assigned before init_ runs, so that PersonalizationManager_, which asks for this manager
     * during its own setup, gets this same object instead of recursing.
     */
    private static PersonalizationGoogleDataManager_ instance_;

    private Context context_;

    private PersonalizationGoogleDataManager_(Context context) {
        context_ = context;
    }

    /**
     * Builds the instance on the first call; later calls return it and ignore their context.
     */
    public static PersonalizationGoogleDataManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current notifier is swapped to null while the instance is built and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept rather than the one passed in.
            instance_ = new PersonalizationGoogleDataManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        debugPreferences = new DebugPreferences_(context_);
        appPreferences = new AppPreferences_(context_);
        // PersonalizationManager_'s own init_ calls back into getInstance_ here and receives the
        // already assigned instance.
        personalizationManager = PersonalizationManager_.getInstance_(context_);
        Injector.INSTANCE.getAppComponent().inject(this);
    }

    @Override
    final void updateGooglePoiDataForPersonalization(final Personalization currentPersonalization) {
        // Returns at once. The task's id and serial are both UPDATE_GOOGLE_DATA_TASK, so queued
        // refreshes run one after another.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("UPDATE_GOOGLE_DATA_TASK", 0L, "UPDATE_GOOGLE_DATA_TASK") {
            @Override
            public void execute() {
                try {
                    PersonalizationGoogleDataManager_.super.updateGooglePoiDataForPersonalization(currentPersonalization);
                } catch (Throwable e) {
                    // Throwables go to the default uncaught exception handler instead of being
                    // lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
