// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package zinnia.text.codec.points.table.source;

import codepoints.StandInLetter;

public final class CodePointScrambler {

    private CodePointScrambler() {
    }

    public static int decode(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
