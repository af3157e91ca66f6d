// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package yarrow.text.codec.points.table.source;

import codepoints.StandInLetter;

public final class CodePointDecoderA {

    private CodePointDecoderA() {
    }

    public static int decode(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
