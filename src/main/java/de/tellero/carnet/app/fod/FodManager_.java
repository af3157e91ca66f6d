/*
 * Supplies a single shared FodManager for the process. getInstance_ creates it on the first call
 * using the application context. It then sets appPreferences and dialogManager and calls init.
 * Later calls return the same instance, whatever context they pass.
 */
package de.tellero.carnet.app.fod;

import android.content.Context;

import de.tellero.carnet.app.main.DialogManager_;
import de.tellero.carnet.app.pref.AppPreferences_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class FodManager_
    extends FodManager
{

    private Context context_;
    private Object rootFragment_;
    private static FodManager_ instance_;

    // This is how we mimic @AfterInject behaviour.
    private void init_() {
        this.appPreferences = new AppPreferences_(context_);
        this.dialogManager = DialogManager_.getInstance_(context_);
        // Runs only after both fields above are assigned, so init can use them.
        this.init();
    }

    private FodManager_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
    }

    private FodManager_(Context context) {
        super();
        context_ = context;
    }

    public static FodManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clears the current view notifier during construction so that nothing created here
            // registers with a view's notifier; the saved one is restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored instead of the caller's context, because the
            // singleton outlives any single screen.
            instance_ = new FodManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

}
