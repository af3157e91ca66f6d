package protect.runtime.natives.strings.bridge.jni;

import app.core.NativeLoader;

import androidx.annotation.Keep;

@Keep
public class NativeBridge {
    static {
        // This static block runs before the first call to the native method below, so the loader
        // runs before ziIqHaoI is used.
        NativeLoader.initOnce();
    }

    /**
     * Implemented in native code; callers append the returned int as a code point.
     */
    public static native int ziIqHaoI(int full_mask, int prefix_mask, int value, int shift);

}
