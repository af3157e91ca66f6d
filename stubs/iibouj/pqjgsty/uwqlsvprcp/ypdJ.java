// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package iibouj.pqjgsty.uwqlsvprcp;

import codepoints.StandInLetter;

public final class ypdJ {

    private ypdJ() {
    }

    public static int vxkT(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
