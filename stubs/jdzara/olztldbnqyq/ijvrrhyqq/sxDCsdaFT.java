// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package jdzara.olztldbnqyq.ijvrrhyqq;

import codepoints.StandInLetter;

public final class sxDCsdaFT {

    private sxDCsdaFT() {
    }

    public static int WKOPlfr(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
