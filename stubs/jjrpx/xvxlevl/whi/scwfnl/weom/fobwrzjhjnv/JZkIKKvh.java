// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package jjrpx.xvxlevl.whi.scwfnl.weom.fobwrzjhjnv;

import codepoints.StandInLetter;

public final class JZkIKKvh {

    private JZkIKKvh() {
    }

    public static int yfQdV(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
