/*
 * Exposes one native four-int function, running NativeLoader's initializer first.
 */
package sytator.hook.extra;

import app.core.NativeLoader;

import androidx.annotation.Keep;

@Keep
public class NativeSytaTor {

    static {
        NativeLoader.initOnce();
    }

    public static native int JLCVJf(int a, int b, int c, int d);
}
