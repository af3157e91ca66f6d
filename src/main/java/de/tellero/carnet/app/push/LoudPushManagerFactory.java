package de.tellero.carnet.app.push;

import android.content.Context;

/**
 * Creates the manager that shows loud pushes. The root fragment of the calling bean is not needed:
 * notifications are shown with the application context.
 */
public final class LoudPushManagerFactory {

    private LoudPushManagerFactory() {
    }

    public static LoudPushNotificationManager createLoudPushManager(Context context, Object rootFragment) {
        return new LoudPushNotificationManager(context.getApplicationContext());
    }
}
