// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package sfwh.athaavjggc.qwktuprxy;

import codepoints.StandInLetter;

public final class HUnEYXq {

    private HUnEYXq() {
    }

    public static int LAcUg(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
