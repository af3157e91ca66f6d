/*
 * Exposes one native four-int function; the static block forces NativeLoader's initializer to run
 * before it is called.
 */
package fenrolix.channel.calls.aux;

import app.core.NativeLoader;

import androidx.annotation.Keep;

@Keep
public class NativeFenroLix {

    static {
        NativeLoader.initOnce();
    }

    public static native int JfBINujhE(int a, int b, int c, int d);
}
