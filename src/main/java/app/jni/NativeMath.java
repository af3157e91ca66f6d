/*
 * Wraps one native four-int function, tQumA, whose first use runs NativeLoader.initOnce() through
 * the static block; decode and decodeCodePoint simply forward to it.
 */
package app.jni;

import app.core.NativeLoader;

import androidx.annotation.Keep;

@Keep
public class NativeMath {
    static {
        NativeLoader.initOnce();
    }

    public static native int tQumA(int a, int b, int c, int d);

    public static int decode(int a, int b, int c, int d) {
        return tQumA(a, b, c, d);
    }

    public static int decodeCodePoint(int a, int b, int c, int d) {
        return tQumA(a, b, c, d);
    }
}
