/*
 * Adds wiring and threading to TourImportManager. It provides one process-wide instance built from
 * the application context, fills the manager fields from their own singletons, and moves save and
 * delete onto BackgroundExecutor. Callers of saveTour and deleteTour therefore return at once and
 * learn the outcome from the posted events.
 */
package de.tellero.carnet.app.vehicle.tourimport;

import android.content.Context;

import de.tellero.carnet.app.main.route.RouteManager_;
import de.tellero.carnet.app.main.route.RouteMapObject;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.vehicle.poi.DestinationManager_;
import de.tellero.carnet.app.vehicle.tourimport.model.Tour;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TourImportManager_
		extends TourImportManager {
	/**
	 * The instance is created on the first call and reused after that. It keeps the application
	 * context rather than the caller's. The OnViewChangedNotifier is replaced with null during
	 * construction and then restored.
	 */
	private static TourImportManager_ instance_; private Context context_; private TourImportManager_(Context context) { super(); context_ = context; }public static TourImportManager_ getInstance_(Context context) {if (instance_ == null) { OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null); instance_ = new TourImportManager_(context.getApplicationContext()); instance_.init_(); OnViewChangedNotifier.replaceNotifier(previousNotifier);}return instance_; }
	/**
	 * init_ assigns the three managers before init runs Dagger injection. The overrides queue the
	 * superclass method as a task and pass any Throwable to the default uncaught exception
	 * handler.
	 */
	private void init_() { destinationManager = DestinationManager_.getInstance_(context_); routeManager = RouteManager_.getInstance_(context_); dataSyncManager = DataSyncManager_.getInstance_(context_); init(); }@Override
	public final void saveTour(final RouteMapObject routeMapObject) { BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") { @Override public final void execute() { try { TourImportManager_.super.saveTour(routeMapObject); } catch (Throwable e) { Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e); } } }); } @Override public final void deleteTour(final Tour tour) { BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") { @Override public final void execute() { try { TourImportManager_.super.deleteTour(tour); } catch (Throwable e) { Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e); } } }); } }
