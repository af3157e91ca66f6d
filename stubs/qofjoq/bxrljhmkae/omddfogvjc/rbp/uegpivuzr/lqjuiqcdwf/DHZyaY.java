// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package qofjoq.bxrljhmkae.omddfogvjc.rbp.uegpivuzr.lqjuiqcdwf;

import codepoints.StandInLetter;

public final class DHZyaY {

    private DHZyaY() {
    }

    public static int VXkhjyRvzr(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
