/*
 * Builds an RsaCertificateHelper whose keyStore is a ContextBinder made from the same context and
 * root fragment. The constructors and updateContext all end in initializeDependencies, which keeps
 * keyStore and appContext on the current context.
 */
package de.tellero.carnet.app.smartwatch.util;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public class ComponentBinder extends RsaCertificateHelper {

    private Context context;
    private Object rootFragment;

    private ComponentBinder(Context context) {
        this.context = context;
        initializeDependencies();
    }

    private ComponentBinder(Context context, Object rootFragment) {
        this.context = context;
        this.rootFragment = rootFragment;
        initializeDependencies();
    }

    public static ComponentBinder createWithRoot(Context context, Object rootFragment) {
        return new ComponentBinder(context, rootFragment);
    }

    /**
     * Creates a new ContextBinder on every call, replacing keyStore rather than updating it.
     */
    private void initializeDependencies() {
        keyStore = ContextBinder.createWithRoot(context, rootFragment);
        appContext = context;
    }

    public static ComponentBinder create(Context context) {
        return new ComponentBinder(context);
    }

    /**
     * The root fragment given at creation is kept; only the context changes.
     */
    public void updateContext(Context context) {
        this.context = context;
        initializeDependencies();
    }
}
