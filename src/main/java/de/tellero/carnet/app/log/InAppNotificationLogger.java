/*
 * Dumps each InAppNotification event it receives from EventBus using the context field, which must
 * be set beforehand.
 */
package de.tellero.carnet.app.log;

import android.content.Context;

import de.tellero.carnet.app.notification.event.InAppNotification;

import org.greenrobot.eventbus.Subscribe;

public class InAppNotificationLogger {
    public Context context;

    @Subscribe
    public void onEvent(InAppNotification notification) {
        notification.dump(context);
    }
}
