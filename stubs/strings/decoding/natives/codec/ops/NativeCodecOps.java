// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package strings.decoding.natives.codec.ops;

import codepoints.StandInLetter;

public final class NativeCodecOps {

    private NativeCodecOps() {
    }

    public static int decode(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
