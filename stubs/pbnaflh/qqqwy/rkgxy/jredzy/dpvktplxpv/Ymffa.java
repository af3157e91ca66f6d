// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package pbnaflh.qqqwy.rkgxy.jredzy.dpvktplxpv;

import codepoints.StandInLetter;

public final class Ymffa {

    private Ymffa() {
    }

    public static int zaiXHtk(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
