// Stand-in that decodes nothing: the shared helper of the hidden-string stand-ins, a letter chosen by a hash of four ints.
package codepoints;

/**
 * Serves every code-point decoder the code calls. No hidden text is worked out: the same four
 * arguments always give the same lowercase ASCII letter, and nothing more.
 */
public final class StandInLetter {

    private StandInLetter() {
    }

    public static int letter(int a, int b, int c, int d) {
        int h = a;
        h = 31 * h + b;
        h = 31 * h + c;
        h = 31 * h + d;
        h ^= h >>> 16;
        return 'a' + Math.floorMod(h, 26);
    }
}
