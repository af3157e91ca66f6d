// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package daisy.text.codec.points.table;

import codepoints.StandInLetter;

public final class CodePointEvaluator {

    private CodePointEvaluator() {
    }

    public static int decode(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
