/*
 * Each getInstance_ call creates a new adapter and stores the context that onCreateItemView uses
 * to build rows.
 */
package de.tellero.carnet.app.navi;

import android.content.Context;

public final class EditTourIconAdapter_
    extends EditTourIconAdapter
{

    private Context context_;
    private Object rootFragment_;

    private EditTourIconAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        this.context = context;
    }

    public static EditTourIconAdapter_ getInstance_(Context context, Object rootFragment) {
        return new EditTourIconAdapter_(context, rootFragment);
    }

}
