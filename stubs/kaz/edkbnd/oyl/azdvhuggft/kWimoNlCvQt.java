// Stand-in that decodes nothing: returns a lowercase ASCII letter chosen by a hash of the arguments.
package kaz.edkbnd.oyl.azdvhuggft;

import codepoints.StandInLetter;

public final class kWimoNlCvQt {

    private kWimoNlCvQt() {
    }

    public static int wglZbDVT(int a, int b, int c, int d) {
        return StandInLetter.letter(a, b, c, d);
    }
}
