/*
 * Builds signed URLs. buildSignedUrl first gets a key string from buildKeyMaterial and hands it to
 * an XorBase64Codec. That codec turns an embedded string into URL-safe Base64, which is decoded
 * into the raw Mac key bytes. Next, the caller's URL is extended with fixed pieces and parsed, and
 * its path, query and key go to signRequest. signRequest runs a Mac over path?query and appends
 * the URL-safe Base64 of the result. Most strings are assembled at run time from code points
 * returned by static helpers and then interned. The class has no instance fields, so each call
 * recomputes the key material and key bytes from scratch.
 */
package de.tellero.carnet.app.smartwatch.util;

import android.util.Base64;

import app.nativelib.jfYSIKpTPeb;

import app.nativebridge.tcqkfPNtFzC;

import de.tellero.carnet.app.utils.L;

import app.nativebridge2.ULKaALB;

import torrerio.bridge.jni.support.integer.compute.PQpOEXEsfE;

import garrolio.link.natives.helper.checks.relay.Mmu;

import ffect.zlkujk.dkaalco.zlp.FWnNTDk;

import fha.jic.ucvcllupie.GxSdGN;

import fzkgibvi.bgin.nwtkr.EswtxP;

import ggreaylsoq.ple.ynssefa.incdcqeebir.jyywwoyjt.EhbvzV;

import iibouj.pqjgsty.uwqlsvprcp.ypdJ;

import androidx.annotation.Keep;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import jdzara.olztldbnqyq.ijvrrhyqq.sxDCsdaFT;

import jjrpx.xvxlevl.whi.scwfnl.weom.fobwrzjhjnv.JZkIKKvh;

import jndxbpjl.vizcvs.gpfajjq.fxqxde.kdeezkly.xnjipf.SYXKlwGo;

import jufmteehvul.nuimnah.bmowvqt.vzvtjh.nsmn.tbQWa;

import kaz.edkbnd.oyl.azdvhuggft.kWimoNlCvQt;

import kdlqm.myghjtvug.uiibqgxg.gxzerjkukes.bhzia.rvbwucpnka.AOtdZQA;

import koephdq.akups.jgdqlnrttd.cInJRuwxc;

import ktg.wizforribw.rmuefslf.blu.xtix.qpypfb.zZsvLPLWqy;

import kwzqmvmli.rtirynebfo.mokxclchxyb.nhcvecdye.ssvsdgbzk.vuahcafae.WvbvJf;

import lmskdxtpmxm.tldel.pshymmtnqw.gajqgynzg.cbhww.lrjkams.aAQplWx;

import oewuojjtxkk.tznbthn.cigrrwdl.pgf.Zbf;

import owfk.snnjgfj.memtdky.bucolbejs.imr.gzr.qgAIYaN;

import pbnaflh.qqqwy.rkgxy.jredzy.dpvktplxpv.Ymffa;

import pujmdle.ysrcxqle.jpcafca.idafebfil.jsudtzjfad.sxj.MmlvIlpe;

import qofjoq.bxrljhmkae.omddfogvjc.rbp.uegpivuzr.lqjuiqcdwf.DHZyaY;

import sfwh.athaavjggc.qwktuprxy.HUnEYXq;

import app.jni.cDfwjfYre;

import app.crypto.jni.OcvKgI;

import app.security.checks.jni.bridge.GygzI;

import app.jni.codec.MzbaUHlVLg;

/**
 * Keeps the class and its name through Android code shrinking, so it can still be found by name at
 * run time.
 */
@Keep
public class UrlSigner {
    private final static String unusedText = new StringBuilder()
        .appendCodePoint(Ymffa.zaiXHtk(373967356, 296169202, 626789525, -1229087126))
        .appendCodePoint(Ymffa.zaiXHtk(1404737104, 1840625157, 273486507, -345026546))
        .appendCodePoint(jfYSIKpTPeb.ziIqHaoI(103766739, 160554561, 1723772442, -898794413))
        .appendCodePoint(EswtxP.MRpQtsSvQc(234195967, 924161022, 2086567196, -58164017))
        .appendCodePoint(GygzI.HTDLmAf(1052689242, 2010872279, 1133438158, -1471371392))
        .appendCodePoint(JZkIKKvh.yfQdV(1271373728, 2111246812, 462443874, -1262775350))
        .appendCodePoint(cInJRuwxc.prCO(1348995557, 941715163, 794325751, -247406284))
        .appendCodePoint(cDfwjfYre.tQumA(1852835592, 548747091, 1629943294, -248672091))
        .appendCodePoint(tcqkfPNtFzC.Nykjr(125569323, 2068444272, 145103277, -1823908949))
        .appendCodePoint(HUnEYXq.LAcUg(1987832068, 504398039, 681290199, -160703214))
        .appendCodePoint(kWimoNlCvQt.wglZbDVT(409013556, 945922247, 675803357, -2007590716))
        .appendCodePoint(tbQWa.mKds(1656873489, 1234984085, 1615017044, -1595015643))
        .appendCodePoint(tbQWa.mKds(2065349091, 1503121900, 538885843, -328375625))
        .appendCodePoint(FWnNTDk.JfBINujhE(904167151, 379868443, 354955476, -321578781))
        .appendCodePoint(HUnEYXq.LAcUg(1648168148, 163532269, 1350461557, 922504587))
        .appendCodePoint(Ymffa.zaiXHtk(1375139637, 1617568594, 314674474, -314203521))
        .appendCodePoint(kWimoNlCvQt.wglZbDVT(1947690820, 769589694, 1020001765, 128943018))
    .toString().intern();

    /**
     * Signs path?query with key and returns that same path?query followed by a fixed built piece
     * and the encoded MAC. The URL-safe encoding keeps the signature usable inside a URL.
     */
    private String signRequest(String path, String query, byte[] key) throws NoSuchAlgorithmException, InvalidKeyException, UnsupportedEncodingException, URISyntaxException {
        // The joined text is both the exact input to the MAC and the start of the returned string,
        // so the two always match. If the URL has no query, getQuery returns null and
        // concatenation writes the text null here.
        String filename = path + "?" + query;
        // Algorithm name for the key spec, built at run time; it must be one the Mac created below
        // accepts, or init throws InvalidKeyException.
        String algorithm = new StringBuilder()
                .appendCodePoint(sxDCsdaFT.WKOPlfr(2060969584, 1500034069, 1318471388, -2042791749))
                .appendCodePoint(sxDCsdaFT.WKOPlfr(793762186, 1042668853, 87323107, -482038281))
                .appendCodePoint(aAQplWx.muyuGhEVzG(1200976815, 1486531835, 1281409900, -238983165))
                .appendCodePoint(zZsvLPLWqy.sBO(1686891029, 1918477956, 2000036315, -575705004))
                .appendCodePoint(zZsvLPLWqy.sBO(1575956953, 1777992273, 1815323763, 2055348368))
                .appendCodePoint(FWnNTDk.JfBINujhE(424696086, 1636871489, 749021627, -84169967))
                .appendCodePoint(cDfwjfYre.tQumA(2130993240, 1142637058, 763990641, -2132901847))
                .appendCodePoint(ULKaALB.PpLC(231872320, 2100849767, 1924819071, -1931546209))
        .toString().intern();
        // Wraps the decoded key bytes as-is; an empty key array makes SecretKeySpec throw
        // IllegalArgumentException, which the caller's catch does not cover.
        SecretKeySpec sks = new SecretKeySpec(key, algorithm);
        // Mac.getInstance throws NoSuchAlgorithmException if the built name is not supported on
        // the device; the caller catches it and returns null.
        Mac mac = Mac.getInstance(new StringBuilder()
                .appendCodePoint(sxDCsdaFT.WKOPlfr(170359225, 92134612, 2138315323, 914862186))
                .appendCodePoint(DHZyaY.VXkhjyRvzr(439618535, 267391278, 306518989, -1056954718))
                .appendCodePoint(JZkIKKvh.yfQdV(1025430499, 1904776528, 228512207, -397365734))
                .appendCodePoint(FWnNTDk.JfBINujhE(970088195, 602993764, 1938701782, -24380773))
                .appendCodePoint(zZsvLPLWqy.sBO(1108839315, 1403630187, 752127389, 1468258033))
                .appendCodePoint(SYXKlwGo.xkTXf(1287475838, 11819729, 626101758, -265211799))
                .appendCodePoint(OcvKgI.FWmmsIKUwmw(865380374, 1912853875, 1830821982, -635780783))
                .appendCodePoint(zZsvLPLWqy.sBO(1906581745, 630598541, 335656703, 373369989))
        .toString().intern());
        // init must run before doFinal, otherwise doFinal throws IllegalStateException.
        mac.init(sks);
        // getBytes uses the platform default charset, which is UTF-8 on Android, so non-ASCII
        // characters in the path or query are MAC'd as their UTF-8 bytes.
        byte[] result = mac.doFinal(filename.getBytes());
        // Base64.DEFAULT ends the output with a newline and wraps lines at 76 characters. For a
        // MAC of up to 57 bytes only the trailing newline appears. Swapping + for - and / for _
        // gives the URL-safe alphabet, the same mapping buildSignedUrl reverses when decoding the
        // key.
        String encodedHashBase64 = Base64.encodeToString(result, Base64.DEFAULT).replace('+', '-').replace('/', '_');
        // The final trim removes the trailing newline left by Base64.DEFAULT, so the signature
        // ends the URL with no whitespace.
        return (filename + new StringBuilder()
        		.appendCodePoint(ULKaALB.PpLC(228091571, 1946233652, 1946413312, -462425137))
        		.appendCodePoint(Zbf.cltlTyV(66431529, 2030786224, 1613698963, -1613463443))
        		.appendCodePoint(SYXKlwGo.xkTXf(1411624412, 822530516, 640654950, -1152906998))
        		.appendCodePoint(MzbaUHlVLg.wPrvjSPNqn(1294455779, 1323772257, 1479902016, -434545420))
        		.appendCodePoint(kWimoNlCvQt.wglZbDVT(2137465669, 84521911, 714360636, -589625029))
				.appendCodePoint(SYXKlwGo.xkTXf(662799664, 718106972, 1629713089, -524409648))
        		.appendCodePoint(Mmu.lKzQpNDKR(1355619722, 1634649025, 948352719, -14549754))
                .appendCodePoint(cInJRuwxc.prCO(1219753786, 726055830, 137695707, -212201587))
				.appendCodePoint(DHZyaY.VXkhjyRvzr(1142531015, 331434673, 1839130399, -1042421513))
				.appendCodePoint(EswtxP.MRpQtsSvQc(1169667408, 540334097, 1140438751, -150909529))
				.appendCodePoint(AOtdZQA.GZR(1526060373, 904284543, 243277703, -266478786))
        		.toString().intern() + encodedHashBase64).trim();
    }

    /** Returns the signed URL, or null if signing fails. */
    public String buildSignedUrl(String url) {
        // Stays null unless every step in the try below succeeds, so null is the failure result
        // promised by the doc comment.
        String signedUrl = null;
        // The key material must exist before the codec, because the codec is constructed from it.
        String keyString = buildKeyMaterial();
        // The codec holds the key material and is used once, in the static decodeWith call below.
        XorBase64Codec codec = new XorBase64Codec(keyString);
        // Collects the embedded encoded key one code point at a time; the order of the appends is
        // the order of the characters.
        StringBuilder stringA = new StringBuilder();
        stringA.appendCodePoint(EhbvzV.ponhsEE(1588596873, 1872682265, 1836124054, -1442009419));
        stringA.appendCodePoint(qgAIYaN.HVuBKcWGIO(1493248068, 77747191, 1636877506, -1615119554));
        stringA.appendCodePoint(qgAIYaN.HVuBKcWGIO(717852190, 1119944025, 480422300, -317572075));
        stringA.appendCodePoint(cInJRuwxc.prCO(90044137, 1932230087, 340151438, -312936725));
        stringA.appendCodePoint(tcqkfPNtFzC.Nykjr(173170249, 2011896080, 1595003882, 1213852040));
        stringA.appendCodePoint(PQpOEXEsfE.hbLgO(294160160, 2141346672, 531245523, -403228504));
        stringA.appendCodePoint(OcvKgI.FWmmsIKUwmw(865403765, 1720565673, 972126662, -506536198));
        stringA.appendCodePoint(MzbaUHlVLg.wPrvjSPNqn(1492859551, 977451186, 1995941084, -83936082));
        stringA.appendCodePoint(ypdJ.vxkT(374595437, 1081653068, 1126513515, -1128861078));
        stringA.appendCodePoint(cDfwjfYre.tQumA(26802608, 2123283916, 1552700608, -20319039));
        stringA.appendCodePoint(MzbaUHlVLg.wPrvjSPNqn(505772360, 612406070, 204632384, -211451477));
        stringA.appendCodePoint(EswtxP.MRpQtsSvQc(592400588, 1683630267, 1236329647, -106456416));
        stringA.appendCodePoint(OcvKgI.FWmmsIKUwmw(2133374501, 752686222, 1612933335, -601581298));
        stringA.appendCodePoint(tcqkfPNtFzC.Nykjr(32065071, 958162430, 350362154, -32986736));
        stringA.appendCodePoint(WvbvJf.QdtipbT(1917800408, 599558993, 1334991227, -129312909));
        stringA.appendCodePoint(JZkIKKvh.yfQdV(1251985322, 1714323222, 945082794, -1082586316));
        stringA.appendCodePoint(MzbaUHlVLg.wPrvjSPNqn(1367479252, 1166172635, 1381340666, -1509293130));
        stringA.appendCodePoint(zZsvLPLWqy.sBO(582206468, 989425094, 1191278251, -86479509));
        stringA.appendCodePoint(kWimoNlCvQt.wglZbDVT(411312702, 306904960, 498311623, -357833646));
        stringA.appendCodePoint(AOtdZQA.GZR(517748245, 1491132045, 1512206161, 522399247));
        stringA.appendCodePoint(EhbvzV.ponhsEE(1189337858, 1983908929, 959901727, -614310520));
        stringA.appendCodePoint(AOtdZQA.GZR(1161919538, 1294071185, 1006935046, -43235316));
        stringA.appendCodePoint(jfYSIKpTPeb.ziIqHaoI(504050182, 1081519962, 1585656599, -1585513239));
        stringA.appendCodePoint(kWimoNlCvQt.wglZbDVT(54238808, 1207757936, 1030349230, -163862204));
        stringA.appendCodePoint(EhbvzV.ponhsEE(614472324, 722144334, 601798584, -431959996));
        stringA.appendCodePoint(PQpOEXEsfE.hbLgO(1248851557, 2078619853, 1181274180, -1844908270));
        stringA.appendCodePoint(tcqkfPNtFzC.Nykjr(1805232139, 2012510216, 576866111, -304363091));
        stringA.appendCodePoint(DHZyaY.VXkhjyRvzr(2101902815, 1540076466, 2037173144, -26385922));
        stringA.appendCodePoint(HUnEYXq.LAcUg(528308110, 614521126, 1284202148, -1284202058));
        stringA.appendCodePoint(JZkIKKvh.yfQdV(892641761, 1375380931, 1464814022, -1982096639));
        stringA.appendCodePoint(MmlvIlpe.OjJlgb(1312631788, 747326338, 1758707387, -313441825));
        stringA.appendCodePoint(JZkIKKvh.yfQdV(2018878276, 1126074282, 1759176042, -2020890434));
        stringA.appendCodePoint(ULKaALB.PpLC(1902412062, 1680605989, 858146354, -431539434));
        stringA.appendCodePoint(tcqkfPNtFzC.Nykjr(242303720, 1934252415, 882882169, -128745602));
        stringA.appendCodePoint(SYXKlwGo.xkTXf(108671061, 980729082, 1507647851, -67014465));
        stringA.appendCodePoint(SYXKlwGo.xkTXf(904671412, 495145354, 1728959666, -609519978));
        stringA.appendCodePoint(EswtxP.MRpQtsSvQc(1444090795, 349092216, 65102062, 733737622));
        stringA.appendCodePoint(Ymffa.zaiXHtk(94867639, 584204826, 510199988, -374472982));
        stringA.appendCodePoint(FWnNTDk.JfBINujhE(125762007, 1373393552, 629268719, -599028922));
        stringA.appendCodePoint(GygzI.HTDLmAf(1080643398, 1574715746, 763402484, -632057967));

        // decodeWith's output is treated as URL-safe Base64: - and _ are turned back into + and /,
        // the inverse of the mapping in signRequest, before standard decoding yields the raw Mac
        // key. This step runs before the try block.
        byte[] keyDecoded = Base64.decode(XorBase64Codec.decodeWith(codec, stringA.toString().intern()).replace('-', '+').replace('_', '/'), Base64.DEFAULT);
        try {
            // First fixed piece appended to the caller's URL.
            String urlAddition = new StringBuilder()
                    .appendCodePoint(ypdJ.vxkT(49363506, 2021460106, 1933093737, -658025321))
                    .appendCodePoint(MmlvIlpe.OjJlgb(5262293, 1971557649, 1432049361, -11433638))
                    .appendCodePoint(Mmu.lKzQpNDKR(878705898, 792250384, 1177746780, -880229840))
                    .appendCodePoint(HUnEYXq.LAcUg(1007367163, 405851364, 674060482, -631607619))
                    .appendCodePoint(cDfwjfYre.tQumA(464550845, 558177438, 1877528811, -303144850))
                    .appendCodePoint(aAQplWx.muyuGhEVzG(2006967346, 2123865625, 1802084858, -1180608817))
                    .appendCodePoint(MzbaUHlVLg.wPrvjSPNqn(693264279, 4930340, 1733224126, -1411509569))
                    .appendCodePoint(tcqkfPNtFzC.Nykjr(177422494, 1265672988, 1793878288, -73312520))
            .toString().intern();

            // The caller's URL is extended with both pieces before parsing, so whatever they add
            // to the path or query is covered by the signature.
            String extendedUrl = url + urlAddition + new StringBuilder()
                    .appendCodePoint(tbQWa.mKds(1688821767, 2095282166, 234838728, -604302471))
                    .appendCodePoint(EswtxP.MRpQtsSvQc(616125248, 432166988, 1316912071, -612964394))
                    .appendCodePoint(DHZyaY.VXkhjyRvzr(1078520247, 673514760, 1039598279, -363257478))
                    .appendCodePoint(MzbaUHlVLg.wPrvjSPNqn(896879519, 430922899, 1847951836, -88589742))
                    .appendCodePoint(kWimoNlCvQt.wglZbDVT(336930843, 1355438159, 734740658, -813302639))
                    .appendCodePoint(WvbvJf.QdtipbT(1290973174, 879662440, 435622834, -524095074))
                    .appendCodePoint(SYXKlwGo.xkTXf(28058236, 2009517373, 406635800, -20908195))
                    .appendCodePoint(DHZyaY.VXkhjyRvzr(1672778233, 1756996687, 1210738135, -1537358711))
                    .appendCodePoint(qgAIYaN.HVuBKcWGIO(584308151, 77680774, 565413146, -271843385))
                    .appendCodePoint(tcqkfPNtFzC.Nykjr(1436259891, 134823092, 691726226, 1654099576))
                    .appendCodePoint(jfYSIKpTPeb.ziIqHaoI(233710246, 177355714, 1265279888, -1265279791))
                    .appendCodePoint(FWnNTDk.JfBINujhE(847200044, 1876788871, 1451909725, 1747879066))
                    .appendCodePoint(kWimoNlCvQt.wglZbDVT(65903488, 1779918738, 1087073309, -1852863167))
                    .appendCodePoint(Zbf.cltlTyV(2010137699, 863958066, 789019503, -554824632))
                    .appendCodePoint(EswtxP.MRpQtsSvQc(461462693, 773822679, 1467097873, -413850477))
                    .appendCodePoint(GxSdGN.JLCVJf(1779057649, 1009565825, 94506729, -901513831))
                    .appendCodePoint(DHZyaY.VXkhjyRvzr(1453035647, 577161026, 1658474381, 237866528))
            .toString().intern();

            // Throws MalformedURLException when the extended text has no known protocol or cannot
            // be parsed; that is caught below and leads to a null result.
            URL url_ = new URL(extendedUrl);
            // Protocol name followed by a fixed three-code-point separator, so the host can be
            // appended directly.
            String protocol = url_.getProtocol() + new StringBuilder()
                    .appendCodePoint(kWimoNlCvQt.wglZbDVT(331724273, 692147001, 1684446621, 510962426))
                    .appendCodePoint(aAQplWx.muyuGhEVzG(1325533734, 1565361618, 1681373503, -1321598457))
                    .appendCodePoint(aAQplWx.muyuGhEVzG(1301283632, 44637021, 2070358396, -725461394))
            .toString().intern();
            // Only the path and query are signed; the protocol and host are not part of the MAC
            // input.
            String signature = signRequest(url_.getPath(), url_.getQuery(), keyDecoded);
            signedUrl = protocol + url_.getHost() + signature;
        } catch (NoSuchAlgorithmException | MalformedURLException | URISyntaxException | UnsupportedEncodingException | InvalidKeyException e) {
            // The exception and its message are passed to L.e. signedUrl remains null, so callers
            // must handle a null return on any of these failures.
            L.e(e, e.getMessage());
        }

        // Either the full signed URL or null.
        return signedUrl;
    }

    /**
     * Creates the key material used to decode the url signing key.
     */
    private String buildKeyMaterial() {
        // Receives exactly 32 characters picked from originalKeyMaterial by the loop below; these
        // form the middle part of the returned string.
        StringBuilder keyMaterial = new StringBuilder();
        // Source string for the picks; its length L is the modulus in the index formula, so an
        // empty string would make the modulo throw ArithmeticException.
        String originalKeyMaterial = new StringBuilder()
                .appendCodePoint(WvbvJf.QdtipbT(1575478033, 1529633864, 1444002580, -2135521320))
                .appendCodePoint(DHZyaY.VXkhjyRvzr(100902096, 519874999, 1995420705, 1997556703))
                .appendCodePoint(ULKaALB.PpLC(1503674204, 1046840583, 2053974986, -2027498442))
                .appendCodePoint(qgAIYaN.HVuBKcWGIO(795945128, 971705918, 1619874566, -507042942))
                .appendCodePoint(tbQWa.mKds(1536577073, 1685370825, 2005205747, 1146876706))
                .appendCodePoint(WvbvJf.QdtipbT(1229699922, 1893631289, 1887158748, -1720763250))
                .appendCodePoint(Mmu.lKzQpNDKR(288177744, 1212009999, 1677644104, -35862336))
                .appendCodePoint(PQpOEXEsfE.hbLgO(430712547, 898299433, 2119398534, -182361055))
                .appendCodePoint(MmlvIlpe.OjJlgb(1134646443, 167745553, 111577639, 828467009))
                .appendCodePoint(jfYSIKpTPeb.ziIqHaoI(182160871, 1607864145, 1788832823, -1461871408))
                .appendCodePoint(Ymffa.zaiXHtk(845082210, 364300183, 233421301, -1075171157))
                .appendCodePoint(EhbvzV.ponhsEE(1749629922, 60633420, 2003284396, -1754336566))
                .appendCodePoint(ypdJ.vxkT(181673532, 711575340, 575637234, -810374018))
                .appendCodePoint(qgAIYaN.HVuBKcWGIO(236851149, 310782919, 1607494794, -1946717947))
                .appendCodePoint(tbQWa.mKds(208342129, 642843514, 2124037504, 746180972))
                .appendCodePoint(GygzI.HTDLmAf(1925044162, 690056100, 353289616, -353289512))
                .appendCodePoint(WvbvJf.QdtipbT(145505077, 907341932, 626866577, -1407303309))
                .appendCodePoint(cDfwjfYre.tQumA(159061513, 5307654, 1510028700, 1350415190))
                .appendCodePoint(qgAIYaN.HVuBKcWGIO(1149132214, 1188416560, 1388308469, -1288176649))
                .appendCodePoint(EswtxP.MRpQtsSvQc(1658922577, 516157845, 644965987, 1681457896))
                .appendCodePoint(tbQWa.mKds(525736093, 1414296571, 466039548, -443340388))
                .appendCodePoint(ypdJ.vxkT(1906013362, 363582450, 1569749898, -2014434304))
                .appendCodePoint(WvbvJf.QdtipbT(1427354499, 1833011478, 239101897, -655589474))
                .appendCodePoint(PQpOEXEsfE.hbLgO(52568901, 1422510864, 547589432, -819391917))
                .appendCodePoint(cInJRuwxc.prCO(1109242545, 761172488, 248401373, -978848098))
                .appendCodePoint(cInJRuwxc.prCO(18673474, 2073367974, 811270495, -806894172))
                .appendCodePoint(cInJRuwxc.prCO(1973223324, 1729462647, 1677801166, -2030539856))
                .appendCodePoint(kWimoNlCvQt.wglZbDVT(1137978772, 890653581, 2129082612, -2129082555))
                .appendCodePoint(jfYSIKpTPeb.ziIqHaoI(2022250484, 1455177817, 19571122, -23768522))
                .appendCodePoint(Ymffa.zaiXHtk(1152319201, 228684773, 521785970, -68602555))
                .appendCodePoint(aAQplWx.muyuGhEVzG(443646436, 1717830593, 1489179598, -292608833))
                .appendCodePoint(aAQplWx.muyuGhEVzG(1539218527, 506925771, 686308870, -1530744719))
                .appendCodePoint(Mmu.lKzQpNDKR(1523769385, 369916072, 5863915, -1749520227))
                .appendCodePoint(Ymffa.zaiXHtk(1118923995, 426421852, 344616207, -456992491))
                .appendCodePoint(ULKaALB.PpLC(1086618893, 662158520, 1992693081, -2109663513))
                .appendCodePoint(AOtdZQA.GZR(1263635384, 868694359, 1505576136, -1505576087))
        .toString().intern();
        // Picks 32 characters, alternating the offset between 2 and 3
        int j = 0;
        // Runs exactly 32 times, so the middle part is always 32 characters, whatever L is.
        for (int i = 0; i < 32; i++) {
            // j starts at 0, so it is 1 on even i (offset 2) and 0 on odd i (offset 3). The sum is
            // 2i+2 for even i and 2i+3 for odd i.
            j ^= 1;
            // % binds before the subtraction, so the index is abs((sum % L) - 2). Before any wrap,
            // i = 0, 1, 2, 3, 4 give sums 2, 5, 6, 9, 10 and indices 0, 3, 4, 7, 8. When sum % L
            // is 0 or 1, the subtraction gives -2 or -1, and abs turns these into 2 or 1. The
            // largest possible index is L-3, so the last two characters of originalKeyMaterial are
            // never picked and substring stays in range.
            int index = Math.abs((i + i + (j == 1 ? 2 : 3)) % originalKeyMaterial.length() - 2);
            // Takes one char at the computed index; appending the same char twice is possible once
            // the sums wrap modulo L.
            keyMaterial.append(originalKeyMaterial.substring(index, index + 1));
        }

        // Fixed leading part of the key material, placed before the 32 picked characters.
        String prefix = new StringBuilder()
                .appendCodePoint(tbQWa.mKds(1995488855, 1769691210, 1743884122, -1992220174))
                .appendCodePoint(kWimoNlCvQt.wglZbDVT(1744762247, 830801490, 72941394, -52779167))
                .appendCodePoint(sxDCsdaFT.WKOPlfr(1470385423, 1831810701, 974839148, -1469126507))
                .appendCodePoint(Ymffa.zaiXHtk(1083347333, 497557826, 1831091308, -1569347277))
                .appendCodePoint(cInJRuwxc.prCO(2080523286, 1479205074, 120566676, -51099668))
                .appendCodePoint(WvbvJf.QdtipbT(646435337, 1570496448, 163021420, -175303614))
                .appendCodePoint(cInJRuwxc.prCO(9574285, 378057385, 484690146, -478824933))
                .appendCodePoint(GxSdGN.JLCVJf(1910407178, 1797122499, 1722497973, 1234794995))
                .appendCodePoint(kWimoNlCvQt.wglZbDVT(2076386529, 222398299, 1564206377, 327560573))
                .appendCodePoint(PQpOEXEsfE.hbLgO(1424103508, 527671258, 1783052288, -1783052204))
                .appendCodePoint(OcvKgI.FWmmsIKUwmw(2039320326, 174406723, 1429963899, -935431456))
                .appendCodePoint(jfYSIKpTPeb.ziIqHaoI(1180399300, 1181475807, 1187062186, -1157177770))
                .appendCodePoint(DHZyaY.VXkhjyRvzr(89351123, 335260660, 2132058706, -593990861))
                .appendCodePoint(AOtdZQA.GZR(970506249, 1527930565, 1485228904, -1813016765))
                .appendCodePoint(DHZyaY.VXkhjyRvzr(230188289, 937089768, 5541689, -1952270967))
                .appendCodePoint(cDfwjfYre.tQumA(518372879, 794544425, 325352458, -53711574))
                .appendCodePoint(jfYSIKpTPeb.ziIqHaoI(1952870572, 1452076729, 699591635, -769258672))
                .appendCodePoint(GygzI.HTDLmAf(792334490, 1940919592, 207030733, 1395695379))
                .appendCodePoint(Ymffa.zaiXHtk(742966979, 62833498, 1388840801, 1966602399))
                .appendCodePoint(tbQWa.mKds(345566675, 1660549699, 1203351904, -2036141534))
                .appendCodePoint(qgAIYaN.HVuBKcWGIO(2050620966, 689117644, 662826092, -886771245))
                .appendCodePoint(sxDCsdaFT.WKOPlfr(1694218035, 1624090554, 183523548, 1491778721))
                .appendCodePoint(GxSdGN.JLCVJf(189365763, 1622357736, 2130719568, -836379729))
                .appendCodePoint(DHZyaY.VXkhjyRvzr(1038973472, 92763014, 1840656436, -1083949403))
                .appendCodePoint(kWimoNlCvQt.wglZbDVT(154151955, 59397851, 1748859969, 667059135))
                .appendCodePoint(OcvKgI.FWmmsIKUwmw(662964981, 1863435586, 1992210883, -346036401))
                .appendCodePoint(tcqkfPNtFzC.Nykjr(950961012, 1549763078, 138504443, -952205449))
                .appendCodePoint(PQpOEXEsfE.hbLgO(366269315, 630592051, 527942708, -412809428))
                .appendCodePoint(zZsvLPLWqy.sBO(707466085, 1367981467, 1097114757, -332525314))
                .appendCodePoint(JZkIKKvh.yfQdV(1702617555, 277596225, 2119370910, 1482838240))
                .appendCodePoint(sxDCsdaFT.WKOPlfr(1376390074, 472696597, 1929834136, -1323466993))
                .appendCodePoint(jfYSIKpTPeb.ziIqHaoI(2004419382, 1628850996, 969890964, -969890894))
            .toString().intern();

        // Snapshot of the 32 picked characters.
        String suffixKey = keyMaterial.toString();

        // Fixed trailing part of the key material.
        String suffix = new StringBuilder()
                .appendCodePoint(AOtdZQA.GZR(1497788302, 1934405184, 1284159146, -1247325702))
                .appendCodePoint(zZsvLPLWqy.sBO(497344505, 899264168, 1578557425, 1954386027))
                .appendCodePoint(SYXKlwGo.xkTXf(1484391854, 1801904164, 333887184, -928072910))
                .appendCodePoint(tcqkfPNtFzC.Nykjr(915966443, 268130368, 169103752, -536974073))
                .appendCodePoint(Mmu.lKzQpNDKR(1771656654, 46857341, 923314802, -405089687))
                .appendCodePoint(Ymffa.zaiXHtk(1043980610, 1988659337, 17780227, -19682171))
                .appendCodePoint(SYXKlwGo.xkTXf(2117763984, 529085760, 1048856693, -2118021187))
                .appendCodePoint(MzbaUHlVLg.wPrvjSPNqn(45186722, 978255967, 1858887171, -1759827022))
                .appendCodePoint(DHZyaY.VXkhjyRvzr(1121511525, 176892176, 45461087, -9910797))
                .appendCodePoint(Mmu.lKzQpNDKR(897533725, 1792607213, 1575517897, -429134744))
                .toString().intern();

        // The codec key is prefix, then the 32 picks, then suffix. Changing any of the three
        // parts, or the pick formula, changes the decoded Mac key and so every signature produced.
        return prefix + suffixKey + suffix;
    }
}
