package com.welrotec.tsh.provisioningclient.session;

import android.content.Context;
import android.os.Handler;

import com.welrotec.tsh.provisioningclient.notification.Notification;
import com.welrotec.tsh.provisioningclient.notification.ProgressState;
import com.welrotec.tsh.provisioningclient.notification.UserNotification;

/**
 * This class takes the task of dispatching the different types of events: progress and end.
 * The events are posted to the main thread through an Android Handler.
 */
public final class NotificationDispatcher {

    private Context context;

    private Notification notification;
    private UserNotification userNotification;

    /**
     * Without a context, both notify methods post nothing.
     */
    public NotificationDispatcher() {
        super();
    }

    /**
     * @param context Current context in the application
     */
    public NotificationDispatcher(Context context) {
        this.context = context;
    }

    /**
     * Notifies progress events to the configured UserNotification listener on the main thread
     */
    public final void notifyProgress2(final int percentage, final ProgressState state) {
        // The event is dropped without notice if the listener, state or context is null.
        if (userNotification != null && state != null && context != null) {
            // A new Handler bound to the main looper is made for each call.
            new Handler(context.getMainLooper()).post(
                    new Runnable() {
                        @Override
                        public final void run() {
                            // The listener is read when the runnable runs, not when it is posted.
                            getUserNotification().notifyProgress(percentage, state);
                        }
                    });
        }
    }

    /**
     * Notifies end event to the configured Notification listener on the main thread
     */
    public final void notifyEnd2(final int result) {
        // The end event is dropped if no Notification listener or context is set.
        if (notification != null && context != null) {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    getNotification().notifyEnd(result);
                }
            });
        }
    }

    public final UserNotification getUserNotification() {
        return userNotification;
    }

    public final void setUserNotification(UserNotification userNotification) {
        this.userNotification = userNotification;
    }

    public final Notification getNotification() {
        return notification;
    }

    public final void setNotification(Notification notification) {
        this.notification = notification;
    }
}
