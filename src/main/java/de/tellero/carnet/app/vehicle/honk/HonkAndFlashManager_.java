/*
 * Builds HonkAndFlashManager instances and wires them. The constructor sets the data sync manager,
 * location manager, unit spec and context from their factories, then the Dagger app component
 * injects the remaining fields. The no-argument start methods are overridden to run the parent
 * logic on a BackgroundExecutor task, so callers return at once.
 */
package de.tellero.carnet.app.vehicle.honk;

import android.content.Context;

import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.BackgroundExecutor;

public final class HonkAndFlashManager_
    extends HonkAndFlashManager
{

    private Context context_;
    /**
     * Only passed on to the UnitSpec factory.
     */
    private Object rootFragment_;

    private HonkAndFlashManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_(context);
    }

    /**
     * Creates a new instance on every call; nothing is cached.
     */
    public static HonkAndFlashManager_ getInstance_(Context context, Object rootFragment) {
        return new HonkAndFlashManager_(context, rootFragment);
    }

    private void init_(Context context) {
        dataSyncManager = DataSyncManager_.getInstance_(context);
        locationManager = LocationManager_.getInstance_(context_);
        unitSpec = UnitSpec_.getInstance_(context_, rootFragment_);
        this.context = context_;
        Injector.INSTANCE.getAppComponent().inject(this);
    }

    @Override
    public final void startHonkAndFlash() {
        // Queued with zero delay; the method returns before the request has run.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public final void execute() {
                try {
                    // Calls the parent implementation explicitly, because calling
                    // startHonkAndFlash() here would re-enter this override and queue another
                    // task.
                    HonkAndFlashManager_.super.startHonkAndFlash();
                } catch (Throwable e) {
                    // Reports any failure through the default uncaught exception handler instead
                    // of leaving it with the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }


        }
        );
    }

    @Override
    public final void startFlash() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public final void execute() {
                try {
                    HonkAndFlashManager_.super.startFlash();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }


        }
        );
    }

}
