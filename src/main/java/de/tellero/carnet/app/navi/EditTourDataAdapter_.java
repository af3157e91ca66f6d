/*
 * Factory for EditTourDataAdapter that creates a new adapter on each call and gives it the context
 * that onCreateItemView uses to build rows.
 */
package de.tellero.carnet.app.navi;

import android.content.Context;

public final class EditTourDataAdapter_
    extends EditTourDataAdapter {

    private Context context_;
    private Object rootFragment_;

    private EditTourDataAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        this.context = context_;
    }

    public static EditTourDataAdapter_ getInstance_(Context context, Object rootFragment) {
        return new EditTourDataAdapter_(context, rootFragment);
    }

}
