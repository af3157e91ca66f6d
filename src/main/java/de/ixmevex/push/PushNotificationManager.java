package de.ixmevex.push;

import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands received push notifications to the registered listeners whose predicate accepts them.
 */
public final class PushNotificationManager {

    private static final PushNotificationManager INSTANCE = new PushNotificationManager();

    private final CopyOnWriteArrayList<OnPushNotificationReceivedListener> listeners =
            new CopyOnWriteArrayList<OnPushNotificationReceivedListener>();

    private PushNotificationManager() {
    }

    public static PushNotificationManager getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the listener once; adding it again does nothing.
     */
    public void addPushNotificationListener(OnPushNotificationReceivedListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removePushNotificationListener(OnPushNotificationReceivedListener listener) {
        listeners.remove(listener);
    }

    /**
     * Delivers a received push notification; returns whether any listener handled it.
     */
    public boolean onPushNotificationReceived(Context context, Bundle bundle) {
        boolean handled = false;
        for (OnPushNotificationReceivedListener listener : listeners) {
            HandlePushNotificationPredicate predicate = listener.getHandlePushNotificationPredicate();
            if (predicate == null || predicate.handlesPushNotification(context.getApplicationContext(), bundle)) {
                listener.onPushNotificationReceived(context, bundle);
                handled = true;
            }
        }
        return handled;
    }
}
