/*
 * Adapter subclass created through getInstance_, which stores the given context and root object
 * and then fills the inherited locationManager and context fields, so the adapter has both before
 * its first use.
 */
package de.tellero.carnet.app.persnavi.personalization.favorites;

import android.content.Context;

import de.tellero.carnet.app.main.LocationManager_;

public final class FavoriteListAdapter_
    extends FavoriteListAdapter
{

    private android.content.Context context_;
    private Object rootFragment_;

    private FavoriteListAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static FavoriteListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new FavoriteListAdapter_(context, rootFragment);
    }

    private void init_() {
        // A LocationManager_ instance is looked up for the stored context rather than being passed
        // in by the caller.
        locationManager = LocationManager_.getInstance_(context_);
        context = context_;
    }

}
