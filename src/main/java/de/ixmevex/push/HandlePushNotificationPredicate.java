package de.ixmevex.push;

import android.content.Context;
import android.os.Bundle;

/**
 * Decides whether a listener handles a received push notification.
 */
public interface HandlePushNotificationPredicate {
    boolean handlesPushNotification(Context appContext, Bundle pushMessageBundle);
}
