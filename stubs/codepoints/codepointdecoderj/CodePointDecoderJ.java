// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package codepoints.codepointdecoderj;

import codepoints.StandInLetter;

public final class CodePointDecoderJ {

    private CodePointDecoderJ() {
    }

    public static int decodeCodePoint(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
