// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package tulip.text.codec.points.table.source;

import codepoints.StandInLetter;

public final class CodePointCalculator {

    private CodePointCalculator() {
    }

    public static int decode(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
