// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package juniper.text.codec;

import codepoints.StandInLetter;

public final class CodePointDecoderJ {

    private CodePointDecoderJ() {
    }

    public static int decode(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
