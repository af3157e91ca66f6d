// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package app.security.checks.jni.bridge;

import codepoints.StandInLetter;

public final class GygzI {

    private GygzI() {
    }

    public static int HTDLmAf(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
