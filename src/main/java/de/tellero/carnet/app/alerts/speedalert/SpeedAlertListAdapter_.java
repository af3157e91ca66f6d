/*
 * Supplies the adapter's context: getInstance_ builds a new instance on every call, and init_
 * copies the given context into the parent's field; the root fragment is only stored.
 */
package de.tellero.carnet.app.alerts.speedalert;

import android.content.Context;

public final class SpeedAlertListAdapter_ extends SpeedAlertListAdapter {
    private Context context_;
    private Object rootFragment_;

    private SpeedAlertListAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static SpeedAlertListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new SpeedAlertListAdapter_(context, rootFragment);
    }

    private void init_() {
        context = context_;

    }

}
