/*
 * Lazy singleton subclass of the manager. The first getInstance_ call creates it from the
 * application context and fills its sync manager; later calls return the same object.
 */
package de.tellero.carnet.app.pref.dataplan;

import android.content.Context;

import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DataPlanManager_
    extends DataPlanManager
{

    private Context context_;
    private static DataPlanManager_ instance_;

    private DataPlanManager_(Context context) {
        context_ = context;
    }

    public static DataPlanManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // No notifier is active while the instance is built, so nothing created here registers
            // with a fragment's view notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new DataPlanManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        dataSyncManager = DataSyncManager_.getInstance_(context_);
    }

}
