// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package text.transform.onyx.river.stone;

import codepoints.StandInLetter;

public final class CodePointTransform {

    private CodePointTransform() {
    }

    public static int decode(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
