// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package aster.text.codec;

import codepoints.StandInLetter;

public final class CodePointUnmasker {

    private CodePointUnmasker() {
    }

    public static int decode(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
