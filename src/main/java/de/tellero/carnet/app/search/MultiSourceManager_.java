/*
 * Wires MultiSourceManager's collaborators and changes how its methods run. Each search runs on a
 * background executor, and result publishing is posted to the UI thread. The inherited search
 * methods call updateCombinedList, which calls the overridden fireSearchResultsUpdated. So results
 * computed in the background always reach the listener on the UI thread.
 */
package de.tellero.carnet.app.search;

import android.content.Context;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.commuter.CalendarAppointmentManager_;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.pref.SearchHistoryPreference_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.ContactsFinder_;
import de.tellero.carnet.app.vehicle.poi.DestinationHistorySearchEngine_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MultiSourceManager_
		extends MultiSourceManager {
	private Context context_;
	private Object rootFragment_;

	/**
	 * Collaborators are wired in the constructor, so an instance is ready as soon as getInstance_
	 * returns.
	 */
	private MultiSourceManager_(Context context) {
		context_ = context;
		rootFragment_ = null;
		init_();
	}

	/**
	 * Returns a new manager on every call. Each caller has its own cached results and listener,
	 * while some collaborators are shared singletons.
	 */
	public static MultiSourceManager_ getInstance_(Context context) {
		return new MultiSourceManager_(context);
	}

	private void init_() {
		calendarAppointmentManager = CalendarAppointmentManager_.getInstance_(context_);
		accountManager = AccountManagerFactory.getAccountManager(context_);
		historyPreference = SearchHistoryPreference_.getInstance_(context_, rootFragment_);
		personalizationManager = PersonalizationManager_.getInstance_(context_);
		// lazily create the shared destination history engine
		if (DestinationHistorySearchEngine_.instance_ == null) {
			// The notifier is detached while the shared engine is created and restored afterwards,
			// so creating it does not register view-change callbacks.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			DestinationHistorySearchEngine_ engine = new DestinationHistorySearchEngine_(context_.getApplicationContext());
			DestinationHistorySearchEngine_.instance_ = engine;
			// The engine gets its sync manager from its own application context, not from this
			// manager's context.
			engine.dataSyncManager = DataSyncManager_.getInstance_(engine.context_);
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		destinationHistory = DestinationHistorySearchEngine_.instance_;
		contactsFinder = ContactsFinder_.getInstance_(context_);
		// Dagger injection runs last and supplies googlePlacesService, which autocomplete searches
		// need.
		Injector.INSTANCE.getAppComponent().inject(this);

	}

	@Override
	final void fireSearchResultsUpdated(final CombinedSearchResults newlist) {
		// Posts the parent's publishing step to the UI thread with no delay, whatever thread
		// produced the results.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				MultiSourceManager_.super.fireSearchResultsUpdated(newlist);
			}
		}

				, 0L);
	}

	@Override
	public final void searchFavoritePois(final String searchTerm) {
		// Runs the parent search off the caller's thread and returns at once. Results arrive later
		// through the listener.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					MultiSourceManager_.super.searchFavoritePois(searchTerm);
				} catch (Throwable e) {
					// Any failure, including runtime exceptions, is passed to the default
					// uncaught-exception handler instead of disappearing inside the executor.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public final void searchFavoriteTours(final String searchTerm) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					MultiSourceManager_.super.searchFavoriteTours(searchTerm);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public final void searchGoogleAutocompletePredictions(final String searchTerm) {
		// Unlike the other tasks, this one carries an id, which BackgroundExecutor can use to
		// address these tasks as a group.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("BACKGROUND_TASK_GOOGLE_PLACES", 0L, "") {
			@Override
			public void execute() {
				try {
					MultiSourceManager_.super.searchGoogleAutocompletePredictions(searchTerm);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public final void searchAppointments(final String searchTerm) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					MultiSourceManager_.super.searchAppointments(searchTerm);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public final void searchContacts(final Context context, final String searchTerm) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					MultiSourceManager_.super.searchContacts(context, searchTerm);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

}
