/*
 * Binds one native four-int function after forcing NativeLoader's class initialization. decode,
 * decodeCodePoint and codePoint are three names for the same call, each returning the native
 * result unchanged.
 */
package garrolio.link.natives.helper.checks.relay;

import app.core.NativeLoader;

import androidx.annotation.Keep;

@Keep
public class NativeBypassOps {

    static {
        NativeLoader.initOnce();
    }

    public static native int lKzQpNDKR(int a, int b, int c, int d);

    public static int decode(int a, int b, int c, int d) {
        return lKzQpNDKR(a, b, c, d);
    }

    public static int decodeCodePoint(int a, int b, int c, int d) {
        return lKzQpNDKR(a, b, c, d);
    }

    public static int codePoint(int a, int b, int c, int d) {
        return lKzQpNDKR(a, b, c, d);
    }
}
