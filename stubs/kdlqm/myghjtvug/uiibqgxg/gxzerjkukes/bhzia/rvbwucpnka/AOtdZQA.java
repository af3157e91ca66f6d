// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package kdlqm.myghjtvug.uiibqgxg.gxzerjkukes.bhzia.rvbwucpnka;

import codepoints.StandInLetter;

public final class AOtdZQA {

    private AOtdZQA() {
    }

    public static int GZR(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
