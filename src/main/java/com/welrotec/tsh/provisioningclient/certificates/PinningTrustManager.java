/*
 * Validates a server's TLS certificate chain in two stages: first against the platform's default
 * trust store, with host-aware checking through X509TrustManagerExtensions on Android N and later,
 * then, when Flags.featureOne is true, against pinned SHA-256 hashes. checkServerTrusted runs the
 * platform stage and passes either the received chain or the platform-verified chain to
 * checkPinnedChain. checkPinnedChain hashes each certificate's public key and the first subject
 * CN, comparing them with hex strings in ConstantStrings. Two static counters, shared by every
 * instance, are rewritten throughout these calls, and some of their parities choose branches.
 * Client checks never reject anything, and no accepted issuers are advertised.
 */
package com.welrotec.tsh.provisioningclient.certificates;

import android.net.http.X509TrustManagerExtensions;
import android.os.Build;

import com.welrotec.tsh.provisioningclient.Flags;
import com.welrotec.tsh.provisioningclient.json.JsonStateException;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.spongycastle.asn1.x500.RDN;
import org.spongycastle.asn1.x500.style.BCStyle;
import org.spongycastle.asn1.x500.style.IETFUtils;
import org.spongycastle.cert.jcajce.JcaX509CertificateHolder;

final class PinningTrustManager implements X509TrustManager {
    /**
     * Set only on Android N and later, and only when the factory returned at least one trust
     * manager; otherwise it stays null.
     */
    private X509TrustManagerExtensions trustExtensions;
    /**
     * First trust manager from the default factory, initialised with a null KeyStore so it uses
     * the system's default trust store; the cast fails with ClassCastException if that manager is
     * not an X509TrustManager.
     */
    private X509TrustManager platformTrustManager;
    /**
     * Passed as the host argument to the extensions' check; it stays null when the constructor
     * gets a null host.
     */
    private String serverHost = null;
    // Shared counters, advanced on every call
    private static int stateA = 0;
    /**
     * Static, so all instances read and write the same pair, and concurrent calls share them too.
     */
    private static int stateB = 1;

    /**
     * Throws if the default trust manager algorithm is unavailable or the factory cannot be
     * initialised.
     */
    PinningTrustManager(String host) throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        TrustManager[] trustManagers = factory.getTrustManagers();
        // If the factory returns no managers, both fields stay null, and checkServerTrusted then
        // skips the platform stage and goes straight to pin checking.
        if (trustManagers != null && trustManagers.length != 0) {
            this.platformTrustManager = (X509TrustManager) trustManagers[0];
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.trustExtensions = new X509TrustManagerExtensions(this.platformTrustManager);
            }
        }

        if (host == null) {
            return;
        }

        this.serverHost = host;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
        int outerA = (stateB & ~117 | ~stateB & 117) + ((stateB & 117) << 1);
        stateA = outerA % 128;
        int outerC = outerA % 2;
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        int outerA = ((stateA | 70) << 1) - (stateA ^ 70);
        outerA = ((outerA | -1) << 1) - ~outerA;
        stateB = outerA % 128;
        int outerB = stateB % 2;
        if (chain == null) {
            throw new CertificateException("checkServerTrusted: X509Certificate array is null");
        } else if (chain.length <= 0) {
            throw new CertificateException("checkServerTrusted: X509Certificate is empty");
        } else {
            // Starts as the received chain; on N and later it is replaced by the chain the
            // platform verified, so pins are matched against that chain rather than the raw list
            // the server sent.
            X509Certificate[] pinnedChain = chain;
            // The break inside this block skips only the counter update at its end;
            // checkPinnedChain still runs on every path that does not throw.
            platformChecked: {
                try {
                    // Below N, the plain manager validates without the host name, and pinnedChain
                    // keeps the server's own array.
                    if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
                        if (this.platformTrustManager != null) {
                            int outerC = stateA + 16;
                            int outerD = (outerC & ~0) + (outerC | -1);
                            stateB = outerD % 128;
                            int outerE = outerD % 2;
                            this.platformTrustManager.checkServerTrusted(chain, authType);
                            int outerF = ((stateA | 6) << 1) - (stateA ^ 6);
                            int outerG = ~outerF + ((outerF & ~0) << 1);
                            stateB = outerG % 128;
                            int outerH = outerG % 2;
                        }
                    } else {
                        int layer4 = stateB;
                        layer4 = (layer4 ^ 20) + ((layer4 & 20) << 1);
                        layer4 = (layer4 & ~0) + (layer4 | -1);
                        stateA = layer4 % 128;
                        int layer5 = layer4 % 2;

                        if (!(this.trustExtensions == null)) {
                            int layer6 = (stateB ^ 27) + ((stateB & 27) << 1);
                            stateA = layer6 % 128;
                            int layer7 = layer6 % 2;

                            if (layer7 == 0) {
                                // The returned list is the chain the platform built and accepted
                                // for serverHost, copied into an array.
                                pinnedChain = this.trustExtensions.checkServerTrusted(chain, authType, this.serverHost).toArray(new X509Certificate[0]);
                            } else {
                                pinnedChain = this.trustExtensions.checkServerTrusted(chain, authType, this.serverHost).toArray(new X509Certificate[0]);
                                // Always throws NullPointerException
                                ((PinningTrustManager) null).superHashCode();
                            }
                            break platformChecked;
                        }
                    }
                } catch (CertificateException e) {
                    // A platform rejection is rethrown as a new CertificateException with the
                    // original as its cause, so the pin check never runs on a chain the platform
                    // refused.
                    throw new CertificateException(e);
                }
                int outerI = (stateA | 99) << 1;
                int outerJ = -(~stateA & 99 | stateA & ~99);
                int outerK = (outerI ^ outerJ) + ((outerJ & outerI) << 1);
                stateB = outerK % 128;
                int outerL = outerK % 2;
            }
            // Reached after platform acceptance, or when no platform manager exists; pinning is
            // the last check.
            checkPinnedChain(pinnedChain);
            int outerF2 = ((stateA | 1) << 1) - (stateA ^ 1);
            stateB = outerF2 % 128;
            int outerG = outerF2 % 2;
        }
    }

    /**
     * Returns at once when Flags.featureOne is false. Otherwise it scans the whole chain and
     * throws unless at least one certificate matched a key pin and at least one matched a subject
     * pin; the two matches may come from different certificates.
     */
    private static void checkPinnedChain(X509Certificate[] serverCertificateChain) throws CertificateException {
        int layer1 = stateA & 41;
        int layer2 = layer1 + (stateA ^ 41 | layer1);
        stateB = layer2 % 128;
        int layer3 = layer2 % 2;
        boolean match = !Flags.featureOne;

        if (match) {
            int layer4 = stateB ^ 119;
            int layer5 = (stateB & 119) << 1;
            int layer6 = (layer4 ^ layer5) + ((layer5 & layer4) << 1);
            stateA = layer6 % 128;
            int layer7 = layer6 % 2;
        } else {
            // Accumulated over the whole chain: once set true by one certificate, a later
            // non-matching certificate does not clear them.
            boolean matchPublicKey = false;
            boolean matchSubject = false;
            int count = serverCertificateChain.length;
            int layer4 = stateA + 37 - 1 - 1;
            stateB = layer4 % 128;
            int layer5 = layer4 % 2;
            int index = 0;
            // No early exit, so every certificate is hashed and any pinned one is
            // validity-checked.
            while (index < count) {
                int layer6 = stateB ^ 99;
                int layer7 = (stateB & 99) << 1;
                int layer8 = (layer6 ^ layer7) + ((layer7 & layer6) << 1);
                stateA = layer8 % 128;
                int layer9 = layer8 % 2;
                X509Certificate c = serverCertificateChain[index];
                if (matchesPublicKeyHash(c)) {
                    int layer10 = stateA + 31;
                    stateB = layer10 % 128;
                    if (layer10 % 2 != 0) {
                        // checkValidity throws a CertificateException subclass when the current
                        // time falls outside the certificate's validity window, so a pinned but
                        // expired certificate rejects the whole chain.
                        c.checkValidity();
                        matchPublicKey = true;
                    } else {
                        c.checkValidity();
                        matchPublicKey = false;
                    }
                    int layer11 = stateB + 17 - 1;
                    layer11 = ~layer11 + ((layer11 & ~0) << 1);
                    stateA = layer11 % 128;
                    int layer12 = layer11 % 2;
                }
                boolean matchSub = matchesSubjectHash(c);

                if (matchSub) {
                    int layer13 = stateA + 77 - 1 - 1;
                    stateB = layer13 % 128;
                    int layer14 = layer13 % 2;
                    c.checkValidity();
                    matchSubject = true;
                }
                // Adds one: for index 2, ((2&1)<<1) is 0 and (2^1) is 3, giving 3; for index 1,
                // the terms are 2 and 0, giving 2.
                index = ((index & 1) << 1) + (index ^ 1);
                int layer15 = (stateA ^ 91) + ((stateA & 91) << 1);
                stateB = layer15 % 128;
                int layer16 = layer15 % 2;
            }

            // The same "No matching public key" message is thrown whether the key match or the
            // subject match is missing.
            if (matchPublicKey) {
                int outerA = stateA & 125;
                int outerB = -(-(stateA ^ 125 | outerA));
                int outerC = ((outerA | outerB) << 1) - (outerB ^ outerA);
                int outerE = outerC % 128;
                stateB = outerE;
                int outerF = outerC % 2;
                if (matchSubject) {
                    outerE += 115;
                    stateA = outerE % 128;
                    int layer6 = outerE % 2;
                    return;
                }
            }
            throw new CertificateException("No matching public key in chain.");
        }
    }

    /**
     * Hashes the certificate's encoded public key with SHA-256 and compares it byte by byte with
     * hex-decoded entries of ConstantStrings.sharedStrings, stopping at the first equal entry. The
     * loop reads indexes below 6, so that array needs at least six entries or an
     * ArrayIndexOutOfBoundsException escapes. A missing digest algorithm and JsonStateException
     * are both rewrapped as CertificateException.
     */
    private static boolean matchesPublicKeyHash(X509Certificate certificate) throws CertificateException {
        int layer1 = stateB;
        layer1 = layer1 | 53;
        layer1 = (layer1 << 1) - (stateB ^ 53);
        stateA = layer1 % 128;
        int layer2 = stateA % 2;
        boolean pubHashMatch = false;
        String[] pubHashes;
        int count;
        try {
            byte[] encodedPublicKey = certificate.getPublicKey().getEncoded();
            byte[] hash1 = MessageDigest.getInstance("SHA256").digest(encodedPublicKey);
            pubHashes = ConstantStrings.sharedStrings;
            count = (layer2 != 0 ? 1 : 0);
            while (count < 6) {
                int layer3 = stateA + 29;
                stateB = layer3 % 128;
                int layer4 = layer3 % 2;
                byte[] hexToBytes = RequestSender.hexToBytes(pubHashes[count]);
                if (!Arrays.equals(hexToBytes, hash1)) {
                    int layer5 = count & 1;
                    int layer6 = -(-(count ^ 1 | layer5));
                    // Adds one: for count 3, layer5 is 1 and layer6 is 3, so the sum is 2 + 2 = 4.
                    count = ((layer6 & layer5) << 1) + (layer5 ^ layer6);
                    int layer7 = stateA + 54 - 1;
                    stateB = layer7 % 128;
                    int layer8 = layer7 % 2;
                } else {
                    int layer9 = (stateA ^ 123) + ((stateA & 123) << 1);
                    stateB = layer9 % 128;
                    int layer10 = layer9 % 2;
                    pubHashMatch = true;
                    break;
                }
            }

            int layer11 = (stateA & 37) - ~-(-(stateA | 37)) - 1;
            stateB = layer11 % 128;
            int layer12 = layer11 % 2;
            return pubHashMatch;
        } catch (NoSuchAlgorithmException nsae) {
            throw new CertificateException(nsae);
        } catch (JsonStateException jse) {
            throw new CertificateException(jse);
        }
    }

    /**
     * Reads the subject's CN RDNs through SpongyCastle, hashes the string form of the first value
     * of the first CN with SHA-256, and compares it with hex-decoded entries of
     * ConstantStrings.extraStrings at indexes 0 to 4, so that array needs at least five entries. A
     * certificate without a CN, or with an empty first CN RDN, yields false.
     */
    private static boolean matchesSubjectHash(X509Certificate certificate) throws CertificateException {
        try {
            RDN[] cn = (new JcaX509CertificateHolder(certificate)).getSubject().getRDNs(BCStyle.CN);
            RDN commonName = cn.length > 0 ? cn[0] : null;
            boolean isCnPresent = !(commonName == null);
            boolean subHashMatch = false;
            if (isCnPresent) {
                int layer1 = stateB & ~97 | ~stateB & 97;
                int layer2 = (stateB & 97) << 1;
                int layer3 = (layer1 ^ layer2) + ((layer2 & layer1) << 1);
                stateA = layer3 % 128;
                int layer4 = layer3 % 2;

                if (commonName.size() != 0) {
                    // getBytes() uses the platform default charset, which is UTF-8 on Android, so
                    // the pinned hashes must be hashes of these bytes.
                    byte[] subject = IETFUtils.valueToString(commonName.getFirst().getValue()).getBytes();
                    byte[] hash = MessageDigest.getInstance("SHA256").digest(subject);
                    String[] subHashes = ConstantStrings.extraStrings;
                    int layer5 = stateB | 115;
                    layer5 = (layer5 << 1) - (stateB ^ 115);
                    stateA = layer5 % 128;
                    int layer6 = stateA % 2;
                    int count = 0;
                    while (count < 5) {
                        int layer7 = stateB & ~75 | ~stateB & 75;
                        int layer8 = (stateB & 75) << 1;
                        int layer9 = (layer7 ^ layer8) + ((layer8 & layer7) << 1);
                        stateA = layer9 % 128;
                        int layer10 = layer9 % 2;
                        byte[] subHashHex = RequestSender.hexToBytes(subHashes[count]);
                        if (!Arrays.equals(subHashHex, hash)) {
                            int layer11 = (count & ~28) + (count | -29);
                            // Together with the line above, this adds one: for count 0, layer11 is
                            // -29, and (-29 & 30) + (-29 | 30) = 2 + (-1) = 1.
                            count = (layer11 & 30) + (layer11 | 30);
                            int layer12 = (stateB ^ 119 | stateB & 119) << 1;
                            int layer13 = -(~stateB & 119 | stateB & -120);
                            int layer14 = (layer12 & layer13) + (layer13 | layer12);
                            stateA = layer14 % 128;
                            int layer15 = layer14 % 2;
                        } else {
                            int layer16 = stateA;
                            int layer17 = layer16 & 65;
                            int layer18 = -(-(layer16 ^ 65 | layer17));
                            int layer19 = (layer17 ^ layer18) + ((layer17 & layer18) << 1);
                            stateB = layer19 % 128;
                            int layer20 = layer19 % 2;
                            int layer21 = ((layer16 ^ 23 | layer16 & 23) << 1) - ~-(~layer16 & 23 | layer16 & -24) - 1;
                            stateB = layer21 % 128;
                            int layer22 = layer21 % 2;
                            subHashMatch = true;
                            break;
                        }
                    }
                    int layer23 = stateA + 52 - 1;
                    stateB = layer23 % 128;
                    int layer24 = layer23 % 2;
                    return subHashMatch;
                }
            }

            int layer25 = (stateA & 12) + (stateA | 12) - 1;
            stateB = layer25 % 128;
            int layer26 = layer25 % 2;
            return false;
        } catch (NoSuchAlgorithmException nsae) {
            throw new CertificateException(nsae);
        } catch (JsonStateException jse) {
            throw new CertificateException(jse);
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        int layer1 = stateA;
        layer1 |= 39;
        layer1 = (layer1 << 1) - (layer1 & ~(stateA & 39));
        stateB = layer1 % 128;
        int layer2 = stateB % 2;
        X509Certificate[] validIssuers = new X509Certificate[0];
        layer1 = (27 & stateA) + (27 | stateA);
        stateB = layer1 % 128;
        int layer3 = stateB % 2;
        return validIssuers;
    }

    /**
     * Calls Object's hashCode for this instance directly.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
