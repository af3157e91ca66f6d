package protect.runtime.natives.strings.bridge.jni;

import app.core.NativeLoader;

import codepoints.StandInLetter;

import protect.runtime.annotations.markers.Keep;

@Keep
public class NativeBridge {
    static {
        // This static block runs before the first call to the method below, so the loader
        // runs before ziIqHaoI is used.
        NativeLoader.initOnce();
    }

    /**
     * Stand-in that decodes nothing (no native library exists): a letter chosen by a hash of the
     * arguments; callers append the returned int as a code point.
     */
    public static int ziIqHaoI(int full_mask, int prefix_mask, int value, int shift) {
        return StandInLetter.letter(full_mask, prefix_mask, value, shift);
    }

}
