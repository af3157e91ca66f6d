/*
 * Generated factory that builds the adapter and sets its inherited context field; every
 * getInstance_ call returns a new instance.
 */
package de.tellero.carnet.app.persnavi.personalization.destinations;

import android.content.Context;

public final class DestinationListAdapter_
    extends DestinationListAdapter
{

    private Context context_;
    private Object rootFragment_;

    private DestinationListAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        // Fills the parent's package-private context, which getView needs to build rows.
        this.context = context;
    }

    public static DestinationListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new DestinationListAdapter_(context, rootFragment);
    }

}
