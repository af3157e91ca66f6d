/*
 * Shared success-notification manager whose three operations always run on the UI thread. Each
 * override wraps the base implementation in a Runnable posted through UiThreadExecutor, so callers
 * on any thread may use them. The queue check is delayed by 500 ms, while showing and hiding run
 * with no delay. The instance is bound to the application context.
 */
package de.tellero.carnet.app.notification;

import android.content.Context;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SuccessNotificationManager_ extends SuccessNotificationManager
{

    private Context context_;

    private static SuccessNotificationManager_ instance_;

    private SuccessNotificationManager_(Context context) {
        context_ = context;
    }

    public static SuccessNotificationManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context keeps the shared instance from holding on to an Activity.
            instance_ = new SuccessNotificationManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }

    @Override
    public final void showSuccessNotification(final int successNotificationTextId) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public final void run() {
                // The qualified super call reaches the base implementation, not this override, so
                // the task is not posted again.
                SuccessNotificationManager_.super.showSuccessNotification(successNotificationTextId);
            }
        }, 0L);
    }

    @Override
    public final void hideNotification() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public final void run() {
                SuccessNotificationManager_.super.hideNotification();
            }
        }, 0L);
    }

    @Override
    public final void checkIfSuccessNotificationQueueIsEmpty() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public final void run() {
                // Runs 500 milliseconds after posting instead of immediately.
                SuccessNotificationManager_.super.checkIfSuccessNotificationQueueIsEmpty();
            }
        }, 500L);
    }

}
