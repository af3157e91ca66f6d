/*
 * Holds one process-wide DialogManager bound to the application context, and on first use sets its
 * lifecycle manager and registers it as a lifecycle listener.
 */
package de.tellero.carnet.app.main;

import android.content.Context;

import de.tellero.carnet.app.base.AppLifecycleManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class DialogManager_ extends DialogManager {

    private Context context_;
    private Object rootFragment_;

    private DialogManager_(Context context) {
        context_ = context;
    }

    private DialogManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    private static DialogManager_ instance_;

    public static DialogManager_ getInstance_(Context context) {
        // The instance is created on the first call only; later calls ignore their context
        // argument and return the same object.
        if (instance_ == null) {
            // No view notifier is current while the singleton initializes, so nothing it creates
            // registers a view listener; the previous notifier is restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new DialogManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Must be assigned before init(), because init registers this object with it.
        appLifecycleManager = AppLifecycleManager_.getInstance_(context_);
        init();
    }

}
