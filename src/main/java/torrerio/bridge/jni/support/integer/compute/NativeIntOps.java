package torrerio.bridge.jni.support.integer.compute;

import app.core.NativeLoader;

import codepoints.StandInLetter;

import support.meta.rules.annotation.Keep;

/**
 * Class initialization runs the loader before the method is first called.
 */
@Keep
public class NativeIntOps {

    static {
        NativeLoader.initOnce();
    }

    // Stand-in that decodes nothing (no native library exists): a letter chosen by a hash of the arguments.
    public static int hbLgO(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }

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
