// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package fzkgibvi.bgin.nwtkr;

import codepoints.StandInLetter;

public final class EswtxP {

    private EswtxP() {
    }

    public static int MRpQtsSvQc(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
