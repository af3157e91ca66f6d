// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package app.nativebridge2;

import codepoints.StandInLetter;

public final class ULKaALB {

    private ULKaALB() {
    }

    public static int PpLC(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
