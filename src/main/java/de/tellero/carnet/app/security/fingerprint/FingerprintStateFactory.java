package de.tellero.carnet.app.security.fingerprint;

import android.content.Context;

/**
 * Generated-style holder of the one {@link FingerprintStateManager} of the app (singleton scope):
 * every caller gets the same instance, bound to the application context.
 */
public final class FingerprintStateFactory
    extends FingerprintStateManager
{

    private static FingerprintStateFactory instance_;
    private Context context_;

    private FingerprintStateFactory(Context context) {
        context_ = context;
    }

    public static synchronized FingerprintStateFactory getInstance(Context context) {
        if (instance_ == null) {
            instance_ = new FingerprintStateFactory(context.getApplicationContext());
            instance_.init_();
        }
        return instance_;
    }

    public static FingerprintStateFactory create(Context context) {
        return getInstance(context);
    }

    private void init_() {
        this.context = context_;
    }
}
