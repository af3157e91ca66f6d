package app.core;

import android.content.Context;

/**
 * Supplies the key stored with a loaded library. The context is shared by all providers and is set
 * once by NativeLoader.
 */
public abstract class KeyProviderBase {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        KeyProviderBase.context = context;
    }

    public abstract byte[] loadKey();
}
