// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package units.text.core.util.impl.internal;

import codepoints.StandInLetter;

public final class CodePointDecoderU {

    private CodePointDecoderU() {
    }

    public static int codePoint(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
