/*
 * Extends SecureElementDAO with a constructor that keeps the given Context and root fragment
 * object in private fields.
 */
package de.tellero.carnet.app.evreza.persistence;

import android.content.Context;

public final class SecureElementDAO_
    extends SecureElementDAO
{

    private Context context_;
    private Object rootFragment_;

    public SecureElementDAO_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

}
