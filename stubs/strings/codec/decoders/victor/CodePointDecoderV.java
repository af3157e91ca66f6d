// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package strings.codec.decoders.victor;

import codepoints.StandInLetter;

public final class CodePointDecoderV {

    private CodePointDecoderV() {
    }

    public static int decode(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
