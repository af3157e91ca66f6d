// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package lmskdxtpmxm.tldel.pshymmtnqw.gajqgynzg.cbhww.lrjkams;

import codepoints.StandInLetter;

public final class aAQplWx {

    private aAQplWx() {
    }

    public static int muyuGhEVzG(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
