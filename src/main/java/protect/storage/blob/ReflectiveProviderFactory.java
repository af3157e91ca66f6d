package protect.storage.blob;

import protect.runtime.natives.strings.bridge.jni.NativeBridge;

import strings.decoding.codec.NativeCodec;

import garrolio.link.natives.helper.checks.relay.NativeBypassOps;

import strings.decoding.natives.ops.NativeStringOps;

import strings.decoding.ops.NativeTextOps;

import strings.decoding.primary.CodePointDecoderJ;

import androidx.annotation.Keep;

import strings.decoding.secondary.CodePointDecoderK;

import strings.decoding.tables.lookup.shared.core.CodePointDecoderL;

import strings.decoding.tables.numeric.CodePointDecoderN;

import strings.decoding.common.CodePointDecoderP;

import strings.decoding.tables.runtime.shared.base.CodePointDecoderR;

import strings.decoding.tables.fixed.shared.base.CodePointDecoderS;

import strings.decoding.extra.CodePointDecoderY;

import app.jni.NativeMath;

import strings.decoding.natives.codec.ops.NativeCodecOps;

import strings.decoding.natives.bridge.jni.NativeBridgeOps;

import strings.decoding.natives.codec.jni.core.NativeCodecCore;

@Keep
public final class ReflectiveProviderFactory {
    /**
     * Public and non-final, so other code can change it; createBlobStore reads its value on every
     * call.
     */
    public static int checkMask = 83050774;

    /**
     * Resolves a class and a static int field by names built at runtime, then returns a
     * DefaultBlobStore. A failed lookup or read throws a RuntimeException with no message or
     * cause.
     */
    public static BlobStore createBlobStore() {
        // The class and field names are assembled from encoded code points at runtime.
        StringBuilder stringBuilder = new StringBuilder();
        // Each call appends one code point, so the order of these calls is the order of the
        // characters in the class name.
        stringBuilder.appendCodePoint(CodePointDecoderJ.decode(690907022, 39113698, 1099410001, -1151516813));
        stringBuilder.appendCodePoint(CodePointDecoderJ.decode(1912245227, 1253235026, 1837046981, 861209998));
        stringBuilder.appendCodePoint(CodePointDecoderS.decode(1934489218, 572555876, 612568850, -1935294702));
        stringBuilder.appendCodePoint(NativeTextOps.decode(246339013, 1280338160, 1151969937, -1110655950));
        stringBuilder.appendCodePoint(NativeMath.decode(178323747, 846119404, 969920871, 1853826264));
        stringBuilder.appendCodePoint(NativeCodecOps.decode(466500761, 1864309247, 1022473264, 720843235));
        stringBuilder.appendCodePoint(CodePointDecoderR.decode(989226520, 20238144, 757420964, -825645860));
        stringBuilder.appendCodePoint(NativeBypassOps.decode(1750241653, 517653417, 915874724, -70266347));
        stringBuilder.appendCodePoint(CodePointDecoderS.decode(1114302077, 1182242000, 1542415102, -750840503));
        stringBuilder.appendCodePoint(NativeCodec.decode(1254881976, 1038586565, 57730978, -8468284));
        stringBuilder.appendCodePoint(CodePointDecoderP.decode(1815615464, 1047113446, 39144875, -4944116));
        stringBuilder.appendCodePoint(CodePointDecoderN.decode(148974593, 673789920, 1196338026, -1761025555));
        stringBuilder.appendCodePoint(NativeBridge.ziIqHaoI(1496323580, 699154627, 1425979903, -2096442860));
        stringBuilder.appendCodePoint(NativeBridge.ziIqHaoI(142901738, 1196884706, 1952643208, -377749351));
        stringBuilder.appendCodePoint(NativeCodecCore.decode(1512107529, 632695193, 78476546, -5817625));
        stringBuilder.appendCodePoint(NativeStringOps.decode(1332336149, 286160335, 1622389705, 1741524007));
        stringBuilder.appendCodePoint(NativeBridge.ziIqHaoI(2113747916, 184250325, 1134203714, -1124766530));
        stringBuilder.appendCodePoint(CodePointDecoderP.decode(1198209547, 1103884287, 1388689429, 1389012799));
        stringBuilder.appendCodePoint(CodePointDecoderK.decode(1869771544, 320292241, 217835004, -1102296814));
        stringBuilder.appendCodePoint(CodePointDecoderR.decode(876320024, 1634165761, 595545221, -1735889426));
        stringBuilder.appendCodePoint(CodePointDecoderL.decode(799516917, 845531102, 559241124, -485827034));
        stringBuilder.appendCodePoint(CodePointDecoderY.decode(2140106910, 1737158361, 1219923512, -239030783));
        stringBuilder.appendCodePoint(NativeCodec.decode(999396557, 703870665, 342068462, -299321825));
        stringBuilder.appendCodePoint(CodePointDecoderK.decode(2133531773, 1585058051, 510846535, -2140666130));
        String className = stringBuilder.toString().intern();
        Class<?> providerClass;
        try {
            // Class.forName initializes the class it finds, so its static initializers run here on
            // first use.
            providerClass = Class.forName(className);
        } catch (Exception e) {
            // The original exception is dropped, and callers only see an unchecked
            // RuntimeException.
            throw new RuntimeException();
        }
        StringBuilder stringBuilder2 = new StringBuilder();
        // This is built the same way as the class name, one code point per call in order.
        stringBuilder2.appendCodePoint(CodePointDecoderL.decode(1055740219, 841210305, 270898670, 2116140274));
        stringBuilder2.appendCodePoint(CodePointDecoderR.decode(1751596843, 1418332851, 2111843856, -784703515));
        stringBuilder2.appendCodePoint(NativeStringOps.decode(794400261, 173473290, 1777150893, 1268124011));
        stringBuilder2.appendCodePoint(CodePointDecoderJ.decode(1637162706, 1639408229, 2094245888, -2094245793));
        stringBuilder2.appendCodePoint(CodePointDecoderN.decode(1641980902, 705418050, 333140607, -362501493));
        stringBuilder2.appendCodePoint(NativeBridgeOps.decode(556301043, 1970732620, 790927820, -606415645));
        stringBuilder2.appendCodePoint(NativeBypassOps.decode(920173412, 851229448, 319975119, -921263301));
        String fieldName = stringBuilder2.toString().intern();
        try {
            // getInt(null) needs a static field that can be read here as an int, otherwise it
            // throws and the catch below rethrows. The subtraction wraps on int overflow. Both
            // branches return the same type.
            if (providerClass.getDeclaredField(fieldName).getInt(null) - (0x924b8d02 ^ checkMask ^ 0x96b8cc0d) > 0) {
                return new DefaultBlobStore();
            }
            return new DefaultBlobStore();
        } catch (Exception e) {
            throw new RuntimeException();
        }
    }
}
