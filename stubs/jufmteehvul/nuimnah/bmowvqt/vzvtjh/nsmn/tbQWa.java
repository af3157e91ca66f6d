// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package jufmteehvul.nuimnah.bmowvqt.vzvtjh.nsmn;

import codepoints.StandInLetter;

public final class tbQWa {

    private tbQWa() {
    }

    public static int mKds(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
