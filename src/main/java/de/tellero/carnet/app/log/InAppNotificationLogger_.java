package de.tellero.carnet.app.log;

import android.content.Context;

public final class InAppNotificationLogger_ extends InAppNotificationLogger {
    public Context context_;

    public static InAppNotificationLogger_ instance_;

    /**
     * The passed context is kept in context_ and in the inherited context field that onEvent reads.
     */
    public InAppNotificationLogger_(Context context) {
        context_ = context;
        this.context = context;
    }

}
