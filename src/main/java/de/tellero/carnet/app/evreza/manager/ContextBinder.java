/*
 * Subclass of EvreZaTrustedDeviceManager that keeps a Context, plus an optional root object, then
 * copies the context into the inherited context field and calls injectDependencies. Instances come
 * only from newInstance or newInstanceWithFragment, and setContext rebinds the context and reruns
 * injection.
 */
package de.tellero.carnet.app.evreza.manager;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public class ContextBinder extends EvreZaTrustedDeviceManager {

    private Context appContext;

    private Object rootFragment;

    private ContextBinder(Context appContext) {
        this.appContext = appContext;
        init();
    }

    /**
     * Assigns the inherited field before injecting, so injectDependencies sees the current
     * context.
     */
    private void init() {
        this.context = appContext;
        injectDependencies();
    }

    public void setContext(Context appContext) {
        this.appContext = appContext;
        init();
    }

    public static ContextBinder newInstanceWithFragment(Context context, Object rootFragment) {
        return new ContextBinder(context, rootFragment);
    }

    private ContextBinder(Context appContext, Object rootFragment) {
        this.appContext = appContext;
        this.rootFragment = rootFragment;
        init();
    }

    public static ContextBinder newInstance(Context context) {
        return new ContextBinder(context);
    }
}
