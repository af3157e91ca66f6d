package de.ixmevex.push;

import android.content.Context;
import android.os.Bundle;

/**
 * Receives the push notifications its predicate accepts.
 */
public interface OnPushNotificationReceivedListener {

    /**
     * Called for each push notification the predicate accepts.
     */
    void onPushNotificationReceived(Context context, Bundle bundle);

    /**
     * The predicate choosing the notifications of this listener.
     */
    HandlePushNotificationPredicate getHandlePushNotificationPredicate();
}
