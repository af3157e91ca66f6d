/*
 * Each static factory builds a fresh FingerprintManager on the given context. init_ fills the
 * inherited preferences, the shared process-wide state manager and the context before the instance
 * is returned, so the manager is ready to use. All four factory methods give the same result.
 */
package de.tellero.carnet.app.security.fingerprint;

import android.content.Context;

import de.tellero.carnet.app.pref.AppPreferences_;

/**
 * Generated-style subclass of {@link FingerprintManager}: a new instance per caller, wired to the
 * caller's context (an activity, so the after-login question can be shown).
 */
public final class FingerprintManagerProvider
    extends FingerprintManager
{

    private Context context_;
    private Object rootFragment_;

    private FingerprintManagerProvider(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        // init_ runs in the constructor, so no caller ever sees the inherited fields still null.
        init_();
    }

    public static FingerprintManagerProvider getInstance(Context context, Object rootFragment) {
        return new FingerprintManagerProvider(context, rootFragment);
    }

    public static FingerprintManagerProvider create(Context context, Object rootFragment) {
        return getInstance(context, rootFragment);
    }

    public static FingerprintManagerProvider createManager(Context context, Object rootFragment) {
        return getInstance(context, rootFragment);
    }

    public static FingerprintManagerProvider provide(Context context, Object rootFragment) {
        return getInstance(context, rootFragment);
    }

    private void init_() {
        appPreferences = new AppPreferences_(context_);
        // The same state manager for every instance, so lock and lockout state recorded through
        // one manager is seen by all the others.
        fingerprintStateManager = FingerprintStateFactory.getInstance(context_);
        // Unlike the state manager, which holds the application context, this keeps the caller's
        // own context.
        this.context = context_;
    }
}
