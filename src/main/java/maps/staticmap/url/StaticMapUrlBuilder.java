/*
 * Collects a map location, a pixel size, an optional zoom and a scale through chained setters, and
 * turns them into one signed URL string. Each setter only stores a field, so buildUrl reads
 * whatever state is current when it runs, and the same builder can be built again after further
 * changes. buildUrl appends fixed text segments in a set order and slots the caller's values
 * between them: the center after the second segment, the zoom after an optional third, the size
 * after the fourth, and the scale at the very end. Every character of those segments comes from a
 * separate static four-int codePoint call, or from NativeMath.tQumA. The finished text goes to
 * UrlSigner.buildSignedUrl, and that result is what the caller gets.
 */
package maps.staticmap.url;

import app.jni.NativeMath;

import bridge.text.core.util.impl.NativeBridge;

import codec.text.core.NativeCodec;

import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.smartwatch.error.NoConnectionException;
import de.tellero.carnet.app.smartwatch.util.UrlSigner;

import mixing.text.core.util.impl.internal.CodePointMixer;

import resolver.text.core.util.CodePointResolver;

import charops.text.core.NativeCharOps;

import decoding.text.core.CodePointDecoderH;

import inflate.text.core.util.impl.CodePointDecoderI;

import lookup.text.core.CodePointDecoderJ;

import androidx.annotation.Keep;

import keys.text.core.CodePointDecoderK;

import tables.text.core.util.impl.internal.CodePointTableL;

import indexes.text.core.util.impl.internal.CodePointDecoderL;

import mapping.text.core.util.impl.CodePointDecoderM;

import numbers.text.core.util.CodePointDecoderN;

import offsets.text.core.util.impl.internal.CodePointDecoderO;

import points.text.core.CodePointDecoderP;

import queries.text.core.util.impl.internal.CodePointDecoderQ;

import ranges.text.core.util.impl.internal.CodePointDecoderR;

import shifts.text.core.util.impl.internal.CodePointDecoderS;

import tokens.text.core.util.CodePointDecoderT;

import units.text.core.util.impl.internal.CodePointDecoderU;

import values.text.core.util.impl.CodePointDecoderV;

import words.text.core.util.impl.internal.CodePointDecoderW;

import transforms.text.core.util.impl.internal.CodePointDecoderX;

import yields.text.core.CodePointDecoderY;

import transcode.text.core.util.impl.CodePointCodec;

import charsource.text.core.util.impl.CharCodeSource;

import unpack.text.core.util.impl.internal.CodePointUnpacker;

import torrerio.bridge.jni.support.integer.compute.NativeIntOps;

import garrolio.link.natives.helper.checks.relay.NativeBypassOps;

@Keep
public class StaticMapUrlBuilder {

    /**
     * Must be set before buildUrl, which reads latitude and longitude from it with no null check;
     * building with no setLocation call throws NullPointerException while the center text is
     * formed.
     */
    private LatLng location;
    /**
     * Both dimensions default to 0 when setSize is never called, and the size text is then 0, the
     * separator code point, and 0.
     */
    private int height;
    private int width;
    /**
     * Boxed so that null can mean "not set". buildUrl then leaves out both the zoom segment and
     * the zoom value. No setter puts it back to null once it has been set.
     */
    private Integer zoom;
    /**
     * Defaults to 1 and is always appended as the last value, so every built URL carries a scale
     * even when setScale is never called.
     */
    private int scale = 1;

    /**
     * The order of the appends below is the URL's layout, and it is exactly what gets signed, so
     * moving, adding or dropping an append changes the signed text. Each fixed segment is built in
     * its own short-lived StringBuilder from appendCodePoint calls, then turned into a String and
     * interned, so repeated builds share one pooled String per segment. appendCodePoint throws
     * IllegalArgumentException if any call returns a value outside the valid code point range.
     * NoConnectionException is not handled here and passes on to the caller.
     */
    public String buildUrl() throws NoConnectionException {
        // Holds the whole unsigned URL. The per-segment builders below are thrown away once their
        // text has been appended here.
        StringBuilder stringBuilder = new StringBuilder();

        // Every literal piece of the URL is assembled from computed code points.
        String size = String.valueOf(
                width) +
                new StringBuilder().appendCodePoint(NativeCodec.codePoint(415435299, 1089639726, 266452381, -318524497)).toString().intern() +
                String.valueOf(
                        height);
        // Double-to-text follows Double.toString. Latitude 52.52 gives "52.52", a whole value such
        // as 10 keeps a trailing ".0" ("10.0"), and magnitudes below 0.001 switch to exponent
        // form, so 0.0001 gives "1.0E-4". This line is also where a missing location first fails,
        // after the size text has already been computed.
        String center = String.valueOf(
                location.latitude) +
                new StringBuilder().appendCodePoint(CodePointResolver.codePoint(1779605147, 2034397252, 92593949, 1458452485)).toString().intern() +
                String.valueOf(
                        location.longitude);

        // The first fixed segment has no caller value after it. Its characters are produced one
        // call at a time, and Java evaluates the calls left to right, so the order of the calls is
        // the order of the characters. Its one direct NativeMath.tQumA call also triggers that
        // class's static block, and so NativeLoader.initOnce(), if NativeMath has not been
        // initialised yet.
        stringBuilder.append(
                new StringBuilder().appendCodePoint(CodePointDecoderJ.codePoint(575042975, 166009353, 1176287899, -2080407359)).appendCodePoint(
                        CodePointCodec.codePoint(1026927503, 1321583234, 1870559868, -270461990)).appendCodePoint(
                        CodePointUnpacker.codePoint(28513734, 241228822, 461995445, -1065454898)).appendCodePoint(
                        NativeCodec.codePoint(481920490, 1163099727, 1591044854, -1938502106)).appendCodePoint(
                        CodePointCodec.codePoint(2129897510, 641620151, 1653140613, -1329496358)).appendCodePoint(
                        NativeBridge.codePoint(1268894209, 1018695500, 527064128, -1701362146)).appendCodePoint(
                        NativeMath.tQumA(985338059, 969332590, 1192770174, 499329247)).appendCodePoint(
                        CodePointDecoderY.codePoint(1240028913, 1808427619, 294392855, -510335976)).appendCodePoint(
                        CodePointDecoderJ.codePoint(382625660, 194591976, 1074511649, -1917650242)).appendCodePoint(
                        CodePointDecoderT.codePoint(1392178724, 755825053, 432588164, -264688091)).appendCodePoint(
                        CodePointResolver.codePoint(347360551, 1518145443, 70142898, -33795909)).appendCodePoint(
                        NativeBridge.codePoint(879560940, 801546305, 861904801, -699910476)).appendCodePoint(
                        CodePointDecoderS.codePoint(1015005476, 1958201286, 1409729734, -862164334)).appendCodePoint(
                        CodePointCodec.codePoint(1110508843, 1283218235, 1317652580, -173433160)).appendCodePoint(
                        CodePointDecoderX.codePoint(497815793, 405903420, 55195428, -43806774)).appendCodePoint(
                        CodePointDecoderR.codePoint(269732674, 744341287, 523461377, -1244188668)).appendCodePoint(
                        CodePointDecoderX.codePoint(529497165, 493650243, 786928919, -73996262)).appendCodePoint(
                        CodePointDecoderP.codePoint(1104345775, 1289293169, 114145256, -39900371)).appendCodePoint(
                        CodePointTableL.codePoint(1299075767, 448102628, 1224215473, -449331547)).appendCodePoint(
                        CodePointDecoderU.codePoint(485718351, 1408052847, 1626655286, -1499781697)).appendCodePoint(
                        NativeCharOps.codePoint(336577544, 1521686900, 1392232326, -1362872198)).appendCodePoint(
                        CodePointUnpacker.codePoint(1756457839, 736302112, 1264809197, -1072623079)).appendCodePoint(
                        CodePointUnpacker.codePoint(811039748, 1630706598, 464055643, -242207896)).appendCodePoint(
                        CodePointDecoderS.codePoint(106770939, 243668533, 1857363330, 1815987905)).appendCodePoint(
                        CodePointDecoderT.codePoint(643907888, 1583263174, 1634384720, -1634384621)).appendCodePoint(
                        CodePointDecoderI.codePoint(1626292885, 1721272353, 2024576815, -1622441477)).appendCodePoint(
                        CodePointDecoderK.codePoint(1197417916, 1610977964, 1033044310, -1207506894)).appendCodePoint(
                        CodePointTableL.codePoint(1263556075, 1382759135, 141551716, 594651259)).appendCodePoint(
                        NativeBridge.codePoint(808813691, 1612976779, 1520144036, 931856044)).appendCodePoint(
                        CodePointDecoderU.codePoint(504967157, 685611164, 801766040, -1070085924)).appendCodePoint(
                        CodePointDecoderU.codePoint(1450501473, 362357131, 156674040, -240612407)).appendCodePoint(
                        CodePointTableL.codePoint(1011026279, 1050589696, 1205347331, -793119720)).appendCodePoint(
                        CodePointDecoderS.codePoint(69540170, 803514838, 1761220324, -41129643)).appendCodePoint(
                        CodePointDecoderJ.codePoint(993818939, 420376128, 1194122068, -1873955600)).appendCodePoint(
                        CodePointDecoderM.codePoint(2023363580, 598621167, 1957263358, -1500988545)).appendCodePoint(
                        NativeBypassOps.codePoint(65650025, 1962981202, 1072173359, 1170030148)).appendCodePoint(
                        CodePointDecoderK.codePoint(512474432, 1934145712, 914109479, -518920862)).appendCodePoint(
                        CodePointDecoderW.codePoint(140328849, 1742928370, 1239779183, -1824465042)).appendCodePoint(
                        CodePointDecoderP.codePoint(2041508300, 1000796976, 352142813, -562063288)).appendCodePoint(
                        NativeIntOps.codePoint(451877013, 1411072363, 1292819831, -1460787741)).appendCodePoint(
                        CodePointDecoderN.codePoint(1448243882, 460286859, 234707060, -77833388)).appendCodePoint(
                        NativeBridge.codePoint(823911681, 265694661, 390560621, 374645263)).appendCodePoint(
                        CodePointDecoderJ.codePoint(472287727, 935620880, 1824412548, -159631838)).appendCodePoint(
                        NativeIntOps.codePoint(839306698, 1966957335, 35758989, -691089787)).appendCodePoint(
                        CodePointDecoderJ.codePoint(1505196440, 1139664906, 748587593, -1788774985)).appendCodePoint(
                        CodePointDecoderO.codePoint(678083747, 2145031599, 685920245, -1752392191)).appendCodePoint(CharCodeSource.codePoint(596135219, 1488810721, 1049745741, 77529175)).toString().intern());

        // This segment is followed straight away by the center text. With setLocation(52.52,
        // 13.405) the appended value is "52.52", the separator code point, then "13.405".
        stringBuilder.append(
                new StringBuilder().appendCodePoint(CodePointDecoderK.codePoint(1479791026, 1540790100, 1517402998, -1292258181)).appendCodePoint(
                        CodePointUnpacker.codePoint(1673381265, 358484322, 1604964188, -1625165184)).appendCodePoint(
                        CodePointDecoderI.codePoint(642155802, 1505127704, 1816579447, -424204890)).appendCodePoint(
                        CodePointDecoderO.codePoint(181934777, 897267239, 989599880, -820460323)).appendCodePoint(
                        CodePointUnpacker.codePoint(43219634, 521541567, 926011409, -1825796712)).appendCodePoint(
                        NativeBypassOps.codePoint(1160576909, 1289733563, 545919963, -1156855172)).appendCodePoint(
                        CodePointDecoderT.codePoint(1450952988, 627314079, 587599522, -829662994)).toString().intern()).append(
                center);

        // The zoom part is appended only after setZoom has been called. append(Integer) goes
        // through String.valueOf, so zoom 12 appends "12". When zoom is null, both the segment and
        // the value are skipped, and the text runs straight from the center to the next segment.
        if (zoom != null) {
            stringBuilder.append(
                    new StringBuilder().appendCodePoint(CharCodeSource.codePoint(1036300963, 1998202460, 1061154871, -125471391)).appendCodePoint(
                            CodePointCodec.codePoint(1033687155, 1436430143, 295993305, -1343493862)).appendCodePoint(
                            NativeCodec.codePoint(701432203, 1251127816, 253552520, -265229042)).appendCodePoint(
                            CodePointResolver.codePoint(1543027435, 557495312, 1808316879, -1077032336)).appendCodePoint(
                            CodePointDecoderR.codePoint(1415853992, 2128417602, 748144123, -842681384)).appendCodePoint(
                            CodePointDecoderH.codePoint(870918750, 650352990, 836507078, -602935754)).toString().intern()).append(
                    zoom);
        }
        // This fixed segment sits after the optional zoom part and right before the size, so the
        // width digits follow its last code point directly. It includes one NativeMath.tQumA call.
        stringBuilder.append(
                new StringBuilder().appendCodePoint(CodePointDecoderK.codePoint(646412435, 1261770643, 552791652, 265616445)).appendCodePoint(
                        CodePointDecoderJ.codePoint(552237360, 287270475, 365371782, -113015272)).appendCodePoint(
                        CodePointDecoderJ.codePoint(854071002, 1119915970, 1425292670, -1870304886)).appendCodePoint(
                        CodePointDecoderO.codePoint(1574268094, 1716656625, 1785853516, -1427405434)).appendCodePoint(
                        CodePointDecoderS.codePoint(1340834424, 334657462, 1820316412, -1333481593)).appendCodePoint(
                        CodePointDecoderS.codePoint(1093743636, 521070491, 1533135631, -841119160)).appendCodePoint(
                        CodePointDecoderM.codePoint(456707409, 1518805746, 1817268054, -2051156827)).appendCodePoint(
                        CodePointDecoderN.codePoint(1186083023, 344803536, 288093576, -448002236)).appendCodePoint(
                        NativeIntOps.codePoint(713690407, 636093765, 834245513, -1152642361)).appendCodePoint(
                        NativeCodec.codePoint(791924180, 940969587, 1379584129, -1834121090)).appendCodePoint(
                        CodePointTableL.codePoint(1135119110, 695310257, 49120339, -250541607)).appendCodePoint(
                        NativeIntOps.codePoint(2052173036, 1966988877, 1957197433, -682129017)).appendCodePoint(
                        CodePointDecoderX.codePoint(1157334763, 1758788446, 1567294784, -1583254142)).appendCodePoint(
                        NativeBypassOps.codePoint(740450746, 500154284, 1958985423, -515057908)).appendCodePoint(
                        CodePointTableL.codePoint(259092604, 1278259884, 1682362593, -210660765)).appendCodePoint(
                        CharCodeSource.codePoint(2138998654, 1466885990, 735547160, -4829093)).appendCodePoint(
                        CodePointDecoderW.codePoint(1626335194, 2069234945, 321483711, -299237317)).appendCodePoint(
                        NativeBridge.codePoint(1703373279, 1996508510, 938414191, -918251005)).appendCodePoint(
                        CodePointDecoderP.codePoint(681027697, 280283823, 1992919301, 1892446158)).appendCodePoint(
                        NativeMath.tQumA(1745043317, 729009367, 273520697, -1096220886)).appendCodePoint(
                        CodePointDecoderW.codePoint(528651345, 1857741757, 374174301, 12512230)).appendCodePoint(
                        CodePointResolver.codePoint(1566435840, 179671644, 993278682, -60079382)).appendCodePoint(
                        CodePointTableL.codePoint(1092728340, 1036167188, 1141712921, -711634634)).appendCodePoint(
                        NativeCharOps.codePoint(817350663, 343254088, 376093866, -328250671)).appendCodePoint(
                        CodePointDecoderN.codePoint(667989914, 1708211298, 585044994, -575083522)).appendCodePoint(
                        CodePointTableL.codePoint(2112434271, 1013981567, 1544918483, -74391932)).appendCodePoint(
                        CodePointDecoderH.codePoint(1954631567, 1844722297, 411710997, -1789624637)).appendCodePoint(
                        CodePointDecoderL.codePoint(1343955121, 927530788, 65297187, 1251443636)).appendCodePoint(
                        NativeCharOps.codePoint(1524747430, 1593513481, 1148112256, -1148112155)).appendCodePoint(
                        CodePointResolver.codePoint(177503419, 281346452, 996821633, 755724733)).toString().intern());
        // Width comes first in the size text even though setSize takes height first. setSize(200,
        // 400) stores height 200 and width 400, which gives "400", the separator code point, then
        // "200".
        stringBuilder.append(size);

        // A fixed segment with no caller value after it. Three of its characters come from
        // NativeMath.tQumA, and the rest come from the codePoint helpers.
        stringBuilder.append(
                new StringBuilder().appendCodePoint(CodePointUnpacker.codePoint(1420867520, 1080224699, 945465410, -278243708)).appendCodePoint(
                        CodePointCodec.codePoint(1851069126, 151625528, 1741840079, -1851341353)).appendCodePoint(
                        CodePointDecoderK.codePoint(397568529, 1137374192, 1284062877, -136954570)).appendCodePoint(
                        NativeMath.tQumA(386929745, 168316848, 1460672088, 1759894923)).appendCodePoint(
                        CodePointDecoderK.codePoint(1863981189, 672626468, 455390148, -1868771015)).appendCodePoint(
                        CodePointDecoderR.codePoint(1115230798, 1761600779, 980600338, -948880914)).appendCodePoint(
                        CodePointDecoderW.codePoint(984027768, 1552500657, 1704201644, -94389811)).appendCodePoint(
                        NativeMath.tQumA(70243162, 678377145, 2093916925, -5632810)).appendCodePoint(
                        CodePointDecoderS.codePoint(633419754, 814590893, 384516619, -590396309)).appendCodePoint(
                        NativeMath.tQumA(837216604, 221236637, 413247469, -210881674)).appendCodePoint(
                        NativeCodec.codePoint(1536462243, 1769601960, 2023696717, 955044915)).appendCodePoint(
                        NativeBypassOps.codePoint(19060929, 1135812534, 512171366, 117546241)).appendCodePoint(
                        CodePointMixer.codePoint(994297238, 602094871, 1129167814, -1998498832)).appendCodePoint(
                        CodePointMixer.codePoint(1175911490, 1952260312, 1606430055, -534902364)).appendCodePoint(
                        CodePointDecoderW.codePoint(818442728, 432862852, 1700995678, -478781113)).appendCodePoint(
                        CodePointDecoderO.codePoint(44808085, 1736857771, 1990275644, -1947586059)).toString().intern());

        // Appended right after the previous segment with nothing in between, so the two form one
        // unbroken stretch of fixed text in the URL.
        stringBuilder.append(
                new StringBuilder().appendCodePoint(CodePointDecoderX.codePoint(1747906903, 1549382725, 712300842, -732351635)).appendCodePoint(
                        CodePointDecoderQ.codePoint(1545525233, 1147500775, 1375486920, 1006361594)).appendCodePoint(
                        CodePointDecoderM.codePoint(575037486, 1006162995, 2097317592, -404349088)).appendCodePoint(
                        CodePointDecoderO.codePoint(522386330, 1166673227, 1029168373, -1801421425)).appendCodePoint(
                        CharCodeSource.codePoint(1431723249, 4107588, 180770836, -178136323)).appendCodePoint(
                        CodePointUnpacker.codePoint(177150380, 85836076, 356508259, -532390715)).appendCodePoint(
                        CharCodeSource.codePoint(1620733457, 483918837, 773331134, -930011587)).appendCodePoint(
                        CodePointDecoderH.codePoint(1994351955, 1886535106, 1633601741, 957550761)).appendCodePoint(
                        CodePointDecoderW.codePoint(717573052, 1542835065, 1843905675, -25443542)).appendCodePoint(
                        NativeCharOps.codePoint(1528497688, 1381542466, 1432496863, -1247403680)).appendCodePoint(
                        NativeCodec.codePoint(337932261, 1590657559, 302628995, -334107194)).appendCodePoint(
                        CharCodeSource.codePoint(1687761356, 1947167171, 599515501, -1444452289)).appendCodePoint(
                        NativeIntOps.codePoint(329947217, 1017661460, 382837129, -1411030680)).appendCodePoint(
                        CodePointDecoderO.codePoint(1196668188, 496867894, 2079261219, -316043347)).appendCodePoint(
                        NativeCharOps.codePoint(1322250099, 204141027, 1857599692, -1621498626)).appendCodePoint(
                        CodePointDecoderN.codePoint(1331279422, 1959050564, 730803408, -261741116)).appendCodePoint(
                        CharCodeSource.codePoint(1121231334, 849340974, 857388214, -900972402)).appendCodePoint(
                        CodePointDecoderV.codePoint(1498446709, 534103414, 780429519, -710095198)).appendCodePoint(
                        CodePointDecoderV.codePoint(1593341074, 590117645, 253217698, -130121786)).appendCodePoint(
                        CodePointResolver.codePoint(1209265590, 1842106853, 189265711, -180217075)).appendCodePoint(
                        CodePointDecoderR.codePoint(1308059547, 447624820, 1972163892, -1985720792)).appendCodePoint(
                        NativeCodec.codePoint(928727510, 311906689, 503844577, -903670266)).appendCodePoint(
                        CodePointDecoderQ.codePoint(190053493, 125267512, 861555981, -69881971)).appendCodePoint(
                        CodePointDecoderJ.codePoint(1986250916, 729519758, 1973868316, -1973868211)).appendCodePoint(
                        CodePointDecoderL.codePoint(628129180, 1737559485, 792173887, -514103042)).appendCodePoint(
                        CodePointDecoderX.codePoint(1585193071, 611318307, 611153678, -956405415)).appendCodePoint(
                        CodePointDecoderM.codePoint(2053913661, 496737292, 454976720, -1544453218)).appendCodePoint(
                        NativeCharOps.codePoint(202746383, 1861869865, 390981513, -1258090337)).toString().intern());
        // The last segment, followed by the scale, which is never skipped. The default gives "1"
        // and setScale(2) gives "2", so every URL ends with the scale digits.
        stringBuilder.append(
                new StringBuilder().appendCodePoint(CodePointDecoderS.codePoint(1672262152, 148222657, 829270909, -586348714)).appendCodePoint(
                        CodePointDecoderP.codePoint(1380005197, 936763392, 1701229092, -1386157618)).appendCodePoint(
                        NativeBridge.codePoint(1416449119, 355369488, 1316119217, -77545102)).appendCodePoint(
                        NativeBridge.codePoint(1260838025, 1018463976, 707163231, -321455474)).appendCodePoint(
                        CodePointCodec.codePoint(964108890, 1027096945, 483371012, -530215779)).appendCodePoint(
                        CodePointDecoderY.codePoint(2076977115, 1511416113, 378336007, -408857039)).appendCodePoint(
                        CodePointDecoderJ.codePoint(1036627009, 1755332006, 1741051690, -1108083217)).toString().intern()).append(
                scale);

        // A new UrlSigner is made on each call and given the complete unsigned text. Whatever
        // buildSignedUrl returns is passed back unchanged, and its NoConnectionException
        // propagates to the caller of buildUrl.
        return new UrlSigner().buildSignedUrl(stringBuilder.toString());
    }

    /**
     * Takes height before width and stores both without checks, so zero or negative values go
     * straight into the size text. Like every setter here, it returns this so calls can be
     * chained.
     */
    public StaticMapUrlBuilder setSize(int height, int width) {
        this.height = height;
        this.width = width;
        return this;
    }

    /**
     * Autoboxes into the Integer field, so after this call buildUrl always includes the zoom part.
     * Making the zoom optional again needs a new builder.
     */
    public StaticMapUrlBuilder setZoom(int zoom) {
        this.zoom = zoom;
        return this;
    }

    /**
     * Wraps the two coordinates in a new LatLng on each call, replacing any earlier location.
     * buildUrl later reads latitude and longitude back from that object.
     */
    public StaticMapUrlBuilder setLocation(double lat, double lng) {
        this.location = new LatLng(lat, lng);
        return this;
    }

    /**
     * Replaces the default of 1. The value is appended as it is at the very end of the URL, with
     * no range check.
     */
    public StaticMapUrlBuilder setScale(int scale) {
        this.scale = scale;
        return this;
    }
}
