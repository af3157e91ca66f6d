/*
 * Single shared VehicleEnrollmentManager that wires its dependencies once and runs the enrollment
 * steps off the calling thread. getInstance_ builds the instance from the application context,
 * fills preferences and managers, and then lets the app component inject the rest. Each overridden
 * step queues the parent implementation on BackgroundExecutor and returns at once. All steps
 * except handleVehicleWithLifetimeLicence use serial EnrollmentProcessSerial, so they run one at a
 * time in the order they were queued. A Throwable from a step is passed to the default uncaught
 * exception handler.
 */
package de.tellero.carnet.app.account.enrollment;

import android.content.Context;

import de.tellero.carnet.app.account.enrollment.model.MileageData;
import de.tellero.carnet.app.account.login.LoginManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleEnrollmentManager_ extends VehicleEnrollmentManager {

    /**
     * Holds the application context, so the instance does not keep any activity alive.
     */
    private Context context_;
    /**
     * Made on the first getInstance_ call and returned by every later call, whatever context is
     * passed then.
     */
    private static VehicleEnrollmentManager_ instance_;

    private VehicleEnrollmentManager_(Context context) {
        context_ = context;
    }

    /**
     * The Bean {@link VehicleEnrollmentManager}, but as a singleton.
     */
    public static VehicleEnrollmentManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The global notifier is set to null during setup and restored afterwards, so building
            // the instance registers nothing on a caller's notifier.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            // Taking the application context means whichever activity calls first, the shared
            // instance does not refer to it.
            instance_ = new VehicleEnrollmentManager_(context.getApplicationContext());
            instance_.preferences = new AppPreferences_(instance_.context_);
            instance_.dataSyncManager = DataSyncManager_.getInstance_(instance_.context_);
            instance_.accountManager = AccountManagerFactory.getAccountManager(instance_.context_);
            instance_.loginManager = LoginManager_.getInstance_(instance_.context_);
            instance_.rootContext = instance_.context_;
            // Runs after the fields above are set and fills in the remaining dependencies that the
            // app component provides.
            Injector.INSTANCE.getAppComponent().inject(instance_);
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    @Override
    public void handleVehicleWithLifetimeLicence() {
        // Queued with an empty id and serial instead of the enrollment serial that the other steps
        // share.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    VehicleEnrollmentManager_.super.handleVehicleWithLifetimeLicence();
                } catch (Throwable e) {
                    // Catching Throwable hands the failure to the app's default handler instead of
                    // letting it end inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void finishEnrollmentProcess() {
        // Sharing the serial key makes this wait for any earlier enrollment step; for example
        // allocateVehicle queued first fully finishes before this starts.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("EnrollmentProcess", 0L, "EnrollmentProcessSerial") {
            @Override
            public void execute() {
                try {
                    VehicleEnrollmentManager_.super.finishEnrollmentProcess();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void allocateVehicle() {
        // Same id and serial as the other steps, so it never overlaps with them.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("EnrollmentProcess", 0L, "EnrollmentProcessSerial") {
            @Override
            public void execute() {
                try {
                    VehicleEnrollmentManager_.super.allocateVehicle();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void fetchOperationList() {
        // Runs after any previously queued enrollment step; callers learn of completion only
        // through whatever the parent implementation reports.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("EnrollmentProcess", 0L, "EnrollmentProcessSerial") {
            @Override
            public void execute() {
                try {
                    VehicleEnrollmentManager_.super.fetchOperationList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void confirmUserUsingMileageValue(final MileageData mileageData) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("EnrollmentProcess", 0L, "EnrollmentProcessSerial") {
            @Override
            public void execute() {
                try {
                    VehicleEnrollmentManager_.super.confirmUserUsingMileageValue(mileageData);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void fetchEnrollmentStatus(final boolean isReactivate) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("EnrollmentProcess", 0L, "EnrollmentProcessSerial") {
            @Override
            public void execute() {
                try {
                    VehicleEnrollmentManager_.super.fetchEnrollmentStatus(isReactivate);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void confirmEnrollmentUsingCode() {
        // Queued like the other confirmation steps, so two confirmations called one after another
        // run in that order.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("EnrollmentProcess", 0L, "EnrollmentProcessSerial") {
            @Override
            public void execute() {
                try {
                    VehicleEnrollmentManager_.super.confirmEnrollmentUsingCode();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void confirmEnrollmentUsingMileageValue(final MileageData mileageData) {
        // Captures mileageData like confirmUserUsingMileageValue and runs in the same serial
        // queue.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("EnrollmentProcess", 0L, "EnrollmentProcessSerial") {
            @Override
            public void execute() {
                try {
                    VehicleEnrollmentManager_.super.confirmEnrollmentUsingMileageValue(mileageData);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void confirmEnrollmentUsingNKey() {
        // Last of the serial steps; its failures also go to the default uncaught exception
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("EnrollmentProcess", 0L, "EnrollmentProcessSerial") {
            @Override
            public void execute() {
                try {
                    VehicleEnrollmentManager_.super.confirmEnrollmentUsingNKey();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
