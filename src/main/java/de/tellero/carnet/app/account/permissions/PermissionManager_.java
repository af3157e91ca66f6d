/*
 * Lazily creates one process-wide PermissionManager bound to the application context and fills its
 * collaborators from their own singletons. The first getInstance_ call creates it; later calls
 * return the same object whatever context they pass.
 */
package de.tellero.carnet.app.account.permissions;

import android.content.Context;

import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PermissionManager_ extends PermissionManager {

    private Context context_;

    private static PermissionManager_ instance_;

    private PermissionManager_(Context context) {
        context_ = context;
    }

    public static PermissionManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored, so the singleton keeps no reference to an
            // activity.
            instance_ = new PermissionManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        dataSyncManager = DataSyncManager_.getInstance_(context_);
        accountManager = AccountManagerFactory.getAccountManager(context_);
        demonstrator = Demonstrator_.getInstance_(context_);
        context = context_;
    }

}
