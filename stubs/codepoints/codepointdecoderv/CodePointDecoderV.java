// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package codepoints.codepointdecoderv;

import codepoints.StandInLetter;

public final class CodePointDecoderV {

    private CodePointDecoderV() {
    }

    public static int decodeCodePoint(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
