// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package rowan.text.codec.points.table.source;

import codepoints.StandInLetter;

public final class CodePointGenerator {

    private CodePointGenerator() {
    }

    public static int decode(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
