/*
 * Supplies one process-wide manager bound to the application context, filling tutorialManager and
 * context before calling init so the stack exists before first use.
 */
package de.tellero.carnet.app.notification;

import android.content.Context;

import de.tellero.carnet.app.tutorial.TutorialManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class InAppNotificationManager_ extends InAppNotificationManager
{

    private Context context_;
    private Object rootFragment_;

    /**
     * Created lazily by the first getInstance_ call and then shared by every caller.
     */
    private static InAppNotificationManager_ instance_;

    private InAppNotificationManager_(Context context) {
        context_ = context;
    }

    private InAppNotificationManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static InAppNotificationManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active view-change notifier is set to null while the instance is built and
            // restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context keeps the shared instance from holding on to an Activity.
            instance_ = new InAppNotificationManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        tutorialManager = TutorialManager_.getInstance_(context_);
        context = context_;
        // Runs last, after the injected fields are assigned.
        init();
    }

}
