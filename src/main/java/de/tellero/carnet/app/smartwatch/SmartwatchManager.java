/*
 * Keeps one process-wide SmartwatchActionHandler whose collaborators are the app's other managers.
 * getInstance builds it from the application context, then initManagers fills the inherited
 * manager fields and calls start. The five overridden action methods, sendActionFinishedError,
 * sendActionFinished, handleLoadMapForLpp, sendPublicKey and sendVehicleStatus, each only queue
 * the superclass version as a BackgroundExecutor task, so the caller returns at once and the work
 * runs on a background thread. A failure in such a task goes to the default uncaught exception
 * handler rather than being swallowed by the catch.
 */
package de.tellero.carnet.app.smartwatch;

import android.content.Context;

import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.combustion.AuxHeatingManagerFactory;
import de.tellero.carnet.app.electric.ElectricVehicleManager_;
import de.tellero.carnet.app.main.overview.pulltorefresh.PullToRefreshManager_;
import de.tellero.carnet.app.root.RootManager_;
import de.tellero.carnet.app.smartwatch.androidWear.AndroidWearSmartwatchConnector_;
import de.tellero.carnet.app.smartwatch.model.LoadMapForLppActionData;
import de.tellero.carnet.app.smartwatch.util.ComponentBinder;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.vehicle.honk.HonkAndFlashManager_;
import de.tellero.carnet.app.vehicle.lock.LockUnlockManager_;

import androidx.annotation.Keep;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Keep
public class SmartwatchManager
	extends SmartwatchActionHandler
{

	/**
	 * Created lazily by getInstance and kept afterwards; nothing in this class clears it.
	 */
	private static SmartwatchManager instance;

	/**
	 * Handed to the LockUnlockManager, HonkAndFlashManager and UnitSpec lookups and to
	 * ComponentBinder in initManagers; only the two-argument constructor sets it.
	 */
	private Object rootFragment;

	private Context appContext;

	/**
	 * Private helpers like this give the anonymous tasks a way to reach the superclass
	 * implementation; this one runs SmartwatchActionHandler.sendActionFinishedError.
	 */
	private void callSuperUpdateStatus(Long requestId) {
		super.sendActionFinishedError(requestId);
	}

	@Override
	public void sendActionFinishedError(final Long requestId) {
		// Queued with zero delay; catching Throwable also routes Errors to the default uncaught
		// exception handler, which on Android normally ends the process.
		BackgroundExecutor.execute(new BackgroundExecutor.Task(new StringBuilder().toString().intern() , 0, new StringBuilder().toString().intern()) {
			@Override
			public void execute() {
				try {
					callSuperUpdateStatus(requestId);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		}
		);
	}

	private void callSuperLoadMapForLpp(long checkId, LoadMapForLppActionData data) {
		super.handleLoadMapForLpp(checkId, data);
	}

	/**
	 * Stores the application context, so the singleton never holds the caller's Activity. The
	 * current OnViewChangedNotifier is swapped for null while the managers are created and
	 * restored afterwards, so nothing built inside initManagers registers on the caller's
	 * notifier.
	 */
	public static SmartwatchManager getInstance(Context context) {
		if (instance == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			instance = new SmartwatchManager(context.getApplicationContext());
			instance.initManagers();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance;
	}

	@Override
	public void sendActionFinished(final Long requestId) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task(new StringBuilder().toString().intern() , 0, new StringBuilder().toString().intern()) {
			@Override
			public void execute() {
				try {
					callSuperRefreshStatus(requestId);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		}
		);
	}

	/**
	 * Every inherited collaborator field and context are filled before start() runs, so start is
	 * only reached once all of them are assigned; rootFragment is passed as the constructor left
	 * it.
	 */
	private void initManagers() {
		sessionManager = AccountManagerFactory.getAccountManager(appContext);
		electricVehicleManager = ElectricVehicleManager_.getInstance_(appContext);
		lockUnlockManager = LockUnlockManager_.getInstance_(appContext, rootFragment);
		auxHeatingManager = AuxHeatingManagerFactory.getInstance(appContext);
		honkAndFlashManager = HonkAndFlashManager_.getInstance_(appContext, rootFragment);
		pullToRefreshManager = PullToRefreshManager_.getInstance_(appContext);
		dataSyncManager = DataSyncManager_.getInstance_(appContext);
		smartwatchConnector = AndroidWearSmartwatchConnector_.getInstance_(appContext);
		spinCrypto = ComponentBinder.createWithRoot(appContext, rootFragment);
		unitSpec = UnitSpec_.getInstance_(appContext, rootFragment);
		rootDetector = RootManager_.getInstance_(appContext);
		context = appContext;
		start();
	}

	private SmartwatchManager(Context context) {
		appContext = context;
	}

	private void callSuperRefreshStatus(Long requestId) {
		super.sendActionFinished(requestId);
	}

	/**
	 * Runs SmartwatchActionHandler.sendPublicKey for the task queued in sendPublicKey.
	 */
	private void callSuperHonkAndFlash(long checkId) {
		super.sendPublicKey(checkId);
	}

	@Override
	public void handleLoadMapForLpp(final long checkId, final LoadMapForLppActionData data) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task(new StringBuilder().toString().intern() , 0, new StringBuilder().toString().intern()) {
			@Override
			public void execute() {
				try {
					callSuperLoadMapForLpp(checkId, data);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		}
		);
	}

	@Override
	public void sendPublicKey(final long checkId) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task(new StringBuilder().toString().intern() , 0, new StringBuilder().toString().intern()) {
			@Override
			public void execute() {
				try {
					callSuperHonkAndFlash(checkId);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		}
		);
	}

	@Override
	public void sendVehicleStatus(final long carnetIdentifier) {
		// The task hands carnetIdentifier unchanged to the superclass sendVehicleStatus through
		// callSuperLockVehicle.
		BackgroundExecutor.execute(new BackgroundExecutor.Task(new StringBuilder().toString().intern() , 0, new StringBuilder().toString().intern()) {
			@Override
			public void execute() {
				try {
					callSuperLockVehicle(carnetIdentifier);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		}
		);
	}

	private SmartwatchManager(Context context, Object rootFragment) {
		appContext = context;
		this.rootFragment = rootFragment;
	}

	private void callSuperLockVehicle(long checkId) {
		super.sendVehicleStatus(checkId);
	}

}
