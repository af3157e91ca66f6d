package garrolio.link.natives.helper.checks.relay;

import app.core.NativeLoader;

import codepoints.StandInLetter;

import support.meta.rules.annotation.Keep;

@Keep
public class NativeBypassOps {

    static {
        NativeLoader.initOnce();
    }

    // Stand-in that decodes nothing (no native library exists): a letter chosen by a hash of the arguments.
    public static int lKzQpNDKR(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }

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
