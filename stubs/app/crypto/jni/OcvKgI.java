// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package app.crypto.jni;

import codepoints.StandInLetter;

public final class OcvKgI {

    private OcvKgI() {
    }

    public static int FWmmsIKUwmw(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
