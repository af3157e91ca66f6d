/*
 * Manages a device key pair and its certificate through a SecureKeyStore. ensureCertificateStored
 * asks the store whether a named entry is valid; if it is not, it generates a 2048-bit RSA pair,
 * wraps the public half in a certificate signed by the pair itself, and stores the private key
 * with that one-certificate chain. The other public methods read back from the same store by entry
 * name: getStoredCertificatePem exports the stored certificate as wrapped base64 text,
 * parsePemCertificate turns such text back into a Certificate, encryptForStorage encrypts with a
 * stored certificate's public key, and decryptStoredMessage decrypts with a stored private key.
 * The public keyStore field is the shared state and must be assigned before any of these calls.
 * The static initializer builds the class string constants and registers the SpongyCastle provider
 * before any instance can exist.
 */
package de.tellero.carnet.app.smartwatch.util;

import android.content.Context;
import android.util.Base64;

import de.tellero.carnet.app.utils.L;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;

import androidx.annotation.Keep;

import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cert.X509v3CertificateBuilder;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.operator.OperatorCreationException;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;

import text.bridge.cedar.river.stone.CodePointBridge;
import text.bridge.maple.river.stone.core.NativeBridge;
import garrolio.link.natives.helper.checks.relay.NativeBypassOps;
import text.codec.amber.NativeCodec;
import text.codec.granite.river.stone.core.CodePointCodec;
import text.decoder.hazel.CodePointDecoderH;
import text.decoder.ivory.river.stone.CodePointDecoderI;
import text.decoder.jade.CodePointDecoderJ;
import text.decoder.kelp.CodePointDecoderK;
import text.decoder.lotus.river.stone.core.CodePointDecoderL;
import text.decoder.moss.river.stone.CodePointDecoderM;
import text.decoder.nutmeg.core.CodePointDecoderN;
import text.decoder.olive.river.stone.core.CodePointDecoderO;
import text.decoder.pearl.CodePointDecoderP;
import text.decoder.quartz.river.stone.core.CodePointDecoderQ;
import text.decoder.ruby.river.stone.core.CodePointDecoderR;
import text.decoder.sage.river.stone.core.CodePointDecoderS;
import text.decoder.teak.core.CodePointDecoderT;
import text.decoder.umber.river.stone.core.CodePointDecoderU;
import text.decoder.violet.river.stone.CodePointDecoderV;
import text.decoder.xenon.river.stone.core.CodePointDecoderX;
import text.decoder.yew.CodePointDecoderY;
import torrerio.bridge.jni.support.integer.compute.NativeIntOps;
import text.mapper.coral.CodePointMapper;
import app.jni.NativeMath;
import text.provider.flint.river.stone.CodePointProvider;
import text.resolver.walnut.river.stone.core.CodePointResolver;
import text.source.willow.core.CodePointSource;
import text.table.lime.river.stone.core.CodePointTableL;
import text.transform.onyx.river.stone.CodePointTransform;

/**
 * Keeps this class from being removed or renamed by code shrinking. There is no explicit
 * constructor, so instances come from the default no-argument constructor and the caller must set
 * the public fields afterwards.
 */
@Keep
public class RsaCertificateHelper {
    /**
     * These six constants are each set exactly once by the static initializer, from code points
     * appended in order. Because each is interned, equal text built anywhere else resolves to the
     * same String instance.
     */
    private static final String primaryText;
    private static final String secondaryText;
    private static final String shortText;
    private static final String mediumText;
    private static final String pairText;
    private static final String longText;
    /**
     * Key length in bits for generated pairs. 2048 bits gives a 256-byte modulus, which also caps
     * how many bytes one RSA doFinal call can take in or return with these keys.
     */
    private static final int rsaKeySize = 2048;

    public Context appContext;
    /**
     * Backing store for every public method here. It must be assigned before those methods are
     * called, because each one dereferences it without a null check. In getStoredCertificatePem
     * the resulting exception is caught and null is returned; everywhere else it reaches the
     * caller.
     */
    public SecureKeyStore keyStore;

    // Decodes the class constants and registers the SpongyCastle provider.
    static {
        // Each constant is built by appending one int code point per decode call, so the order of
        // the calls is the order of the characters. A result outside the valid code point range
        // would make appendCodePoint throw IllegalArgumentException and fail class initialization.
        StringBuilder sb = new StringBuilder();
        sb.appendCodePoint(CodePointDecoderY.decode(1252924303, 2073361674, 328349713, 143425363));
        sb.appendCodePoint(NativeIntOps.decode(312269301, 472116370, 509713301, 680538344));
        sb.appendCodePoint(CodePointDecoderJ.decode(1810533122, 354363155, 2000929898, -1992728082));
        sb.appendCodePoint(CodePointDecoderN.decode(1172575579, 1208422697, 491007652, -380950144));
        sb.appendCodePoint(CodePointDecoderT.decode(846547867, 1375294639, 975355498, -726593287));
        sb.appendCodePoint(NativeBridge.decode(674036185, 1502398572, 617625879, -781532510));
        sb.appendCodePoint(CodePointDecoderJ.decode(860231500, 2093632575, 568657295, -961276407));
        sb.appendCodePoint(CodePointDecoderJ.decode(711406106, 1793618864, 1683595456, -1683595378));
        sb.appendCodePoint(CodePointDecoderH.decode(826489865, 972671635, 1354824658, 42169252));
        sb.appendCodePoint(CodePointDecoderO.decode(1085698454, 1874595648, 2064434031, -157396556));
        sb.appendCodePoint(CodePointDecoderP.decode(480774502, 1620124324, 1857371575, -631706881));
        sb.appendCodePoint(CodePointDecoderX.decode(1168710640, 1105573960, 344806396, -447827787));
        sb.appendCodePoint(CodePointDecoderS.decode(136345145, 1746226493, 355241505, -1918179614));
        sb.appendCodePoint(CodePointDecoderP.decode(1055125508, 853878260, 353622113, -1641284414));
        sb.appendCodePoint(CodePointDecoderP.decode(1049931067, 1965986988, 1667429080, -1766610424));
        sb.appendCodePoint(CodePointCodec.decode(582722172, 1152616600, 1480051769, 1030060152));
        sb.appendCodePoint(CodePointTableL.decode(710962143, 928590391, 1792273657, -159143761));
        sb.appendCodePoint(NativeIntOps.decode(9243338, 593702676, 1015260740, -960722549));
        sb.appendCodePoint(CodePointTransform.decode(611348929, 1074569709, 796650889, -212075470));
        sb.appendCodePoint(CodePointResolver.decode(931251612, 339292423, 1765674286, -97307193));
        sb.appendCodePoint(CodePointDecoderT.decode(1650797204, 2118592584, 353457728, -311647227));
        sb.appendCodePoint(CodePointDecoderT.decode(1113069987, 1676381493, 1330490264, -2076409724));
        sb.appendCodePoint(CodePointResolver.decode(226860581, 141596381, 920948372, -71882623));
        sb.appendCodePoint(CodePointDecoderO.decode(713967389, 2047474034, 1559721824, -128442536));
        sb.appendCodePoint(CodePointDecoderL.decode(1112149, 1522622790, 1346853488, -1680384));
        sb.appendCodePoint(CodePointCodec.decode(375342800, 58572414, 1291162685, 24220613));
        sb.appendCodePoint(CodePointDecoderL.decode(1266498300, 1737267380, 175894316, -1265743640));
        // intern makes later equal strings share this instance. The builder is replaced, not
        // cleared, before the next constant, so no characters carry over.
        primaryText = sb.toString().intern();
        sb = new StringBuilder();
        sb.appendCodePoint(CodePointDecoderX.decode(1931131577, 1718028389, 1389038192, -1620701804));
        sb.appendCodePoint(NativeCodec.decode(1770097118, 934124665, 1911912387, -1290059942));
        sb.appendCodePoint(CodePointDecoderV.decode(1689991852, 355998539, 235580557, 1305541592));
        sb.appendCodePoint(NativeMath.decode(1043462542, 1969429909, 2004030598, -405948241));
        sb.appendCodePoint(CodePointDecoderV.decode(1713214573, 1210420364, 280357493, 1285508946));
        sb.appendCodePoint(NativeBypassOps.decode(1318656018, 1655982718, 2124341424, -265427182));
        sb.appendCodePoint(CodePointProvider.decode(1509608826, 1795919729, 1290092741, 1058283576));
        sb.appendCodePoint(CodePointDecoderR.decode(484085597, 2086697741, 2024298565, 1461207040));
        sb.appendCodePoint(CodePointMapper.decode(1480788085, 180341757, 828291653, 2047057489));
        sb.appendCodePoint(CodePointDecoderQ.decode(1835662392, 1553970831, 570382019, -664697752));
        sb.appendCodePoint(CodePointDecoderT.decode(199741425, 1861983946, 1280485064, -1654816783));
        sb.appendCodePoint(CodePointTableL.decode(794101700, 1706525358, 174644696, -798950517));
        sb.appendCodePoint(CodePointResolver.decode(1250804247, 1457970602, 470154100, -232905826));
        sb.appendCodePoint(CodePointDecoderT.decode(1956666780, 409708746, 1276862029, 1085802750));
        sb.appendCodePoint(CodePointDecoderO.decode(944911802, 560582280, 206489387, -144374109));
        sb.appendCodePoint(CodePointDecoderN.decode(1069315350, 1754247576, 646051508, -646051435));
        sb.appendCodePoint(NativeBridge.decode(1815139600, 1034937706, 880317246, -861967166));
        sb.appendCodePoint(CodePointCodec.decode(1700363551, 1068228164, 331482901, 1963350866));
        sb.appendCodePoint(NativeIntOps.decode(1079178872, 1594496672, 1568264824, -324277813));
        sb.appendCodePoint(CodePointSource.decode(1814169284, 746193062, 669050926, -791744198));
        sb.appendCodePoint(CodePointDecoderM.decode(1706768999, 1907890402, 2095105605, -54692717));
        sb.appendCodePoint(CodePointTransform.decode(950474222, 1858629819, 862032130, -181152689));
        sb.appendCodePoint(CodePointDecoderT.decode(1372230883, 1642265755, 590576387, -841488467));
        sb.appendCodePoint(CodePointProvider.decode(232841211, 1898825676, 1559521276, -410862436));
        sb.appendCodePoint(CodePointDecoderR.decode(695447871, 689987400, 447728882, -65426203));
        sb.appendCodePoint(CodePointDecoderQ.decode(923017253, 2123633379, 1365238768, -81195985));
        sb.appendCodePoint(CodePointDecoderO.decode(461839751, 1670188640, 1878938990, -2009031407));
        sb.appendCodePoint(CodePointSource.decode(1366448587, 1605954110, 987337046, -238089947));
        secondaryText = sb.toString().intern();
        sb = new StringBuilder();
        sb.appendCodePoint(NativeBypassOps.decode(1515089294, 248305625, 70806078, -1494781587));
        sb.appendCodePoint(CodePointDecoderT.decode(802830043, 1796410385, 1183202316, -2040636654));
        sb.appendCodePoint(CodePointDecoderM.decode(594977214, 1681517434, 1213739071, -535544380));
        // Three appended code points give a three-code-point constant, which is three chars when
        // all of them lie in the Basic Multilingual Plane.
        shortText = sb.toString().intern();
        sb = new StringBuilder();
        sb.appendCodePoint(CodePointDecoderP.decode(184029994, 2133344216, 831089680, -831089597));
        sb.appendCodePoint(CodePointSource.decode(1523085517, 1356263584, 1139290043, -1949194785));
        sb.appendCodePoint(CodePointDecoderT.decode(162834784, 1576277615, 463592724, -437878595));
        sb.appendCodePoint(CodePointProvider.decode(1403420834, 2040486426, 652287140, -586993674));
        sb.appendCodePoint(CodePointDecoderN.decode(1333056318, 205411325, 1577798383, -1757553213));
        sb.appendCodePoint(CodePointCodec.decode(856684881, 416423500, 663657362, -708296587));
        sb.appendCodePoint(CodePointDecoderJ.decode(1685123514, 1096947491, 1340059654, -1323020294));
        sb.appendCodePoint(CodePointDecoderR.decode(1769696187, 1983022189, 721255334, -815099581));
        sb.appendCodePoint(NativeMath.decode(2098285301, 292281141, 258808103, -1116359448));
        sb.appendCodePoint(CodePointMapper.decode(1826395072, 1078794438, 944950304, -944950232));
        sb.appendCodePoint(CodePointTableL.decode(892185590, 322227669, 520090885, -164847511));
        sb.appendCodePoint(CodePointDecoderY.decode(1315656617, 1429340018, 511108168, -50443415));
        sb.appendCodePoint(CodePointDecoderM.decode(604283671, 651101053, 352735142, -565027083));
        sb.appendCodePoint(CodePointDecoderN.decode(1010235352, 1619250871, 217331190, -25752484));
        sb.appendCodePoint(CodePointResolver.decode(878734451, 1032749840, 1795932192, -2071139910));
        sb.appendCodePoint(NativeMath.decode(1562078568, 182422002, 1716884110, -1561855183));
        sb.appendCodePoint(CodePointCodec.decode(34465028, 203769740, 1109056800, -2060442845));
        sb.appendCodePoint(CodePointResolver.decode(967248372, 511908804, 806125557, -655209487));
        sb.appendCodePoint(CodePointDecoderN.decode(10007876, 456384223, 1571588283, -1460825863));
        sb.appendCodePoint(CodePointDecoderK.decode(2070984215, 296793669, 384570551, -2070014902));
        sb.appendCodePoint(CodePointDecoderR.decode(849296942, 1760276644, 131091736, -83796197));
        sb.appendCodePoint(CodePointDecoderV.decode(300088321, 1374406084, 273507260, -479182208));
        sb.appendCodePoint(CodePointDecoderY.decode(487471660, 896379358, 1869263412, -1944284183));
        mediumText = sb.toString().intern();
        // A separately named builder behaves the same as replacing sb, because each constant
        // starts from an empty builder.
        StringBuilder stringBuilder3 = new StringBuilder();
        stringBuilder3.appendCodePoint(NativeCodec.decode(749790400, 2017656892, 1545243863, -1545073879));
        stringBuilder3.appendCodePoint(NativeIntOps.decode(1103978484, 2017852590, 1968441400, -1968441333));
        // Two appended code points, so pairText holds exactly two code points.
        pairText = stringBuilder3.toString().intern();
        StringBuilder stringBuilder4 = new StringBuilder();
        stringBuilder4.appendCodePoint(NativeIntOps.decode(919101411, 1727789486, 412400418, -459083381));
        stringBuilder4.appendCodePoint(NativeBypassOps.decode(1169498152, 882784806, 157082882, -1173632721));
        stringBuilder4.appendCodePoint(CodePointDecoderK.decode(861204945, 1370840225, 1147753493, -343342665));
        stringBuilder4.appendCodePoint(CodePointDecoderX.decode(1550563604, 1809605629, 768060749, 787291403));
        stringBuilder4.appendCodePoint(CodePointDecoderT.decode(31532806, 1945731102, 895554316, -356954415));
        stringBuilder4.appendCodePoint(CodePointTransform.decode(2113890600, 1132961315, 2081696961, -675420887));
        stringBuilder4.appendCodePoint(CodePointDecoderL.decode(208813388, 2135899070, 1518653559, -62819921));
        stringBuilder4.appendCodePoint(CodePointDecoderO.decode(782176399, 232724241, 1706742040, -828076122));
        stringBuilder4.appendCodePoint(CodePointDecoderL.decode(1924279017, 886229093, 1362502709, 89017868));
        stringBuilder4.appendCodePoint(CodePointDecoderQ.decode(956841653, 1786251420, 68321663, -306598777));
        stringBuilder4.appendCodePoint(NativeIntOps.decode(824814631, 698789316, 1698187280, -1546521564));
        stringBuilder4.appendCodePoint(CodePointTransform.decode(910235161, 1648703687, 1426893082, 1234371821));
        stringBuilder4.appendCodePoint(CodePointTableL.decode(1046571586, 1728929344, 1073425509, -907556321));
        stringBuilder4.appendCodePoint(CodePointDecoderQ.decode(1236162798, 966223375, 1572465378, -16176095));
        stringBuilder4.appendCodePoint(NativeMath.decode(2008307075, 1999459097, 1060363310, 1972837522));
        stringBuilder4.appendCodePoint(NativeMath.decode(339084702, 875319231, 1110918259, -24436000));
        stringBuilder4.appendCodePoint(CodePointDecoderX.decode(485647038, 481033729, 1292051634, -265927482));
        stringBuilder4.appendCodePoint(CodePointDecoderR.decode(558299182, 110106436, 1953257724, -501437032));
        stringBuilder4.appendCodePoint(CodePointMapper.decode(690497781, 159184870, 427640318, -481401703));
        stringBuilder4.appendCodePoint(CodePointDecoderN.decode(1777985918, 1570978830, 1901044832, -1901044787));
        stringBuilder4.appendCodePoint(CodePointDecoderL.decode(1083763547, 1335113994, 291386479, 1615453692));
        stringBuilder4.appendCodePoint(CodePointMapper.decode(1227944548, 1445281411, 1457192942, -1443299310));
        stringBuilder4.appendCodePoint(CodePointDecoderL.decode(1692245359, 1058748661, 1403637545, -1530747560));
        stringBuilder4.appendCodePoint(CodePointCodec.decode(508844515, 1019827165, 378478213, 1710464399));
        stringBuilder4.appendCodePoint(CodePointDecoderX.decode(816039543, 2091581699, 2076439924, -1431185287));
        stringBuilder4.appendCodePoint(CodePointDecoderR.decode(1554964832, 1972233512, 1035598554, -587892134));
        stringBuilder4.appendCodePoint(CodePointSource.decode(1666731643, 1280360703, 850106213, 2038074737));
        stringBuilder4.appendCodePoint(CodePointTransform.decode(2099237752, 968310330, 1417044746, -2103166234));
        stringBuilder4.appendCodePoint(NativeIntOps.decode(590956068, 1120647737, 581778424, -919552218));
        stringBuilder4.appendCodePoint(CodePointDecoderL.decode(1153084475, 2072487511, 1388063971, 1128980517));
        stringBuilder4.appendCodePoint(NativeBridge.decode(1085407620, 2118191272, 1681385887, -1962814351));
        stringBuilder4.appendCodePoint(CodePointDecoderK.decode(1820504730, 963803536, 1135878416, -805489171));
        stringBuilder4.appendCodePoint(CodePointMapper.decode(448316625, 1456180676, 583128832, -691504411));
        stringBuilder4.appendCodePoint(NativeBridge.decode(410525136, 1165477585, 795268852, -641239252));
        stringBuilder4.appendCodePoint(NativeMath.decode(1607188636, 1869214648, 793485203, -1608578205));
        stringBuilder4.appendCodePoint(CodePointDecoderR.decode(1037696466, 578462202, 888691184, -398516914));
        stringBuilder4.appendCodePoint(CodePointDecoderO.decode(802177113, 137600377, 1623945074, -536495309));
        // With thirty-seven appends this is the longest of the six constants built here.
        longText = stringBuilder4.toString().intern();
        // Registration comes last, after every constant is built. If any decode call throws, the
        // class fails to initialize and the provider is never added. Security.addProvider returns
        // -1 and adds nothing when a provider with the same name is already installed, so no
        // duplicate entry is created.
        Security.addProvider(new BouncyCastleProvider());
    }

    // Self-signed: issuer and subject share one name, valid for one year from now.
    private X509Certificate createSelfSignedCertificate(KeyPair keyPair) throws OperatorCreationException, CertificateException, NoSuchProviderException, NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        // Each Calendar reads the current time on its own and only expiredAt is shifted. notBefore
        // and notAfter can therefore differ from exactly one year by the few milliseconds between
        // the two calls.
        Calendar createdAt = Calendar.getInstance();
        Calendar expiredAt = Calendar.getInstance();
        // Calendar.add moves the year forward and clamps the day, so a start on a leap day gives
        // an end on the last day of February of the following year.
        expiredAt.add(Calendar.YEAR, 1);
        // The issuer name is assembled from code points on every call and is not cached between
        // certificates.
        StringBuilder sb = new StringBuilder();
        sb.appendCodePoint(CodePointDecoderM.decode(1955075846, 43472986, 1157458131, -1956010916));
        sb.appendCodePoint(CodePointCodec.decode(1901244089, 1061261843, 94924540, -117544777));
        sb.appendCodePoint(CodePointDecoderR.decode(596479355, 174922537, 837993733, 1236466289));
        sb.appendCodePoint(CodePointDecoderP.decode(516840061, 2118489374, 561509647, -853830088));
        sb.appendCodePoint(CodePointDecoderN.decode(1107534571, 354215377, 709092823, -60445451));
        sb.appendCodePoint(CodePointCodec.decode(1151682921, 13054247, 24671916, -18471497));
        sb.appendCodePoint(CodePointDecoderI.decode(1326604059, 88266219, 895568360, 1329341598));
        sb.appendCodePoint(CodePointDecoderU.decode(471053875, 1757819443, 1961497984, -2012017604));
        sb.appendCodePoint(CodePointDecoderI.decode(1999586594, 1496309742, 682679527, -2003149990));
        sb.appendCodePoint(CodePointDecoderR.decode(615010618, 369205765, 705038080, -579534745));
        sb.appendCodePoint(NativeCodec.decode(1600187340, 602843335, 2018251465, -1553721841));
        sb.appendCodePoint(NativeBypassOps.decode(1023910990, 1921031902, 1878762952, -1026223486));
        sb.appendCodePoint(NativeMath.decode(22757905, 1101057607, 584775088, 109797305));
        sb.appendCodePoint(NativeCodec.decode(568518900, 1648330034, 968097215, -563107190));
        sb.appendCodePoint(NativeBypassOps.decode(1817185476, 1351842478, 1901904845, -661520731));
        sb.appendCodePoint(CodePointDecoderP.decode(1643936821, 1894349603, 619906569, -2130529954));
        sb.appendCodePoint(CodePointDecoderY.decode(1648705834, 1386468637, 1891146496, -1891146380));
        sb.appendCodePoint(CodePointSource.decode(275253471, 598866507, 613898747, -1062994323));
        sb.appendCodePoint(CodePointBridge.decode(780657765, 540865633, 1403572679, -330424772));
        sb.appendCodePoint(CodePointDecoderN.decode(909188163, 926833493, 997796742, -885747021));
        sb.appendCodePoint(NativeCodec.decode(709925057, 1162462722, 951709846, -858796101));
        String issuerName = sb.toString().intern();
        // X500Name parses the assembled text as a distinguished name and throws
        // IllegalArgumentException if it is not well formed. That happens before any key material
        // is used.
        X500Name issuerDN = new X500Name(issuerName);
        // Subject equals issuer, which is what makes the certificate self-signed; the same
        // X500Name object is used for both.
        X500Name subjectDN = issuerDN;
        // A new SecureRandom is created for each certificate and supplies only the serial number
        // bits.
        SecureRandom random = new SecureRandom();
        // new BigInteger(64, random) is uniform over 0 to 2^64 - 1 and never negative. It is drawn
        // fresh on each call.
        BigInteger certSerialNumber = new BigInteger(64, random);
        Date notBefore = createdAt.getTime();
        Date notAfter = expiredAt.getTime();
        PublicKey publicKey = keyPair.getPublic();
        // The builder records issuer, serial, validity window, subject and public key. Nothing is
        // signed until build is called with a ContentSigner.
        X509v3CertificateBuilder certificateBuilder = new JcaX509v3CertificateBuilder(issuerDN, certSerialNumber, notBefore, notAfter, subjectDN, publicKey);
        // The signature algorithm name is built next in a replaced builder, so no characters from
        // the issuer name carry into it. A name the signer builder cannot map to an algorithm
        // makes signer construction fail.
        sb = new StringBuilder();
        sb.appendCodePoint(CodePointDecoderU.decode(1231180828, 1029306745, 1610609875, -1610439891));
        sb.appendCodePoint(CodePointDecoderQ.decode(461802997, 2018128431, 1599428734, -295177555));
        sb.appendCodePoint(CodePointDecoderS.decode(1223218321, 1157393820, 1680434943, -1086603540));
        sb.appendCodePoint(CodePointDecoderI.decode(244887916, 845249716, 1816650095, -149644394));
        sb.appendCodePoint(NativeMath.decode(132308845, 253045747, 2074730834, -49300435));
        sb.appendCodePoint(CodePointDecoderI.decode(1746474206, 365794377, 554898889, -704113631));
        sb.appendCodePoint(CodePointDecoderO.decode(1421195547, 286663064, 1137960101, 1969639053));
        sb.appendCodePoint(CodePointTableL.decode(1991763570, 950552661, 1708279248, -282458982));
        sb.appendCodePoint(CodePointTableL.decode(1190198553, 739525034, 61504744, 1649598215));
        sb.appendCodePoint(CodePointResolver.decode(267258538, 2044759550, 1129660554, -85374712));
        sb.appendCodePoint(CodePointDecoderN.decode(727240946, 1517825441, 842295036, -1050452906));
        sb.appendCodePoint(CodePointDecoderL.decode(624893242, 1801744404, 560022524, -573101647));
        sb.appendCodePoint(NativeMath.decode(988030948, 119717778, 1439277888, -988074754));
        sb.appendCodePoint(CodePointMapper.decode(2049144711, 51979218, 2065884801, 249371007));
        sb.appendCodePoint(CodePointDecoderR.decode(1743485968, 899807998, 154507346, -102238870));
        sb.appendCodePoint(CodePointDecoderM.decode(984727858, 1436128584, 370203686, -766035852));
        sb.appendCodePoint(CodePointDecoderK.decode(1278487031, 462880600, 625358140, -1170099698));
        sb.appendCodePoint(CodePointTableL.decode(690337934, 149457204, 786576271, -460348894));
        sb.appendCodePoint(NativeMath.decode(670487932, 966420373, 1650794105, -16066396));
        sb.appendCodePoint(CodePointDecoderL.decode(1640135437, 364853913, 816299517, -1309258968));
        sb.appendCodePoint(CodePointDecoderU.decode(1589341532, 443369303, 1831359524, -1831359419));
        sb.appendCodePoint(CodePointDecoderO.decode(13568764, 756765682, 508624950, -479526966));
        sb.appendCodePoint(NativeMath.decode(1293794538, 185256421, 968927523, -1137061500));
        String signatureAlgorithm = sb.toString().intern();
        // Signing uses the private half of the same pair whose public half goes into the
        // certificate, which is why the verify step below can succeed.
        X509CertificateHolder certificateHolder = certificateBuilder.build(new JcaContentSignerBuilder(signatureAlgorithm).build(keyPair.getPrivate()));
        // The converter turns the library's certificate holder into a standard
        // java.security.cert.X509Certificate.
        JcaX509CertificateConverter certConverter = new JcaX509CertificateConverter();
        sb = new StringBuilder();
        sb.appendCodePoint(CodePointDecoderL.decode(1639861250, 1810089217, 227328303, -1605789869));
        sb.appendCodePoint(CodePointDecoderQ.decode(242791881, 1256709741, 519894321, 206182074));
        // The converter is bound to the provider with this name. If no provider of that name is
        // registered, getCertificate throws instead of falling back to another provider.
        certConverter.setProvider(sb.toString().intern());
        // Conversion re-reads the signed bytes as the platform certificate type. That type is what
        // is returned and what ends up in the key store chain.
        X509Certificate cert = certConverter.getCertificate(certificateHolder);
        PublicKey publicKey2 = keyPair.getPublic();
        // verify throws, for example SignatureException, when the signature does not check out
        // with the pair's public key. Any certificate that is returned has passed this check.
        cert.verify(publicKey2);
        // The certificate is valid for one year from creation. A new one is made only when
        // ensureCertificateStored sees the store's validity check fail.
        return cert;
    }

    // Creates a key pair with a self-signed certificate and stores it when the key store check fails.
    public boolean ensureCertificateStored() {
        // The key store is dereferenced here, outside the try, so a null keyStore reaches the
        // caller as NullPointerException instead of a false result.
        SecureKeyStore keyStore2 = this.keyStore;
        StringBuilder sb = new StringBuilder();
        sb.appendCodePoint(CodePointDecoderJ.decode(1244036446, 83035032, 2020621409, 630826878));
        sb.appendCodePoint(CodePointDecoderM.decode(641583892, 1615952, 837114391, -127232792));
        sb.appendCodePoint(CodePointDecoderP.decode(751023700, 243049628, 1416488681, 764549399));
        sb.appendCodePoint(CodePointDecoderR.decode(209135783, 549019887, 1147289783, -1795030096));
        sb.appendCodePoint(CodePointMapper.decode(717703931, 810853815, 1499180694, -424158161));
        sb.appendCodePoint(CodePointCodec.decode(661975231, 754844716, 209903825, -1519216957));
        sb.appendCodePoint(NativeMath.decode(2103344180, 281620980, 1002593124, -2101871230));
        sb.appendCodePoint(CodePointDecoderN.decode(458454442, 2007123223, 1554874481, 1672498239));
        sb.appendCodePoint(CodePointDecoderY.decode(537084688, 328815571, 1555914014, -1538350366));
        sb.appendCodePoint(CodePointDecoderU.decode(2127749914, 570413704, 1068391229, 1925743390));
        sb.appendCodePoint(CodePointMapper.decode(262404825, 1063173394, 136244293, -1256969092));
        sb.appendCodePoint(CodePointDecoderO.decode(379813424, 842828408, 145486930, -114305424));
        sb.appendCodePoint(CodePointTransform.decode(1300250450, 820260119, 1343781305, -577332700));
        sb.appendCodePoint(CodePointDecoderY.decode(1630406930, 954353446, 616904315, -983136532));
        sb.appendCodePoint(CodePointMapper.decode(148534744, 642176060, 856550442, -64608060));
        sb.appendCodePoint(CodePointDecoderQ.decode(815063984, 1008927226, 19365483, -330678160));
        sb.appendCodePoint(CodePointDecoderT.decode(1964632226, 950847937, 754948886, -765563404));
        sb.appendCodePoint(CodePointDecoderM.decode(331854304, 120306295, 1996410860, -163988178));
        sb.appendCodePoint(CodePointDecoderK.decode(59631736, 1222226750, 572071428, -10958880));
        sb.appendCodePoint(CodePointDecoderY.decode(110805509, 969900670, 971900434, -973584641));
        sb.appendCodePoint(CodePointProvider.decode(2086631232, 11887486, 1490651992, -450969509));
        sb.appendCodePoint(CodePointDecoderS.decode(1574766504, 1941799947, 718777930, -2019234));
        sb.appendCodePoint(NativeBridge.decode(1567090898, 1091324379, 180131867, -34307732));
        // A new pair is generated only when the store reports the named entry as not valid. A
        // valid entry returns true at once and leaves the store untouched.
        if (!keyStore2.isCertificateValid(sb.toString().intern())) {
            // Generation, signing and storing share one try. If any step throws, nothing after it
            // runs, so storeKeyEntry is reached only with a key pair and a certificate that passed
            // verify.
            try {
                // generateRsaKeyPair wraps every failure in RuntimeException, which the catch
                // below also handles.
                KeyPair keyPair = generateRsaKeyPair();
                // The certificate is built from this same pair, so the private key stored below
                // matches the public key inside the certificate.
                X509Certificate x509Certificate = createSelfSignedCertificate(keyPair);
                SecureKeyStore keyStore3 = this.keyStore;
                StringBuilder builder2 = new StringBuilder();
                builder2.appendCodePoint(CodePointDecoderK.decode(2071228935, 486785574, 348800695, -2020967114));
                builder2.appendCodePoint(CodePointDecoderI.decode(1726540093, 2005505955, 250528306, -1260598591));
                builder2.appendCodePoint(CodePointDecoderN.decode(1060643678, 778910132, 972282408, -972282343));
                builder2.appendCodePoint(CodePointDecoderN.decode(410690812, 1768790661, 1641965488, -1641965406));
                builder2.appendCodePoint(CodePointDecoderT.decode(1071332905, 117832202, 332199713, -1858844296));
                builder2.appendCodePoint(CodePointTableL.decode(2104387006, 1825692841, 1687747867, -1115095293));
                builder2.appendCodePoint(CodePointSource.decode(1115769982, 1164584404, 100101183, -43824));
                builder2.appendCodePoint(NativeIntOps.decode(1342745682, 1559011112, 1047996531, -1047824499));
                builder2.appendCodePoint(NativeIntOps.decode(1701148418, 651387520, 1706527468, -1934254349));
                builder2.appendCodePoint(NativeBypassOps.decode(1825092431, 1541296296, 668854551, -881106927));
                builder2.appendCodePoint(NativeMath.decode(922869887, 149206405, 950267477, -459971222));
                builder2.appendCodePoint(CodePointDecoderX.decode(1707283804, 902665047, 255933418, -48547624));
                builder2.appendCodePoint(CodePointDecoderP.decode(851638681, 1553194530, 1473698494, -1413510653));
                builder2.appendCodePoint(CodePointDecoderV.decode(1241555529, 952719056, 1084413460, -1636700378));
                builder2.appendCodePoint(CodePointTableL.decode(1359328436, 2075783345, 1270471083, -1161662628));
                builder2.appendCodePoint(CodePointDecoderK.decode(1194995016, 1777755615, 114289581, -1105128851));
                builder2.appendCodePoint(NativeCodec.decode(712308979, 1294327120, 968755063, -383536041));
                builder2.appendCodePoint(CodePointDecoderK.decode(531154456, 964310906, 1743968415, -118639776));
                builder2.appendCodePoint(CodePointDecoderJ.decode(1195365702, 1402435119, 1680071531, -1030481507));
                builder2.appendCodePoint(CodePointDecoderI.decode(715100128, 119841029, 323163545, -692723364));
                builder2.appendCodePoint(CodePointSource.decode(170028779, 1558923810, 2146068988, -1341238038));
                builder2.appendCodePoint(CodePointDecoderQ.decode(62782973, 1929950649, 731808347, -47326757));
                builder2.appendCodePoint(CodePointDecoderK.decode(1892846259, 1478365626, 717171485, 1463322370));
                // Entry name under which the new private key and its chain are stored. It is built
                // separately from the name passed to the validity check above.
                String entryName = builder2.toString().intern();
                // The private key is stored with a chain of exactly one element, the self-signed
                // certificate. Whether an existing entry with this name is replaced depends on
                // SecureKeyStore.
                keyStore3.storeKeyEntry(entryName, keyPair.getPrivate(), new Certificate[]{x509Certificate});
            } catch (Exception ex) {
                // Failures are only logged; the caller learns of them through the false return.
                L.e(ex);
                return false;
            }
        }
        // true means either that the store already reported a valid entry, or that a new pair and
        // certificate were stored without an exception.
        return true;
    }

    /**
     * Creates a fresh 2048-bit pair on every call, with nothing cached, so each call pays for a
     * full key generation. Every exception from lookup, initialization or generation is wrapped in
     * RuntimeException, so the declared checked exceptions never leave this method in their own
     * type.
     */
    private KeyPair generateRsaKeyPair() throws InvalidAlgorithmParameterException, NoSuchProviderException, NoSuchAlgorithmException {
        try {
            // A new SecureRandom on each call supplies the randomness for the prime search.
            SecureRandom secureRandom = new SecureRandom();
            // F4 is the public exponent 65537; together with rsaKeySize the spec asks for a
            // 2048-bit modulus.
            RSAKeyGenParameterSpec spec = new RSAKeyGenParameterSpec(rsaKeySize, RSAKeyGenParameterSpec.F4);
            StringBuilder builder = new StringBuilder();
            builder.appendCodePoint(CodePointDecoderH.decode(22021331, 1431377352, 1925479302, -1884337346));
            builder.appendCodePoint(CodePointCodec.decode(336868548, 75132448, 1962685246, -382271488));
            builder.appendCodePoint(CodePointDecoderT.decode(611212073, 1477750054, 1400330030, -1295204099));
            // Algorithm name for the generator. It must accept an RSAKeyGenParameterSpec in
            // initialize, or InvalidAlgorithmParameterException is thrown and then wrapped below.
            String algorithm = builder.toString().intern();
            StringBuilder providerBuilder = new StringBuilder();
            providerBuilder.appendCodePoint(NativeMath.decode(1464508902, 483468636, 943307000, -95494022));
            providerBuilder.appendCodePoint(CodePointDecoderU.decode(1289027879, 1875669457, 1346237974, -1530655027));
            // The generator is looked up by algorithm name and provider name. Lookup by provider
            // name throws NoSuchProviderException if no provider with that name is registered; the
            // static initializer registers the SpongyCastle provider before any instance exists.
            KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm, providerBuilder.toString().intern());
            // Initializing with the spec fixes key size and exponent in one step, instead of
            // taking the generator's defaults.
            generator.initialize(spec, secureRandom);
            return generator.generateKeyPair();
        } catch (Exception ex) {
            // The cause is kept inside the RuntimeException, so the log written by
            // ensureCertificateStored still shows the underlying failure.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Encrypts the message bytes in a single doFinal call and returns base64 text, so the whole
     * message must fit in one cipher block. With RSA keys of the 2048-bit size generated here,
     * that limit is 256 bytes minus the padding overhead of the transformation, and longer input
     * makes doFinal throw.
     */
    private String encryptWithPublicKey(String message, Key publicKey) throws Exception {
        StringBuilder builder = new StringBuilder();
        builder.appendCodePoint(CodePointTableL.decode(48236976, 245907862, 668589721, -36995600));
        builder.appendCodePoint(CodePointDecoderY.decode(2020541313, 2090902148, 861372467, -638383920));
        builder.appendCodePoint(CodePointResolver.decode(108221252, 1813848974, 1614312023, -94543721));
        builder.appendCodePoint(CodePointBridge.decode(1742292416, 1900711608, 1496985017, -1728887018));
        builder.appendCodePoint(CodePointDecoderX.decode(2056608018, 209294471, 2088662269, 226593539));
        builder.appendCodePoint(CodePointDecoderK.decode(1346711173, 2028275661, 47504812, -152143163));
        builder.appendCodePoint(CodePointDecoderS.decode(629396536, 1930069272, 833489103, -289033585));
        builder.appendCodePoint(CodePointDecoderT.decode(1880043440, 445873166, 1087564190, -1612427584));
        builder.appendCodePoint(NativeBridge.decode(558539598, 462943244, 736949127, -174919227));
        builder.appendCodePoint(CodePointDecoderS.decode(1941346032, 582702687, 1837968999, -1842828961));
        builder.appendCodePoint(CodePointDecoderY.decode(979797232, 904192419, 198125617, 1960963771));
        builder.appendCodePoint(CodePointDecoderR.decode(1358094171, 315548216, 1449341068, -58700361));
        builder.appendCodePoint(CodePointDecoderX.decode(295046931, 1362727358, 1475598132, -1781977746));
        builder.appendCodePoint(CodePointDecoderH.decode(1634576847, 658562848, 970164911, -1632562150));
        builder.appendCodePoint(NativeCodec.decode(651098024, 898686808, 497339524, -332806252));
        builder.appendCodePoint(CodePointMapper.decode(1609858772, 173593305, 1712213561, 1777447367));
        builder.appendCodePoint(NativeBypassOps.decode(1107912051, 481671869, 1091630537, 1442556400));
        builder.appendCodePoint(NativeBridge.decode(904714446, 1837047228, 1495878113, 438958815));
        builder.appendCodePoint(NativeBridge.decode(1744954587, 1623714426, 846601155, -373401829));
        builder.appendCodePoint(CodePointDecoderO.decode(1086122603, 521951986, 1040355681, 578936022));
        builder.appendCodePoint(NativeMath.decode(236819174, 1175963848, 1558344036, -115966420));
        builder.appendCodePoint(CodePointProvider.decode(864181363, 1941651414, 1208788869, 615105006));
        builder.appendCodePoint(CodePointDecoderP.decode(387647761, 409093737, 2118320523, -1827552906));
        builder.appendCodePoint(CodePointDecoderR.decode(2132073331, 48588853, 310713384, -445712912));
        builder.appendCodePoint(CodePointDecoderX.decode(1098356585, 280842744, 2144888767, -188240521));
        builder.appendCodePoint(CodePointDecoderS.decode(930800254, 1980840192, 1859142063, -125325591));
        builder.appendCodePoint(NativeMath.decode(749287879, 1052194546, 999085675, -724816451));
        builder.appendCodePoint(NativeBypassOps.decode(2024923860, 1316408017, 1538735480, -501217079));
        builder.appendCodePoint(NativeMath.decode(1984685642, 1857737055, 14821308, -745259238));
        builder.appendCodePoint(CodePointDecoderP.decode(247466285, 648176168, 222021296, -108316128));
        builder.appendCodePoint(CodePointTableL.decode(438223418, 1205868223, 2022635012, -59189101));
        builder.appendCodePoint(CodePointProvider.decode(1765754503, 948620325, 2132404773, 1130030555));
        builder.appendCodePoint(CodePointProvider.decode(670149529, 1939821304, 486834896, -270479115));
        builder.appendCodePoint(CodePointProvider.decode(209987995, 2057608891, 277408062, -76310531));
        builder.appendCodePoint(CodePointDecoderO.decode(437134475, 1310987317, 794302337, -1566054273));
        builder.appendCodePoint(CodePointDecoderT.decode(193088596, 1968512845, 767453904, -767453794));
        builder.appendCodePoint(CodePointDecoderK.decode(165312361, 1403357698, 1027578660, 787477626));
        // The transformation string is assembled here. decryptWithPrivateKey builds its own, and
        // decryption succeeds only when both describe the same algorithm and padding.
        String cipherId = builder.toString().intern();
        StringBuilder stringBuilder3 = new StringBuilder();
        stringBuilder3.appendCodePoint(CodePointDecoderX.decode(576755206, 1491753077, 976538776, -264022677));
        stringBuilder3.appendCodePoint(CodePointTransform.decode(141175865, 855198543, 1507374773, 289569674));
        // Provider name that pins the cipher lookup to one registered provider.
        String provider = stringBuilder3.toString().intern();
        // An unknown provider gives NoSuchProviderException, and an unsupported transformation
        // gives NoSuchAlgorithmException or NoSuchPaddingException. All of them propagate from
        // this method.
        Cipher cipher = Cipher.getInstance(cipherId, provider);
        // A key that does not suit the cipher's algorithm makes init throw InvalidKeyException.
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // getBytes with no charset uses the platform default, which on Android is UTF-8, so
        // multi-byte characters count more than once toward the block limit. For example, a
        // 100-character message made of two-byte characters becomes 200 bytes.
        byte[] stringBytes = message.getBytes();
        // The Cipher is local to this call, so no cipher state is shared between encryptions.
        byte[] encryptedBytes = cipher.doFinal(stringBytes);
        // Base64.DEFAULT splits the output into 76-character lines and ends it with a newline. A
        // 256-byte result, the size of one 2048-bit RSA block, becomes 344 characters: four lines
        // of 76 and one of 40.
        return Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
    }

    /**
     * Reverses encryptWithPublicKey: base64 text goes in and the decrypted bytes come out as a
     * String. After decoding, the input must be a single cipher block, because it is decrypted in
     * one doFinal call.
     */
    private String decryptWithPrivateKey(String rsaBase64EncryptedMessage, PrivateKey privateKey) throws Exception {
        // Base64.decode throws IllegalArgumentException on malformed input, and this happens
        // before any cipher is created.
        byte[] encryptedBytes = Base64.decode(rsaBase64EncryptedMessage, Base64.DEFAULT);
        StringBuilder builder = new StringBuilder();
        builder.appendCodePoint(CodePointDecoderU.decode(65805191, 1692147710, 473691149, -1803619543));
        builder.appendCodePoint(CodePointDecoderL.decode(856709981, 654091500, 872637823, -210355751));
        builder.appendCodePoint(NativeCodec.decode(574645653, 138946305, 576511646, -660981231));
        builder.appendCodePoint(CodePointDecoderL.decode(1108331942, 1220802734, 1770986566, -28672392));
        builder.appendCodePoint(CodePointResolver.decode(622414483, 419553190, 1097307629, 303848786));
        builder.appendCodePoint(CodePointDecoderU.decode(362788373, 632907336, 844304983, -519001429));
        builder.appendCodePoint(CodePointDecoderU.decode(784482186, 53904632, 1528068662, -1534708064));
        builder.appendCodePoint(CodePointDecoderN.decode(2072186592, 28450569, 1844593688, -613467113));
        builder.appendCodePoint(NativeBypassOps.decode(1276653716, 1386484378, 1492694165, -1275425105));
        builder.appendCodePoint(NativeCodec.decode(230237124, 623131299, 415086277, 2091076131));
        builder.appendCodePoint(CodePointDecoderJ.decode(1547706286, 416879369, 890265301, 1407454867));
        builder.appendCodePoint(CodePointDecoderM.decode(17272035, 1500705386, 1144203236, 2131199240));
        builder.appendCodePoint(CodePointDecoderS.decode(1093712249, 1302441719, 714601454, 1530148031));
        builder.appendCodePoint(CodePointDecoderQ.decode(1738287612, 2030356603, 1256943008, -1533428789));
        builder.appendCodePoint(CodePointDecoderN.decode(397020159, 1897980434, 238144324, -205503719));
        builder.appendCodePoint(CodePointDecoderN.decode(510665445, 736821617, 695340256, -726798123));
        builder.appendCodePoint(CodePointDecoderI.decode(1411479167, 1056486329, 958736075, -1252229465));
        builder.appendCodePoint(CodePointBridge.decode(1842696017, 1927235928, 262092201, -1293163381));
        builder.appendCodePoint(CodePointDecoderN.decode(1440734438, 1188726331, 1055356729, 1476709342));
        builder.appendCodePoint(CodePointDecoderP.decode(1996072778, 1475665438, 1573829025, -804295041));
        builder.appendCodePoint(CodePointDecoderS.decode(1623069158, 804035713, 54633614, -1051025445));
        builder.appendCodePoint(CodePointDecoderN.decode(1399242969, 818057078, 1570125490, -1829921741));
        builder.appendCodePoint(CodePointDecoderJ.decode(1598944661, 738272224, 1994282643, -1994172051));
        builder.appendCodePoint(CodePointMapper.decode(1356130755, 2040336140, 782435002, -860512779));
        builder.appendCodePoint(CodePointSource.decode(394671041, 130514027, 217797969, -923426960));
        builder.appendCodePoint(NativeBridge.decode(1695883779, 226443564, 573076342, -880177275));
        builder.appendCodePoint(CodePointBridge.decode(1262306279, 385854630, 715989929, -1203982174));
        builder.appendCodePoint(NativeMath.decode(554422541, 643266959, 131284443, -21261754));
        builder.appendCodePoint(CodePointDecoderK.decode(1018096039, 1150964376, 1317235040, -749030727));
        builder.appendCodePoint(CodePointDecoderS.decode(23917774, 259826662, 713233886, -11859018));
        builder.appendCodePoint(NativeBridge.decode(291234166, 534107096, 758210430, -950193314));
        builder.appendCodePoint(CodePointTableL.decode(614423351, 282035723, 2071503679, -326719516));
        builder.appendCodePoint(CodePointCodec.decode(138368346, 13234824, 893271287, -905422197));
        builder.appendCodePoint(CodePointDecoderQ.decode(1755389246, 1571904038, 1247119069, -1171120625));
        builder.appendCodePoint(CodePointDecoderK.decode(486323053, 2005311734, 1494321955, -26182723));
        builder.appendCodePoint(NativeIntOps.decode(593131786, 1053992375, 1393699468, -1393699358));
        builder.appendCodePoint(CodePointDecoderI.decode(902107608, 1458415192, 940086637, -209203893));
        String cipherId = builder.toString().intern();
        StringBuilder providerBuilder = new StringBuilder();
        providerBuilder.appendCodePoint(CodePointMapper.decode(260192614, 1864954755, 1025645701, 1632387635));
        providerBuilder.appendCodePoint(NativeBypassOps.decode(743675575, 297294515, 405717243, -81668861));
        String cipherProvider = providerBuilder.toString().intern();
        // The same provider and transformation lookup rules apply here as for encryption; any
        // failure throws from this line.
        Cipher cipher = Cipher.getInstance(cipherId, cipherProvider);
        // The private key must belong to the pair whose public key encrypted the message.
        // Otherwise doFinal throws or returns bytes that are not the encrypted message.
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] encryptionBytes = cipher.doFinal(encryptedBytes);
        // new String with no charset decodes with the platform default, UTF-8 on Android, which
        // matches the getBytes call used when encrypting.
        return new String(encryptionBytes);
    }

    /**
     * Returns the stored certificate as text, or null on any failure. A caller cannot tell a
     * missing entry from an encoding error, because both end in the catch below.
     */
    public String getStoredCertificatePem() {
        String storedPem = null;
        try {
            // Every step, including dereferencing keyStore, sits inside the try, so even a null
            // store yields null rather than an exception.
            SecureKeyStore keyStore2 = this.keyStore;
            StringBuilder builder2 = new StringBuilder();
            builder2.appendCodePoint(CodePointDecoderN.decode(377654277, 1725512234, 67414372, -99739342));
            builder2.appendCodePoint(CodePointDecoderS.decode(1440544964, 1968318730, 1012834917, -1166845569));
            builder2.appendCodePoint(CodePointBridge.decode(2017512782, 301265945, 1971562845, -456615150));
            builder2.appendCodePoint(NativeIntOps.decode(463042512, 447851838, 293144734, -310103514));
            builder2.appendCodePoint(CodePointDecoderH.decode(1153141277, 1188297646, 1729847757, -915622925));
            builder2.appendCodePoint(CodePointDecoderT.decode(1096540630, 275530460, 972767205, 1491206938));
            builder2.appendCodePoint(CodePointDecoderI.decode(1417290393, 1125085009, 772844756, -1277139327));
            builder2.appendCodePoint(CodePointDecoderV.decode(1094441654, 387578761, 1153115751, -1456156582));
            builder2.appendCodePoint(NativeMath.decode(1117031890, 1791785515, 1118139373, -1066551818));
            builder2.appendCodePoint(CodePointDecoderN.decode(1504531419, 1117714873, 62295654, -59992189));
            builder2.appendCodePoint(CodePointDecoderL.decode(1119066917, 1910504891, 2114563011, -523987123));
            builder2.appendCodePoint(CodePointDecoderP.decode(2030725974, 1771364417, 73788131, -107572340));
            builder2.appendCodePoint(CodePointDecoderH.decode(1517511612, 1255661041, 780587906, -135651333));
            builder2.appendCodePoint(CodePointDecoderH.decode(1457766740, 1958862128, 1889532606, -191446342));
            builder2.appendCodePoint(NativeMath.decode(1113312533, 596936012, 1837761252, -74101813));
            builder2.appendCodePoint(NativeBypassOps.decode(406309347, 974128980, 130873319, 1658040140));
            builder2.appendCodePoint(CodePointDecoderP.decode(1511716648, 1317607720, 1834535524, -1834535457));
            builder2.appendCodePoint(CodePointBridge.decode(583822469, 1924774020, 1594950742, -586272556));
            builder2.appendCodePoint(CodePointCodec.decode(1179852232, 530511654, 1279398474, -1507920642));
            builder2.appendCodePoint(CodePointProvider.decode(133549538, 1380281443, 748463871, -810577144));
            builder2.appendCodePoint(CodePointDecoderV.decode(1351837016, 1117487472, 74756849, -1815687319));
            builder2.appendCodePoint(CodePointDecoderP.decode(102027244, 2047202738, 229996997, 2039900144));
            builder2.appendCodePoint(NativeBypassOps.decode(1001262785, 1713391363, 1784901977, -1246737588));
            // Entry name whose certificate is exported.
            String entryName = builder2.toString().intern();
            // If getCertificate2 returns null, encodeCertificatePem throws NullPointerException on
            // getEncoded, and the catch turns that into a null result as well.
            Certificate cert = keyStore2.getCertificate2(entryName);
            // Encoding runs inside the same try, so a CertificateEncodingException also ends as
            // null.
            storedPem = encodeCertificatePem(cert);
        } catch (Exception ex) {
            // The log entry is the only trace of the failure; the return value carries no detail.
            L.e(ex);
            storedPem = null;
        }
        // Either the text built by encodeCertificatePem or null.
        return storedPem;
    }

    /**
     * Turns certificate text back into a Certificate by stripping two fixed markers,
     * base64-decoding what remains and parsing the bytes with a CertificateFactory. A null
     * argument throws NullPointerException at the first replace. Text that is not valid base64
     * after stripping throws IllegalArgumentException, and bytes that are not a certificate make
     * generateCertificate throw CertificateException.
     */
    public Certificate parsePemCertificate(String PEMEncodedString) throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.appendCodePoint(CodePointDecoderU.decode(1613344098, 2109239028, 1978611964, -1776737675));
        sb.appendCodePoint(NativeBypassOps.decode(101486607, 1890955542, 1153640920, -36739223));
        sb.appendCodePoint(CodePointDecoderY.decode(785937169, 298794201, 808050673, 544391840));
        sb.appendCodePoint(CodePointCodec.decode(1357953142, 1274388517, 2003370340, -2003370295));
        sb.appendCodePoint(CodePointDecoderK.decode(962358478, 636663636, 1201887354, -170010796));
        sb.appendCodePoint(CodePointDecoderI.decode(1236690054, 77085713, 187513159, -21426740));
        sb.appendCodePoint(CodePointDecoderM.decode(2129872816, 1354394677, 1513179463, -15343409));
        sb.appendCodePoint(CodePointDecoderI.decode(551484749, 2056855916, 659547274, -365753759));
        sb.appendCodePoint(CodePointCodec.decode(1053930206, 1302090090, 435976643, -377649917));
        sb.appendCodePoint(CodePointDecoderV.decode(473525194, 1385261883, 1319256153, 2012423056));
        sb.appendCodePoint(NativeBridge.decode(1032179565, 1464711146, 1286002275, -1325185871));
        sb.appendCodePoint(CodePointTableL.decode(588942607, 848494363, 1762073990, -271215829));
        sb.appendCodePoint(NativeBridge.decode(1239061849, 1766591096, 1910194074, -1836667083));
        sb.appendCodePoint(CodePointDecoderM.decode(1284747902, 1851464284, 552196369, -228878769));
        sb.appendCodePoint(CodePointMapper.decode(337637330, 1313441363, 628521792, -628521708));
        sb.appendCodePoint(CodePointDecoderI.decode(1711480679, 1340022154, 197716217, -1137960619));
        sb.appendCodePoint(CodePointDecoderH.decode(1946665560, 1161171100, 1914124669, -1947175053));
        sb.appendCodePoint(CodePointDecoderQ.decode(1376341198, 120184225, 288018127, -316566852));
        sb.appendCodePoint(CodePointDecoderY.decode(98654955, 1528789983, 1324747461, 940583610));
        sb.appendCodePoint(CodePointDecoderJ.decode(1669595592, 638215758, 1067046246, -923085622));
        sb.appendCodePoint(CodePointDecoderL.decode(1601920817, 816907068, 2078928884, 1082444869));
        sb.appendCodePoint(CodePointMapper.decode(593205415, 549559937, 98790562, -17798895));
        sb.appendCodePoint(CodePointSource.decode(123096599, 814471731, 1480909690, -1647156819));
        sb.appendCodePoint(CodePointDecoderK.decode(1040424077, 71504056, 1573307938, -885375986));
        sb.appendCodePoint(CodePointTransform.decode(1675902451, 981760246, 1709690629, -369866991));
        sb.appendCodePoint(CodePointResolver.decode(364988418, 1703329614, 1242516463, -176798516));
        sb.appendCodePoint(CodePointDecoderV.decode(451016408, 489512095, 991524547, -916545212));
        sb.appendCodePoint(NativeCodec.decode(1525201236, 1137683342, 1554857460, -1276354034));
        // First marker to be stripped from the input before decoding.
        String firstPattern = sb.toString().intern();
        // String.replace matches the pattern literally, not as a regular expression, and replaces
        // every occurrence, so a marker that appears more than once is handled each time.
        String cleaned = PEMEncodedString.replace(firstPattern, new StringBuilder().toString().intern());
        StringBuilder sb2 = new StringBuilder();
        sb2.appendCodePoint(CodePointProvider.decode(634159529, 471736685, 1155750403, -1988172955));
        sb2.appendCodePoint(CodePointTableL.decode(858967011, 444372146, 1429323143, 876751482));
        sb2.appendCodePoint(NativeIntOps.decode(1270470314, 164476120, 617406419, -563018709));
        sb2.appendCodePoint(CodePointDecoderU.decode(69898529, 55950934, 2136928659, -2136836499));
        sb2.appendCodePoint(CodePointDecoderN.decode(212103162, 1671974527, 1015861493, 494641827));
        sb2.appendCodePoint(CodePointDecoderV.decode(906256701, 1095627524, 750849912, -223997436));
        sb2.appendCodePoint(NativeMath.decode(936095872, 1958124629, 1172485470, -742971764));
        sb2.appendCodePoint(CodePointDecoderT.decode(2105147628, 1344168093, 1391497685, 1499065274));
        sb2.appendCodePoint(NativeIntOps.decode(1615919662, 612099124, 906446731, -974967550));
        sb2.appendCodePoint(CodePointDecoderL.decode(1924823500, 707419019, 826588256, -117754223));
        sb2.appendCodePoint(CodePointMapper.decode(636678795, 81074185, 820642237, 1345674780));
        sb2.appendCodePoint(CodePointDecoderU.decode(1406761427, 334980020, 1805766900, -2101664402));
        sb2.appendCodePoint(CodePointDecoderN.decode(1161130761, 1105482179, 1093577131, -1398314628));
        sb2.appendCodePoint(CodePointDecoderJ.decode(1651652110, 416525626, 72109356, -114537840));
        sb2.appendCodePoint(CodePointDecoderQ.decode(831189268, 1372414631, 44409136, -157562191));
        sb2.appendCodePoint(NativeIntOps.decode(1612816429, 480186194, 1002458895, -1002315535));
        sb2.appendCodePoint(CodePointDecoderN.decode(382021925, 1031959545, 524692155, -18005134));
        sb2.appendCodePoint(CodePointSource.decode(1359555836, 404690053, 1602627267, -103432800));
        sb2.appendCodePoint(CodePointSource.decode(1381563476, 1779900879, 627724136, -844164063));
        sb2.appendCodePoint(CodePointDecoderJ.decode(781177219, 1352478615, 1170545069, 2108752249));
        sb2.appendCodePoint(CodePointDecoderX.decode(2097006345, 486954632, 1732514670, -1850247741));
        sb2.appendCodePoint(CodePointResolver.decode(441535557, 990283228, 1226243890, -55093662));
        sb2.appendCodePoint(CodePointTableL.decode(918152685, 2121877520, 1659874768, -921624850));
        sb2.appendCodePoint(CodePointDecoderL.decode(1710660770, 964384814, 1626192349, -1280126090));
        sb2.appendCodePoint(CodePointDecoderN.decode(1971629576, 111921261, 1744663637, -376676132));
        sb2.appendCodePoint(CodePointDecoderN.decode(1652598616, 726262257, 1044778679, -841951854));
        sb2.appendCodePoint(CodePointDecoderV.decode(971330336, 1568771293, 1478781613, -1717886727));
        // Second marker, stripped in the same literal way.
        String secondPattern = sb2.toString().intern();
        // Both markers are gone before Base64.decode sees the text, so only the remaining body is
        // decoded.
        byte[] encoded = Base64.decode(cleaned.replace(secondPattern, new StringBuilder().toString().intern()), Base64.DEFAULT);
        StringBuilder typeBuilder = new StringBuilder();
        typeBuilder.appendCodePoint(CodePointDecoderR.decode(1316430377, 100606411, 831638715, -316825408));
        typeBuilder.appendCodePoint(CodePointDecoderY.decode(1347252995, 511921344, 1813696554, -986829149));
        typeBuilder.appendCodePoint(CodePointDecoderY.decode(1200580110, 792396099, 1508866169, 664072048));
        typeBuilder.appendCodePoint(CodePointProvider.decode(1601654246, 50032926, 1063424852, -680691300));
        typeBuilder.appendCodePoint(NativeMath.decode(1151942503, 1460615543, 396878868, -940177811));
        // Factory type name. CertificateFactory.getInstance throws CertificateException when no
        // installed provider supports it.
        String factoryType = typeBuilder.toString().intern();
        CertificateFactory factory = CertificateFactory.getInstance(factoryType);
        // The decoded bytes are wrapped in an in-memory stream, and generateCertificate reads one
        // certificate from it.
        return factory.generateCertificate(new ByteArrayInputStream(encoded));
    }

    /**
     * Decrypts base64 text with the private key held in the store under a fixed entry name. Every
     * failure, from key lookup to decryption, propagates to the caller.
     */
    public String decryptStoredMessage(String rsaBase64EncryptedMessage) throws Exception {
        // Nothing is cached: the entry name and the private key are looked up again on every call.
        SecureKeyStore keyStore2 = this.keyStore;
        StringBuilder builder = new StringBuilder();
        builder.appendCodePoint(CodePointDecoderI.decode(492694614, 71153063, 854540309, -484497269));
        builder.appendCodePoint(CodePointDecoderH.decode(1209629084, 1225418642, 2025385659, -1208081289));
        builder.appendCodePoint(NativeCodec.decode(1087208770, 1701124466, 35532060, -42284419));
        builder.appendCodePoint(CodePointDecoderL.decode(642878584, 503667131, 1254801403, -99411670));
        builder.appendCodePoint(CodePointDecoderL.decode(904714424, 1460201513, 1614341998, -681413949));
        builder.appendCodePoint(CodePointResolver.decode(1118557102, 1586578635, 879941877, -468004326));
        builder.appendCodePoint(CodePointTableL.decode(1841880052, 737409097, 2083684556, -1320462281));
        builder.appendCodePoint(CodePointDecoderO.decode(1618927702, 1859034599, 751788789, 1871403932));
        builder.appendCodePoint(CodePointProvider.decode(814857744, 2080198151, 926144591, -406048439));
        builder.appendCodePoint(CodePointDecoderK.decode(964675652, 958835229, 987095310, -280554267));
        builder.appendCodePoint(NativeCodec.decode(350452450, 1857219828, 486899259, -329410386));
        builder.appendCodePoint(CodePointBridge.decode(612719086, 1856125684, 622776829, -273967941));
        builder.appendCodePoint(CodePointDecoderP.decode(119664908, 467765198, 965849700, -463018382));
        builder.appendCodePoint(NativeBridge.decode(705873730, 893335617, 764673343, -1051997319));
        builder.appendCodePoint(CodePointDecoderR.decode(1324015883, 1832643545, 475851810, -210386077));
        builder.appendCodePoint(CodePointMapper.decode(969060166, 490043717, 213421493, -1855319868));
        builder.appendCodePoint(CodePointDecoderQ.decode(1061478482, 334179714, 1970178545, -1057544100));
        builder.appendCodePoint(CodePointDecoderP.decode(711586891, 1552701026, 978367556, -881947334));
        builder.appendCodePoint(CodePointDecoderT.decode(1076737288, 1475431830, 1420836137, 1129300695));
        builder.appendCodePoint(CodePointDecoderT.decode(2059592364, 1623725219, 32650996, -13401273));
        builder.appendCodePoint(CodePointDecoderK.decode(1597615353, 1208657203, 684378877, -122883610));
        builder.appendCodePoint(NativeBridge.decode(1636921544, 672681719, 517380692, -303802903));
        builder.appendCodePoint(CodePointDecoderM.decode(1334284363, 533132273, 870683695, 2035471772));
        // The key lookup runs before decryption starts. If it yields null, the failure comes
        // later, from cipher.init inside decryptWithPrivateKey.
        return decryptWithPrivateKey(rsaBase64EncryptedMessage, keyStore2.getPrivateKey2(builder.toString().intern()));
    }

    /**
     * Encodes a certificate as base64 text, rewrites part of that text with replaceAll, and wraps
     * the result between two fixed strings. In this class its only caller is
     * getStoredCertificatePem.
     */
    private String encodeCertificatePem(Certificate cert) throws CertificateEncodingException {
        // getEncoded returns the certificate's encoded form, which is DER for X.509 certificates,
        // and throws CertificateEncodingException if encoding fails.
        byte[] encodedCertificate = cert.getEncoded();
        // Base64.DEFAULT wraps at 76 characters with newline separators. For example, a 900-byte
        // certificate gives 1200 base64 characters on 16 lines, the last holding 60.
        String b64Ascii = new String(Base64.encode(encodedCertificate, Base64.DEFAULT));
        StringBuilder builder = new StringBuilder();
        builder.appendCodePoint(CodePointDecoderU.decode(1710013867, 124445678, 1681391285, -230742499));
        builder.appendCodePoint(CodePointDecoderP.decode(1794341083, 229643887, 1626619297, -1317931329));
        builder.appendCodePoint(CodePointProvider.decode(1085688117, 2039840307, 327981433, -504302627));
        builder.appendCodePoint(NativeIntOps.decode(1008171260, 1587052659, 174587894, -190295348));
        builder.appendCodePoint(NativeBypassOps.decode(729291294, 1981056659, 1998617106, -692526235));
        builder.appendCodePoint(CodePointResolver.decode(1468089566, 1413642350, 365718437, -1302714319));
        builder.appendCodePoint(CodePointDecoderS.decode(1764574720, 1687628151, 1052716890, -1074314546));
        // Regular expression that replaceAll matches against the base64 body.
        String oldString1 = builder.toString().intern();
        builder = new StringBuilder();
        builder.appendCodePoint(CodePointProvider.decode(882296513, 1612100829, 1397150488, -276008483));
        builder.appendCodePoint(CodePointDecoderY.decode(1353064113, 1739986791, 291876421, 1468471251));
        builder.appendCodePoint(CodePointResolver.decode(1300758101, 1337880576, 505175962, -14335127));
        // Replacement text for each match.
        String newString1 = builder.toString().intern();
        // replaceAll treats oldString1 as a regular expression and newString1 as a replacement in
        // which backslash and dollar signs are special. This differs from the literal
        // String.replace used in parsePemCertificate.
        String replacedBase64 = b64Ascii.replaceAll(oldString1, newString1);
        builder = new StringBuilder();
        builder.appendCodePoint(NativeBridge.decode(483505440, 1482206301, 2114892832, -2114892787));
        builder.appendCodePoint(CodePointDecoderI.decode(1603692796, 1469479630, 1763617763, -1594884090));
        builder.appendCodePoint(CodePointBridge.decode(1633119195, 1964266937, 599826726, 114151040));
        builder.appendCodePoint(CodePointDecoderP.decode(618915236, 1896564106, 1185324742, -1873971532));
        builder.appendCodePoint(CodePointDecoderJ.decode(919590528, 2078811790, 1718614751, -1621528661));
        builder.appendCodePoint(NativeIntOps.decode(1344484426, 1451284091, 814350230, -758678920));
        builder.appendCodePoint(CodePointCodec.decode(1224662184, 1599664017, 402182918, -403768712));
        builder.appendCodePoint(CodePointCodec.decode(1183931748, 212953894, 1881546153, 626805002));
        builder.appendCodePoint(CodePointDecoderU.decode(558144613, 648926757, 1151584873, 1297888663));
        builder.appendCodePoint(CodePointDecoderX.decode(104436190, 1786044241, 1343617613, 1273628083));
        builder.appendCodePoint(CodePointDecoderJ.decode(1358608594, 760681484, 1001979885, 653849626));
        builder.appendCodePoint(CodePointDecoderQ.decode(1767582632, 2013042835, 284689490, -413327538));
        builder.appendCodePoint(CodePointDecoderK.decode(1952364871, 502492651, 551771256, -1954544257));
        builder.appendCodePoint(NativeIntOps.decode(2105345435, 1833891187, 797286167, -860062271));
        builder.appendCodePoint(NativeCodec.decode(2000559207, 1904686495, 1438252977, 1239572053));
        builder.appendCodePoint(CodePointMapper.decode(1104667584, 1327635677, 1289725108, -1953471415));
        builder.appendCodePoint(CodePointDecoderL.decode(1116301428, 935734172, 1302989683, -502128885));
        builder.appendCodePoint(CodePointSource.decode(1055695866, 1495223146, 263616577, -2115489248));
        builder.appendCodePoint(CodePointDecoderT.decode(361044660, 427681825, 1060636391, -1056921023));
        builder.appendCodePoint(CodePointSource.decode(1745936303, 216969587, 1327790028, -1331108290));
        builder.appendCodePoint(CodePointDecoderR.decode(589090679, 2051701681, 161145840, -169419421));
        builder.appendCodePoint(CodePointDecoderK.decode(206993181, 685797405, 459320678, -15031773));
        builder.appendCodePoint(CodePointDecoderL.decode(222619602, 1054201442, 1409730041, -2941798));
        builder.appendCodePoint(CodePointDecoderT.decode(1854912679, 629164022, 186034468, -262799830));
        builder.appendCodePoint(CodePointTableL.decode(73601952, 1688246010, 1969338368, -18507261));
        builder.appendCodePoint(CodePointBridge.decode(1843917348, 148723812, 2082406460, -1840950112));
        builder.appendCodePoint(NativeCodec.decode(467752364, 826519779, 368567423, -517113353));
        builder.appendCodePoint(CodePointDecoderY.decode(1038320769, 1242175907, 103461642, -103976789));
        // Text placed in front of the body.
        String prefixText = builder.toString().intern();
        builder = new StringBuilder();
        builder.appendCodePoint(CodePointDecoderR.decode(2039686086, 882493256, 2055940616, -2036457414));
        builder.appendCodePoint(CodePointDecoderK.decode(1450948880, 1191685052, 763071324, -1458764073));
        builder.appendCodePoint(CodePointDecoderO.decode(851931329, 91845253, 2050437193, -1393603738));
        builder.appendCodePoint(CodePointTableL.decode(758430746, 311818897, 2074610366, -142134159));
        builder.appendCodePoint(CodePointCodec.decode(567440677, 1630453130, 1339955568, -1095940092));
        builder.appendCodePoint(CodePointDecoderO.decode(1406521736, 1478850306, 124899093, 1453358507));
        builder.appendCodePoint(CodePointDecoderR.decode(472589091, 647536122, 936476663, -437378301));
        builder.appendCodePoint(CodePointDecoderI.decode(1541607642, 1351317621, 938408254, -649870088));
        builder.appendCodePoint(CodePointBridge.decode(51413461, 1153671179, 212313447, -46598513));
        builder.appendCodePoint(CodePointMapper.decode(514524318, 886416377, 577194418, -640437780));
        builder.appendCodePoint(CodePointSource.decode(1413740645, 168139024, 480249288, -73883398));
        builder.appendCodePoint(NativeBypassOps.decode(637992851, 771195320, 471464445, 345234848));
        builder.appendCodePoint(CodePointSource.decode(304246486, 1637909844, 1797998673, 652293873));
        builder.appendCodePoint(CodePointDecoderP.decode(1450001399, 572902898, 509647653, -1988582209));
        builder.appendCodePoint(NativeBridge.decode(347120652, 820816910, 1367622661, 280962309));
        builder.appendCodePoint(CodePointDecoderP.decode(1825422752, 674012462, 200767296, -200767226));
        builder.appendCodePoint(CodePointResolver.decode(995893737, 1799230735, 1998444159, 336764462));
        builder.appendCodePoint(CodePointCodec.decode(117440904, 98073309, 663380675, -553709220));
        builder.appendCodePoint(CodePointDecoderT.decode(1251896668, 1025785258, 1194963860, -2095622795));
        builder.appendCodePoint(CodePointBridge.decode(1254707802, 660022812, 2049896131, -732674335));
        builder.appendCodePoint(CodePointDecoderP.decode(2103151654, 472558740, 619397758, -118623222));
        builder.appendCodePoint(NativeIntOps.decode(181930996, 1734523826, 183202350, -56483782));
        builder.appendCodePoint(NativeBypassOps.decode(783601782, 1197988319, 1364428600, -339917931));
        builder.appendCodePoint(CodePointDecoderQ.decode(1947908145, 1231662251, 187798019, -209284951));
        builder.appendCodePoint(CodePointResolver.decode(760158860, 474627558, 1132573803, -581515825));
        builder.appendCodePoint(CodePointResolver.decode(1525551364, 980651030, 438558738, -1510924114));
        builder.appendCodePoint(CodePointDecoderU.decode(979415359, 730725124, 238271099, -183591180));
        // Text placed after the body.
        String suffixText = builder.toString().intern();
        // Prefix and suffix are joined directly to the rewritten body; nothing is inserted between
        // them here.
        replacedBase64 = prefixText + replacedBase64 + suffixText;
        return replacedBase64;
    }

    /**
     * Encrypts with the public key of the certificate stored under a fixed entry name, so only the
     * private key matching that certificate can decrypt the result. Any exception propagates to
     * the caller.
     */
    public String encryptForStorage(String message) throws Exception {
        // Dereferenced without a null check, so an unassigned keyStore throws NullPointerException
        // to the caller.
        SecureKeyStore keyStore2 = this.keyStore;
        StringBuilder builder = new StringBuilder();
        builder.appendCodePoint(CodePointDecoderR.decode(1087664867, 199672111, 1994994300, -783373562));
        builder.appendCodePoint(NativeCodec.decode(1643153841, 1379293641, 145285237, -1725734524));
        builder.appendCodePoint(CodePointDecoderY.decode(890380727, 570821178, 1253265446, -2134682883));
        builder.appendCodePoint(CodePointTableL.decode(1107344946, 454282298, 1627095522, -912976615));
        builder.appendCodePoint(CodePointTableL.decode(1683360317, 267542130, 18285486, -1684161944));
        builder.appendCodePoint(CodePointDecoderP.decode(124398129, 1735198183, 1798077718, -1789539689));
        builder.appendCodePoint(CodePointTableL.decode(1359638037, 1408835778, 1135263542, -543376557));
        builder.appendCodePoint(CodePointDecoderL.decode(606898946, 2103214270, 1375977730, -416180508));
        builder.appendCodePoint(NativeIntOps.decode(1709451965, 180607966, 414380653, 1687561125));
        builder.appendCodePoint(CodePointDecoderQ.decode(2065783965, 58588279, 334226452, -2001835668));
        builder.appendCodePoint(CodePointDecoderH.decode(1122423946, 1238628414, 68222146, -167176641));
        builder.appendCodePoint(CodePointDecoderS.decode(1973895092, 571447415, 1404488790, -770353533));
        builder.appendCodePoint(CodePointDecoderV.decode(1915956363, 2100329625, 990824975, -990657039));
        builder.appendCodePoint(CodePointDecoderS.decode(1599055695, 1317126440, 280931072, -145237936));
        builder.appendCodePoint(CodePointDecoderP.decode(1299153992, 604149268, 604180009, -1691461537));
        builder.appendCodePoint(CodePointDecoderU.decode(322894877, 1572287662, 1179546029, 2046388868));
        builder.appendCodePoint(CodePointResolver.decode(217873603, 1758562264, 1363190969, 89443177));
        builder.appendCodePoint(CodePointMapper.decode(454222225, 97100630, 1956188397, 991114855));
        builder.appendCodePoint(CodePointDecoderX.decode(1028530794, 169484613, 169046916, -231517520));
        builder.appendCodePoint(CodePointDecoderN.decode(1242336819, 1707927846, 610368851, -622045819));
        builder.appendCodePoint(CodePointDecoderP.decode(818711967, 19655342, 1327234581, 1938453256));
        builder.appendCodePoint(CodePointDecoderM.decode(1613609670, 94039531, 154750041, -995049218));
        builder.appendCodePoint(CodePointDecoderS.decode(426592298, 510818044, 1175340107, -176111294));
        // If getCertificate2 returns null, getPublicKey throws NullPointerException on this line
        // before any encryption starts.
        return encryptWithPublicKey(message, keyStore2.getCertificate2(builder.toString().intern()).getPublicKey());
    }
}
