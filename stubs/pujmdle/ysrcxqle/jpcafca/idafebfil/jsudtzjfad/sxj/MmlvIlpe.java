// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package pujmdle.ysrcxqle.jpcafca.idafebfil.jsudtzjfad.sxj;

import codepoints.StandInLetter;

public final class MmlvIlpe {

    private MmlvIlpe() {
    }

    public static int OjJlgb(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
