// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package strings.decoding.secondary;

import codepoints.StandInLetter;

public final class CodePointDecoderK {

    private CodePointDecoderK() {
    }

    public static int decode(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
