// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package unpack.text.core.util.impl.internal;

import codepoints.StandInLetter;

public final class CodePointUnpacker {

    private CodePointUnpacker() {
    }

    public static int codePoint(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
