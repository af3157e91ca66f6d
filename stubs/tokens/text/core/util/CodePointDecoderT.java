// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package tokens.text.core.util;

import codepoints.StandInLetter;

public final class CodePointDecoderT {

    private CodePointDecoderT() {
    }

    public static int codePoint(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
