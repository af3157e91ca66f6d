/*
 * The static initialiser fills the S-box, its inverse and four inverse T-tables once, and
 * expandDecryptionKey then uses them to build decryption round keys. Class initialisation fills
 * the tables before any key is expanded. The arrays are shared and mutable, so callers must never
 * write to them.
 */
package com.calnelio.tsm.agentlibrary.cipher;

/**
 * AES (Rijndael) tables for the decryption rounds: the inverse S-box, the four inverse
 * T-tables, and the key schedule of the equivalent inverse cipher. The tables are computed in
 * GF(2^8) at class initialisation.
 */
public final class CipherTables {
    /**
     * Package-private forward S-box, used by subWord and to cancel the inverse S-box inside
     * decryptTable lookups.
     */
    static final byte[] sbox = new byte[256];
    public static final byte[] inverseSbox = new byte[256];
    public static final int[] decryptTable0 = new int[256];
    public static final int[] decryptTable1 = new int[256];
    public static final int[] decryptTable2 = new int[256];
    public static final int[] decryptTable3 = new int[256];

    static {
        // S-box: multiplicative inverse followed by the affine transform.
        int p = 1, q = 1;
        // p steps through all 255 nonzero field elements by multiplying by 3, while q is divided
        // by 3, so q stays the inverse of p. The loop ends when p returns to 1.
        do {
            // Multiplies p by 3 as p xor 2p, reducing by 0x1B when the high bit is shifted out.
            p = p ^ ((p << 1) & 0xFF) ^ (((p & 0x80) != 0) ? 0x1B : 0);
            q ^= q << 1;
            q ^= q << 2;
            q ^= q << 4;
            q &= 0xFF;
            if ((q & 0x80) != 0) {
                q ^= 0x09;
            }
            int x = q ^ rotl8(q, 1) ^ rotl8(q, 2) ^ rotl8(q, 3) ^ rotl8(q, 4);
            sbox[p] = (byte) (x ^ 0x63);
        } while (p != 1);
        sbox[0] = 0x63;
        for (int i = 0; i < 256; i++) {
            inverseSbox[sbox[i] & 0xFF] = (byte) i;
        }
        for (int i = 0; i < 256; i++) {
            int s = inverseSbox[i] & 0xFF;
            // Packs the inverse MixColumns column 0E, 09, 0D, 0B times the inverse S-box value,
            // high byte first.
            int t = (mul(s, 0x0E) << 24) | (mul(s, 0x09) << 16) | (mul(s, 0x0D) << 8) | mul(s, 0x0B);
            decryptTable0[i] = t;
            decryptTable1[i] = (t >>> 8) | (t << 24);
            decryptTable2[i] = (t >>> 16) | (t << 16);
            decryptTable3[i] = (t >>> 24) | (t << 8);
        }
    }

    private CipherTables() {
    }

    private static int rotl8(int x, int shift) {
        return ((x << shift) | (x >>> (8 - shift))) & 0xFF;
    }

    /**
     * Shift-and-add multiplication in GF(2^8): for each set bit of b, a is added to the result and
     * then a is doubled. For example, mul(0x57, 2) doubles 0x57 to 0xAE and adds it once, giving
     * 0xAE.
     */
    static int mul(int a, int b) {
        int r = 0;
        while (b != 0) {
            if ((b & 1) != 0) {
                r ^= a;
            }
            a = ((a << 1) ^ (((a & 0x80) != 0) ? 0x11B : 0)) & 0xFF;
            b >>>= 1;
        }
        return r;
    }

    private static int subWord(int w) {
        return ((sbox[w >>> 24] & 0xFF) << 24) | ((sbox[(w >>> 16) & 0xFF] & 0xFF) << 16)
                | ((sbox[(w >>> 8) & 0xFF] & 0xFF) << 8) | (sbox[w & 0xFF] & 0xFF);
    }

    /**
     * Expands the cipher key into 4 * (rounds + 1) words for the equivalent inverse cipher: the
     * round keys in reverse order, with InvMixColumns applied to all but the first and last.
     */
    public static int[] expandDecryptionKey(byte[] key, int rounds) {
        // nk is 4, 6 or 8 for keys of 16, 24 or 32 bytes, with rounds 10, 12 or 14 for standard
        // AES. A 16-byte key with 10 rounds gives 44 words.
        int nk = key.length / 4;
        int total = 4 * (rounds + 1);
        int[] w = new int[total];
        for (int i = 0; i < nk; i++) {
            w[i] = ((key[4 * i] & 0xFF) << 24) | ((key[4 * i + 1] & 0xFF) << 16)
                    | ((key[4 * i + 2] & 0xFF) << 8) | (key[4 * i + 3] & 0xFF);
        }
        int rcon = 1;
        for (int i = nk; i < total; i++) {
            int t = w[i - 1];
            if (i % nk == 0) {
                t = subWord((t << 8) | (t >>> 24)) ^ (rcon << 24);
                rcon = mul(rcon, 2);
            } else if (nk > 6 && i % nk == 4) {
                t = subWord(t);
            }
            w[i] = w[i - nk] ^ t;
        }
        int[] d = new int[total];
        for (int r = 0; r <= rounds; r++) {
            for (int c = 0; c < 4; c++) {
                int v = w[4 * (rounds - r) + c];
                if (r > 0 && r < rounds) {
                    // Applies InvMixColumns to a middle round key word. Each decryptTable is
                    // indexed through the inverse S-box, so passing each byte through sbox first
                    // cancels that substitution.
                    v = decryptTable0[sbox[v >>> 24] & 0xFF] ^ decryptTable1[sbox[(v >>> 16) & 0xFF] & 0xFF]
                            ^ decryptTable2[sbox[(v >>> 8) & 0xFF] & 0xFF] ^ decryptTable3[sbox[v & 0xFF] & 0xFF];
                }
                d[4 * r + c] = v;
            }
        }
        return d;
    }
}
