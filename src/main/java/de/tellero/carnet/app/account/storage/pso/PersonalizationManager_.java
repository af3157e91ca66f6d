/*
 * Singleton subclass of PersonalizationManager that wires its collaborators and runs each
 * overridden operation on a background task. init_ fills the Google data manager, sync manager,
 * location manager and context, then calls initialize(). Every override below returns right after
 * queueing a call to the matching superclass method, and sends any Throwable to the default
 * uncaught exception handler. Callers therefore cannot rely on a change having happened when the
 * call returns.
 */
package de.tellero.carnet.app.account.storage.pso;

import android.content.Context;

import de.tellero.carnet.app.account.storage.model.app.BaseStorageModel;
import de.tellero.carnet.app.account.storage.model.app.Poi;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonalizationManager_
        extends PersonalizationManager {

    /**
     * Assigned before init_, so that PersonalizationGoogleDataManager_, created from init_, finds
     * this instance when it asks for PersonalizationManager_ in turn.
     */
    private static PersonalizationManager_ instance_;

    private Context context_;

    private PersonalizationManager_(Context context) {
        context_ = context;
    }

    /**
     * Only the first call builds the instance; the context passed to later calls is unused.
     */
    public static PersonalizationManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is null while the instance is built and is put back afterwards.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PersonalizationManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        // The other manager's init_ re-enters getInstance_ here and gets back this instance before
        // its init_ has finished.
        googleDataManager = PersonalizationGoogleDataManager_.getInstance_(context_);
        dataSyncManager = DataSyncManager_.getInstance_(context_);
        locationManager = LocationManager_.getInstance_(context_);
        context = context_;
        // initialize() runs last so it can use every field set above.
        initialize();
    }

    @Override
    public final void factoryResetPersonalizationData() {
        // These tasks have empty id and serial strings, unlike the favourite operations below that
        // share a serial name.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PersonalizationManager_.super.factoryResetPersonalizationData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public final void updateAvoidFerries(final boolean avoidFerries) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PersonalizationManager_.super.updateAvoidFerries(avoidFerries);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public final void updateAvoidHighways(final boolean avoidHighways) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PersonalizationManager_.super.updateAvoidHighways(avoidHighways);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public final void updateAvoidTollRoads(final boolean avoidTollRoads) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PersonalizationManager_.super.updateAvoidTollRoads(avoidTollRoads);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public final void saveHome(final Poi poi) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PersonalizationManager_.super.saveHome(poi);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public final void saveWork(final Poi poi) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PersonalizationManager_.super.saveWork(poi);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public final void deleteHome() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PersonalizationManager_.super.deleteHome();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public final void deleteWork() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PersonalizationManager_.super.deleteWork();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public final void saveNewFavorite(final BaseStorageModel favorite) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("PSOTASK", 0L, "PSOTASK") {
            @Override
            public void execute() {
                try {
                    PersonalizationManager_.super.saveNewFavorite(favorite);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public final void updateFavorite(final BaseStorageModel favorite, final boolean updateModifiedTimestamp) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("PSOTASK", 0L, "PSOTASK") {
            @Override
            public void execute() {
                try {
                    PersonalizationManager_.super.updateFavorite(favorite, updateModifiedTimestamp);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public final void deleteFavorite(final BaseStorageModel favorite) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("PSOTASK", 0L, "PSOTASK") {
            @Override
            public void execute() {
                try {
                    PersonalizationManager_.super.deleteFavorite(favorite);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public final void deleteLastDestination(final Poi destination) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PersonalizationManager_.super.deleteLastDestination(destination);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
