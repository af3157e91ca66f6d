// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package olive.text.codec.points;

import codepoints.StandInLetter;

public final class CodePointMixer {

    private CodePointMixer() {
    }

    public static int decode(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
