// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package koephdq.akups.jgdqlnrttd;

import codepoints.StandInLetter;

public final class cInJRuwxc {

    private cInJRuwxc() {
    }

    public static int prCO(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
