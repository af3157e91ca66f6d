/*
 * Provides the process-wide ElectricVehicleManager and runs its void action entry points off the
 * caller's thread. getInstance_ builds the single instance on first use with the application
 * context, then init_ sets DataSyncManager and the context and passes the instance to the app
 * component's inject call. Each override wraps the inherited method in a BackgroundExecutor task
 * with no delay, so the caller returns at once while the blocking service calls run on a worker
 * thread. The boolean overloads and getters are not overridden and still run on whatever thread
 * calls them.
 */
package de.tellero.carnet.app.electric;

import android.content.Context;

import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.electric.climatisation.model.ClimaterSettings;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ElectricVehicleManager_
    extends ElectricVehicleManager
{

  private static ElectricVehicleManager_ instance_;
  private Context context_;

  private ElectricVehicleManager_(Context context) {
    context_ = context;
  }

  /**
   * The instance is created once and reused, and later calls ignore their context argument.
   * Construction runs with the view-change notifier set to null, and the caller's notifier is
   * restored afterwards.
   */
  public static ElectricVehicleManager_ getInstance_(Context context) {
    if (instance_ == null) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      // Keeps the application context rather than the caller's, so the long-lived instance does
      // not hold on to a shorter-lived context.
      instance_ = new ElectricVehicleManager_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  /**
   * Copies the constructor's context into the parent's context field and assigns dataSyncManager
   * before calling inject.
   */
  private void init_() {
    dataSyncManager = DataSyncManager_.getInstance_(context_);
    context = context_;
    Injector.INSTANCE.getAppComponent().inject(this);
  }

  /**
   * Returns before charging starts, so the caller never learns whether startCharging(SERVER)
   * succeeded or was rejected as already running.
   */
  @Override
  public final void startCharging() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


        @Override
        public final void execute() {
            try {
                ElectricVehicleManager_.super.startCharging();
            } catch (Throwable e) {
                // Forwards any throwable, including service exceptions, to the default uncaught
                // exception handler so that it is not lost on the worker thread.
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
        }
    });
    }

  @Override
  public final void stopCharging() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


        @Override
        public final void execute() {
            try {
                ElectricVehicleManager_.super.stopCharging();
            } catch (Throwable e) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
        }
    });
    }

  @Override
  public final void setChargingSettings(final int maxCurrent) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


        @Override
        public final void execute() {
            try {
                ElectricVehicleManager_.super.setChargingSettings(maxCurrent);
            } catch (Throwable e) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
        }
    });
    }

  @Override
  public final void startWindowHeating() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


        @Override
        public final void execute() {
            try {
                ElectricVehicleManager_.super.startWindowHeating();
            } catch (Throwable e) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
        }
    });
    }

  @Override
  public final void stopWindowHeating() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


        @Override
        public final void execute() {
            try {
                ElectricVehicleManager_.super.stopWindowHeating();
            } catch (Throwable e) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
        }
    });
    }

  /**
   * The parent's startClimatisationAsync calls startClimatisation, which is final and therefore
   * also runs on this worker thread.
   */
  @Override
  public final void startClimatisationAsync(final StartClimatisationConfig config) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


        @Override
        public final void execute() {
            try {
                ElectricVehicleManager_.super.startClimatisationAsync(config);
            } catch (Throwable e) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
        }
    });
    }

  @Override
  public final void stopClimatisation() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


        @Override
        public final void execute() {
            try {
                ElectricVehicleManager_.super.stopClimatisation();
            } catch (Throwable e) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
        }
    });
    }

  @Override
  public final void saveClimatisationSettings(final ClimaterSettings settings) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


        @Override
        public final void execute() {
            try {
                ElectricVehicleManager_.super.saveClimatisationSettings(settings);
            } catch (Throwable e) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
        }
    });
    }

}
