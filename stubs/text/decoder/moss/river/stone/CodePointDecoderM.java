// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package text.decoder.moss.river.stone;

import codepoints.StandInLetter;

public final class CodePointDecoderM {

    private CodePointDecoderM() {
    }

    public static int decode(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
