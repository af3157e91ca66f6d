/*
 * Manages keys in the Android keystore for protecting a spin. It creates an RSA key pair under one
 * fixed alias and an authentication-bound AES key under a caller-chosen alias, and it builds a
 * BiometricPrompt.CryptoObject whose AES/CBC cipher uses the key stored under SPIN_KEY_ALIAS.
 * encryptSpin and decryptSpin hand that object's cipher to KeystoreRsaCrypto, so a CryptoObject
 * made with the matching cipher mode is needed first. Hardware support is probed by creating and
 * inspecting a separate dummy RSA key. The public context and keyguardManager fields are used by
 * key-pair generation and isKeyguardSecure, so they must be set before those are called.
 */
package de.tellero.carnet.app.security;

import android.app.KeyguardManager;
import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;

import androidx.biometric.BiometricPrompt;

import de.tellero.carnet.app.utils.L;

import androidx.annotation.Keep;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.security.auth.x500.X500Principal;

@Keep
public class SpinCryptoManager
{

    /**
     * RSA modulus length in bits for both the main and the dummy key pair.
     */
    public static final int KEY_SIZE = 2048;

    /**
     * Alias of a throwaway key pair used to check whether keystore keys live in secure hardware.
     */
    private static final String DUMMY_KEY_ALIAS = "car_net_dummy_key";

    /**
     * Alias that createCryptoObject loads its AES key from.
     */
    public static final String SPIN_KEY_ALIAS = "modapp_fingerprint_spin";
    public Context context;
    public KeyguardManager keyguardManager;

    /**
     * Generates the pair only when KeystoreRsaCrypto reports no default entry. Failures are
     * logged, not thrown, so the caller cannot tell from this call whether a key exists
     * afterwards.
     */
    public void createKeyIfMissing() {
        try {
            if (KeystoreRsaCrypto.loadDefaultEntry() == null) {
                L.w("No private key found in android keystore. Create a new one.");
                generateRsaKeyPair("car_net_key_mod3");
            } else {
                L.d("Private key already exists.");
            }
        } catch (Exception exception_) {
            L.e(exception_, "Could not create private key.");
        }
    }

    /**
     * cipherMode is a Cipher mode such as Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE. Any failure,
     * such as a missing key or a bad mode, is logged and yields null, which encryptSpin and
     * decryptSpin then reject.
     */
    public BiometricPrompt.CryptoObject createCryptoObject(int cipherMode) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            Key key = KeystoreRsaCrypto.loadKey(SPIN_KEY_ALIAS);
            // Fixed zero IV; the spin key is generated without randomized encryption.
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[16]);
            cipher.init(cipherMode, key, ivSpec);
            return new BiometricPrompt.CryptoObject(cipher);
        } catch (Exception exception_) {
            L.e(exception_, "Could not create crypto object for SPIN cipher operation '%s'.", cipherMode);
        }
        return null;
    }

    private void generateRsaKeyPair(String alias)
        throws Exception
    {
        // The certificate is valid from now until ten years later, self-signed with serial number
        // 1.
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 10);
        KeyPairGeneratorSpec.Builder builder =
            new KeyPairGeneratorSpec.Builder(context)
                .setAlias(alias)
                .setSubject(new X500Principal("CN=de.tellero.carnet.app"))
                .setSerialNumber(BigInteger.ONE)
                .setStartDate(start.getTime()).setEndDate(end.getTime())
                .setKeySize(KEY_SIZE)
        ;
        // Keys outside secure hardware must be stored encrypted.
        if (!isHardwareEncryptionSupported()) {
            builder.setEncryptionRequired();
        }
        // The hardware check above may already have created the dummy key pair as a side effect
        // before this pair is built.
        AlgorithmParameterSpec spec = builder.build();
        // Generating the pair stores it in AndroidKeyStore under the alias. The returned KeyPair
        // object itself is not kept.
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
        gen.initialize(spec);
        gen.generateKeyPair();
    }

    /**
     * Same scheme as generateRsaKeyPair, but with one-year validity, its own alias and subject,
     * and never encryption-required. Only getDummyPrivateKey calls it.
     */
    private void generateDummyKey()
        throws Exception
    {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 1);
        KeyPairGeneratorSpec.Builder builder =
            new KeyPairGeneratorSpec.Builder(context)
                .setAlias(DUMMY_KEY_ALIAS)
                .setSubject(new X500Principal("CN=de.tellero.carnet.app.dummy"))
                .setSerialNumber(BigInteger.ONE)
                .setStartDate(start.getTime()).setEndDate(end.getTime())
                .setKeySize(KEY_SIZE)
        ;
        AlgorithmParameterSpec spec = builder.build();
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
        gen.initialize(spec);
        gen.generateKeyPair();
    }

    private void generateAesKey(String alias)
        throws Exception
    {
        KeyGenerator keyGenerator = KeyGenerator
            .getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

        // The key works for encrypt and decrypt with CBC and PKCS7 and is bound to user
        // authentication. A validity of -1 seconds means every use must be authorized through a
        // CryptoObject, such as the one createCryptoObject returns.
        KeyGenParameterSpec keyGenParameterSpec =
            new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC).setUserAuthenticationRequired(true)
                .setUserAuthenticationValidityDurationSeconds(-1)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setRandomizedEncryptionRequired(false).build();

        keyGenerator.init(keyGenParameterSpec);
        keyGenerator.generateKey();
    }

    private PrivateKey getDummyPrivateKey()
        throws Exception
    {
        KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
        // load(null) must come before any AndroidKeyStore lookup.
        ks.load(null);

        KeyStore.Entry entry = ks.getEntry(DUMMY_KEY_ALIAS, null);
        // A missing dummy entry is created once and read back. Later calls reuse the stored entry.
        if (entry == null) {
            L.w("No dummy private key found in android keystore. Create a new one.");
            generateDummyKey();
            entry = ks.getEntry(DUMMY_KEY_ALIAS, null);
        } else {
            L.d("Dummy private key already exists.");
        }

        // A null entry, or an entry that is not a private-key entry, yields null, which
        // isHardwareEncryptionSupported treats as unsupported.
        if (entry == null || !(entry instanceof KeyStore.PrivateKeyEntry)) {
            return null;
        }

        return ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
    }

    /**
     * Returns true only when the dummy key's KeyInfo says it lives in secure hardware. A missing
     * key or any exception counts as false.
     */
    public boolean isHardwareEncryptionSupported() {
        try {
            PrivateKey dummyKey = getDummyPrivateKey();
            if (dummyKey == null) {
                L.w("Could not receive dummy private key for checking if device supports hardware encryption (Android M or higher).");
                return false;
            }
            // KeyInfo comes from the AndroidKeyStore KeyFactory for the key's own algorithm, which
            // is RSA here.
            KeyFactory factory = KeyFactory.getInstance(dummyKey.getAlgorithm(), "AndroidKeyStore");
            KeyInfo keyInfo = factory.getKeySpec(dummyKey, KeyInfo.class);
            return keyInfo.isInsideSecureHardware();
        } catch (Exception e) {
            L.w(e, "Could not identify if device supports hardware encryption (Android M or higher)." );
        }
        return false;
    }

    public void createSpinKey(String alias)
        throws Exception
    {
        L.v("Create AES key for spin encryption");
        generateAesKey(alias);
    }

    public boolean canUseSpinEncryption() {
        // Short-circuits: the keyguard is queried only when the hardware check returns false.
        return isHardwareEncryptionSupported() || isKeyguardSecure();
    }

    public String decryptSpin(String encryptedSpin, BiometricPrompt.CryptoObject cryptoObject) {
        // A null crypto object and any decryption error both give null, so callers must treat null
        // as failure and not as an empty spin.
        if (cryptoObject == null) {
            L.e("Crypto object is null. Could not decrypt spin");
            return null;
        }

        try {
            return KeystoreRsaCrypto.decryptWithCipher(cryptoObject.getCipher(), encryptedSpin);
        } catch (Exception exception_) {
            L.e(exception_, "Error decrypting spin");
        }
        return null;
    }

    public String encryptSpin(String spin, BiometricPrompt.CryptoObject cryptoObject) {
        // Same contract as decryptSpin: null means the crypto object was missing or encryption
        // failed.
        if (cryptoObject == null) {
            L.e("Crypto object is null. Could not encrypt spin");
            return null;
        }

        try {
            return KeystoreRsaCrypto.encryptWithCipher(cryptoObject.getCipher(), spin);
        } catch (Exception exception_) {
            L.e(exception_, "Error encrypting spin");
        }
        return null;
    }

    public boolean isKeyguardSecure() {
        // Reports whether a PIN, pattern or password is set. keyguardManager must already be set,
        // as KeyguardSpinCryptoManager does.
        return keyguardManager.isDeviceSecure();
    }

}
