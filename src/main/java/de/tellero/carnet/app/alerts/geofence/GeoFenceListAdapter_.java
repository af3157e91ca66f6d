/*
 * Subclass created through getInstance_, which copies the given context into the adapter's
 * inherited context field.
 */
package de.tellero.carnet.app.alerts.geofence;

import android.content.Context;

public final class GeoFenceListAdapter_ extends GeoFenceListAdapter {

    private Context context_;
    private Object rootFragment_;

    private GeoFenceListAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static GeoFenceListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new GeoFenceListAdapter_(context, rootFragment);
    }

    /**
     * Runs from the constructor, so context is set before any getView call builds a row.
     */
    private void init_() {
        context = context_;
    }

}
