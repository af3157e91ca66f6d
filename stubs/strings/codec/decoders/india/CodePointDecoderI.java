// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package strings.codec.decoders.india;

import codepoints.StandInLetter;

public final class CodePointDecoderI {

    private CodePointDecoderI() {
    }

    public static int decode(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
