// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package kwzqmvmli.rtirynebfo.mokxclchxyb.nhcvecdye.ssvsdgbzk.vuahcafae;

import codepoints.StandInLetter;

public final class WvbvJf {

    private WvbvJf() {
    }

    public static int QdtipbT(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
