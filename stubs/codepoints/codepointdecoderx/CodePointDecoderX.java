// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package codepoints.codepointdecoderx;

import codepoints.StandInLetter;

public final class CodePointDecoderX {

    private CodePointDecoderX() {
    }

    public static int decodeCodePoint(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
