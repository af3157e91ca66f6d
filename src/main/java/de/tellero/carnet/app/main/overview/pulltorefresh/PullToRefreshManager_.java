/*
 * Keeps one process-wide manager built on the application context. It fills the data-sync, account
 * and analytics managers first, then runs the base init for the rest. Both refresh levels are
 * moved onto BackgroundExecutor, so the main-thread event handler returns at once while the sync
 * and the vehicle request run on another thread.
 */
package de.tellero.carnet.app.main.overview.pulltorefresh;

import android.content.Context;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PullToRefreshManager_
        extends PullToRefreshManager
{

    private Context context_;
    /**
     * Created lazily in getInstance_ without locking; the first caller's context only supplies its
     * application context.
     */
    private static PullToRefreshManager_ instance_;

    private PullToRefreshManager_(Context context) {
        context_ = context;
    }

    public static PullToRefreshManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // A null notifier is current while the instance is built, so no view registration can
            // attach to an outer notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PullToRefreshManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        dataSyncManager = DataSyncManager_.getInstance_(context_);
        accountManager = AccountManagerFactory.getAccountManager(context_);
        analyticsManager = AnalyticsManager_.getInstance_(context_);
        // These fields are set before init() so that injection runs last.
        context = context_;
        init();
    }

    /**
     * Runs the base level-1 refresh as a task with zero delay on the executor's thread, not on the
     * caller's.
     */
    @Override
    final void refreshLevel1() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PullToRefreshManager_.super.refreshLevel1();
                } catch (Throwable e) {
                    // Any throwable, errors included, is handed to the default uncaught-exception
                    // handler instead of ending quietly on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Same background hand-off for level 2, which ends in performRefreshLevel2.
     */
    @Override
    final void refreshLevel2() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PullToRefreshManager_.super.refreshLevel2();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
