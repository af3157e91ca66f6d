package app.jni;

import app.core.NativeLoader;

import annotations.runtime.core.util.Keep;

import codepoints.StandInLetter;

@Keep
public class NativeMath {
    static {
        // Runs once when the class initializes, so the loader has run before tQumA is first
        // called.
        NativeLoader.initOnce();
    }

    // Stand-in that decodes nothing (no native library exists): a letter chosen by a hash of the arguments.
    public static int tQumA(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }

    public static int decode(int a, int b, int c, int d) {
        return tQumA(a, b, c, d);
    }

    public static int decodeCodePoint(int a, int b, int c, int d) {
        return tQumA(a, b, c, d);
    }
}
