// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package jndxbpjl.vizcvs.gpfajjq.fxqxde.kdeezkly.xnjipf;

import codepoints.StandInLetter;

public final class SYXKlwGo {

    private SYXKlwGo() {
    }

    public static int xkTXf(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
