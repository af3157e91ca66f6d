/*
 * Extends TeeDAO with a constructor that keeps the given Context and root fragment object in
 * private fields.
 */
package de.tellero.carnet.app.evreza.persistence;

import android.content.Context;

public final class TeeDAO_
    extends TeeDAO
{

    private Context context_;
    private Object rootFragment_;

    public TeeDAO_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

}
