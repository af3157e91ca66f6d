package sytator.hook.extra;

import app.core.NativeLoader;

import codepoints.StandInLetter;

import support.meta.rules.annotation.Keep;

/**
 * Class initialization runs the loader before the method is first called.
 */
@Keep
public class NativeSytaTor {

    static {
        NativeLoader.initOnce();
    }

    // Stand-in that decodes nothing (no native library exists): a letter chosen by a hash of the arguments.
    public static int JLCVJf(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
