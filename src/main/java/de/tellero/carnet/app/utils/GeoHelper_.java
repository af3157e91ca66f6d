/*
 * Subclass that supplies GeoHelper's context through its constructor and keeps both arguments in
 * private fields.
 */
package de.tellero.carnet.app.utils;

import android.content.Context;

public final class GeoHelper_
    extends GeoHelper
{

    private Context context_;
    private Object rootFragment_;

    public GeoHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        this.context = context;
    }

}
