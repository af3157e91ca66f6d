package de.tellero.carnet.app.smartwatch.util;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public class ContextBinder extends SecureKeyStore {

    private Context context_;
    private Object rootFragment;

    private ContextBinder(Context context) {
        context_ = context;
        bindContext();
    }

    private ContextBinder(Context context, Object rootFragment) {
        context_ = context;
        this.rootFragment = rootFragment;
        bindContext();
    }

    public static ContextBinder createWithRoot(Context context, Object rootFragment) {
        return new ContextBinder(context, rootFragment);
    }

    public static ContextBinder create(Context context) {
        return new ContextBinder(context);
    }

    public void updateContext(Context context) {
        context_ = context;
        bindContext();
    }

    /**
     * Copies context_ into the inherited context field. Every constructor and updateContext call
     * this, so the two always hold the same context.
     */
    private void bindContext() {
        this.context = context_;
    }
}
