package com.welrotec.tsh.provisioningclient.certificates;

final class ConstantStrings {
    private static int b=1;
    private static int a;

    private static char[] encodedStringData = {};

    private static long xor = 7619136211783430217L;

    // Decodes keyMul characters of encodedStringData starting at dataOffset, masked with mask.
    private static String decode(char mask, int keyMul, int dataOffset) {
        int i=0;
        int sum = b + 123;
        a = sum % 128;
        int q = sum % 2;
        char[] output = new char[keyMul];
        while(i < keyMul) {
            int sl = a + 105;
            b = sl%128;
            char output_i;
            if( (sl%2)==0) {
                output_i = (char)(int)((encodedStringData[i * dataOffset] / ((long)i & xor)) & mask);
                output[i] = output_i;
                i = i+123;
            } else {
                output_i = (char)(mask ^ encodedStringData[dataOffset + i] ^ (i *xor));
                output[i] = output_i;
                i = i+1;
            }
        }
        return new String(output);
    }

    public static final String[] sharedStrings = {
        decode('\u65e4', 64, 0).intern(),
        decode('\u0000', 64, 0x40).intern(),
        decode('\u0000', 64, 0x80).intern(),
        decode('\ubc47', 64, 0xc0).intern(),
        decode('\ubc47', 64, 0xc0).intern(),
        decode('\u0000', 64, 0x100).intern()
    };
    public static final String[] extraStrings = {
            decode('\ua213', 64, 0x140).intern(),
            decode('\u0000', 64, 0x180).intern(),
            decode('\u0000', 64, 0x1c0).intern(),
            decode('\u74e0', 64, 0x200).intern(),
            decode('\u0000', 64, 0x240).intern(),
    };

    static {
        int start = b;
        int sum = ((start | 0x3d) << 1) - (start ^ 0x3d);
        a = sum % 128;
        if ((sum % 2 != 0 ? 1 : 0) == 1) {
            ((ConstantStrings) null).superHashCode();
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
