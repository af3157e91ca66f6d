// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package ktg.wizforribw.rmuefslf.blu.xtix.qpypfb;

import codepoints.StandInLetter;

public final class zZsvLPLWqy {

    private zZsvLPLWqy() {
    }

    public static int sBO(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
