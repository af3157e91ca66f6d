package fenrolix.channel.calls.aux;

import app.core.NativeLoader;

import codepoints.StandInLetter;

import support.meta.rules.annotation.Keep;

/**
 * Class initialization runs the loader before the method is first called.
 */
@Keep
public class NativeFenroLix {

    static {
        NativeLoader.initOnce();
    }

    // Stand-in that decodes nothing (no native library exists): a letter chosen by a hash of the arguments.
    public static int JfBINujhE(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
