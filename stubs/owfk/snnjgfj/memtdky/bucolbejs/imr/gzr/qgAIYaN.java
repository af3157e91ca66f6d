// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package owfk.snnjgfj.memtdky.bucolbejs.imr.gzr;

import codepoints.StandInLetter;

public final class qgAIYaN {

    private qgAIYaN() {
    }

    public static int HVuBKcWGIO(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
