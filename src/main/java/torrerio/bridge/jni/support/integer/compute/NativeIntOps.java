/*
 * Binds one native four-int function after forcing NativeLoader's class initialization. decode,
 * decodeCodePoint and codePoint all pass their arguments straight through and return its result.
 */
package torrerio.bridge.jni.support.integer.compute;

import app.core.NativeLoader;

import androidx.annotation.Keep;

@Keep
public class NativeIntOps {

    static {
        NativeLoader.initOnce();
    }

    public static native int hbLgO(int a, int b, int c, int d);

    public static int decode(int a, int b, int c, int d) {
        return hbLgO(a, b, c, d);
    }

    public static int decodeCodePoint(int a, int b, int c, int d) {
        return hbLgO(a, b, c, d);
    }

    public static int codePoint(int a, int b, int c, int d) {
        return hbLgO(a, b, c, d);
    }
}
