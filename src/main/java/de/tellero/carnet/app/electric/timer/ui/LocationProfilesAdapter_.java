/*
 * Adapter subclass created through getInstance_, which sets the parent's context field so getView
 * can build rows, and keeps the given fragment reference.
 */
package de.tellero.carnet.app.electric.timer.ui;

import android.content.Context;

public final class LocationProfilesAdapter_ extends LocationProfilesAdapter {
    private Object rootFragment_;
    private Context context_;

    private LocationProfilesAdapter_(Context context, Object rootFragment) {
        this.context_ = context;
        this.rootFragment_ = rootFragment;
        this.context = context;
    }

    public static LocationProfilesAdapter_ getInstance_(Context context, Object rootFragment) {
        return new LocationProfilesAdapter_(context, rootFragment);
    }
}
