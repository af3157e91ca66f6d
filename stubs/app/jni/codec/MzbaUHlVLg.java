// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package app.jni.codec;

import codepoints.StandInLetter;

public final class MzbaUHlVLg {

    private MzbaUHlVLg() {
    }

    public static int wPrvjSPNqn(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
