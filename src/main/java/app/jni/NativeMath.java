package app.jni;

import app.loader.NativeLoader;

import annotations.runtime.core.util.Keep;

@Keep
public class NativeMath {
    static {
        // Runs once when the class initializes, so the native library is loaded before tQumA is
        // first called.
        NativeLoader.initOnce();
    }

    public static native int tQumA(int a, int b, int c, int d);
}
