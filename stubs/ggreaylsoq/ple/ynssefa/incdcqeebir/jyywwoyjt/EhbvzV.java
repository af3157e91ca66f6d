// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package ggreaylsoq.ple.ynssefa.incdcqeebir.jyywwoyjt;

import codepoints.StandInLetter;

public final class EhbvzV {

    private EhbvzV() {
    }

    public static int ponhsEE(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
