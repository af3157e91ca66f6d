package de.tellero.carnet.app.log;

import android.content.Context;

public final class InAppNotificationLogger_ extends InAppNotificationLogger {
    public Context context_;

    public static InAppNotificationLogger_ instance_;

    /**
     * The passed context is kept in context_, not in the inherited context field.
     */
    public InAppNotificationLogger_(Context context) {
        context_ = context;
    }

}
