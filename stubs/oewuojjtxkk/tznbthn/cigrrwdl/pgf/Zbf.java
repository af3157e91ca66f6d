// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package oewuojjtxkk.tznbthn.cigrrwdl.pgf;

import codepoints.StandInLetter;

public final class Zbf {

    private Zbf() {
    }

    public static int cltlTyV(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
