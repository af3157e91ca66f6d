// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package codec.text.core;

import codepoints.StandInLetter;

public final class NativeCodec {

    private NativeCodec() {
    }

    public static int codePoint(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
