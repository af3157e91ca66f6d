// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package mapping.text.core.util.impl;

import codepoints.StandInLetter;

public final class CodePointDecoderM {

    private CodePointDecoderM() {
    }

    public static int codePoint(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
