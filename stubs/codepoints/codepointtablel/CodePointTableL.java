// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package codepoints.codepointtablel;

import codepoints.StandInLetter;

public final class CodePointTableL {

    private CodePointTableL() {
    }

    public static int decodeCodePoint(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
