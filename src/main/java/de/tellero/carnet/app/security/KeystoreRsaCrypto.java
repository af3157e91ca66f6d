/*
 * Encrypts and decrypts strings with an RSA key pair held in the Android keystore, and hands the
 * results over as Base64 text. The alias-based methods load the keystore entry and check that it
 * is a private-key entry. They then build an RSA/ECB/PKCS1Padding cipher, using the certificate's
 * public key to encrypt and the private key to decrypt, and pass it to the cipher-based methods.
 * The cipher-based methods also accept a caller's AES cipher, which gets a single doFinal over the
 * whole input. Any other cipher goes through processInBlocks. The alias-based methods log the
 * problem and return null instead of throwing.
 */
package de.tellero.carnet.app.security;

import android.util.Base64;

import de.tellero.carnet.app.utils.L;

import androidx.annotation.Keep;

import java.security.Key;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

@Keep
public class KeystoreRsaCrypto {

    public static final String KEYSTORE_PROVIDER = "AndroidKeyStore";
    /**
     * Alias used by the encryptWithDefaultAlias, decryptWithDefaultAlias and loadDefaultEntry
     * methods.
     */
    public static final String KEY_ALIAS = "car_net_key_mod3";

    /**
     * ECB with PKCS#1 v1.5 padding turns one block per doFinal call, so longer data must be split
     * by processInBlocks.
     */
    private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * Encrypt the text with the public key of the given entry.
     *
     * @param privateKeyEntry the private key entry
     * @param text            the text to encrypt
     * @return the encoded string in base64
     */
    public static String encryptWithEntry(KeyStore.PrivateKeyEntry privateKeyEntry, String text) throws Exception {

        // Despite the variable name, this is the public key from the entry's certificate, which is
        // all that encryption needs.
        PublicKey privateKey = privateKeyEntry.getCertificate().getPublicKey();

        // Encrypt the text
        Cipher encryptionCipher = newRsaCipher();
        encryptionCipher.init(Cipher.ENCRYPT_MODE, privateKey);

        return encryptWithCipher(encryptionCipher, text);
    }


    /**
     * Returns null, and never throws, when data is null, no entry exists for the alias, the entry
     * holds no private key, or any exception occurs.
     */
    public static String decryptWithAlias(String data, String alias) {
        try {
            if (data == null) {
                L.w("Could not decrypt data. Data is null.");
                return null;
            }

            KeyStore.Entry keyEntry = loadKeyEntry(alias);

            if (keyEntry == null) {
                L.w("No private key found in android keystore for alias '%s'. Could not decrypt data.", alias);
                return null;
            }

            if (keyEntry instanceof KeyStore.PrivateKeyEntry) {
                return decryptWithEntry((KeyStore.PrivateKeyEntry) keyEntry, data);
            } else {
                L.w("Key found under alias '%s' is not a private key.", alias);
                return null;
            }
        } catch (Exception e) {
            L.e(e, "Could not decrypt data.");
            return null;
        }
    }

    public static String encryptWithCipher(final Cipher encryptionCipher, String text) throws Exception {
        if (encryptionCipher == null) {
            L.e("Could not encrypt text. Cipher object is 'null'");
            return null;
        }

        if (text == null) {
            L.e("Could not encrypt text. Text is 'null'");
            return null;
        }

        // AES
        byte[] encrypted = encryptionCipher.getAlgorithm().startsWith("AES") ? encryptionCipher.doFinal(text.getBytes("utf-8")) :
                // RSA
                processInBlocks(text.getBytes("utf-8"), Cipher.ENCRYPT_MODE, encryptionCipher);

        // An empty text yields no blocks, so an empty byte array gets encoded. decryptWithCipher
        // decodes with the same Base64.DEFAULT flag.
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    /**
     * Decrypt the given text with the given private key.
     *
     * @param privateKeyEntry the private key
     * @param text            the text to decrypt
     * @return the plain text
     */
    private static String decryptWithEntry(KeyStore.PrivateKeyEntry privateKeyEntry, String text) throws Exception {

        // Decryption needs the private half of the entry, unlike encryptWithEntry.
        PrivateKey privateKey = privateKeyEntry.getPrivateKey();

        // Decrypt the text
        Cipher encryptCIpher = newRsaCipher();
        encryptCIpher.init(Cipher.DECRYPT_MODE, privateKey);

        return decryptWithCipher(encryptCIpher, text);
    }

    /**
     * Expects Base64 in the form encryptWithCipher produces. This method has no null checks of its
     * own, unlike encryptWithCipher.
     */
    public static String decryptWithCipher(final Cipher decryptCipher, String text) throws Exception {


        byte[] bytes = Base64.decode(text, Base64.DEFAULT);

        // AES
        byte[] encrypted = decryptCipher.getAlgorithm().startsWith("AES") ? decryptCipher.doFinal(bytes) :
                // RSA
                processInBlocks(bytes, Cipher.DECRYPT_MODE, decryptCipher);

        // The decrypted bytes are read as UTF-8, then every NUL character is removed.
        return stripNulls(new String(encrypted, "utf-8"));
    }

    private static String stripNulls(String data) {
        // The Java literal holds an actual NUL character, so the regex removes each one, including
        // any that were in the original text.
        return data.replaceAll("\0", "");
    }

    /**
     * data is not checked here; a null value reaches encryptWithCipher, which logs it and returns
     * null.
     */
    public static String encryptWithAlias(String data, String alias) {
        try {
            KeyStore.Entry keyEntry = loadKeyEntry(alias);

            if (keyEntry == null) {
                L.w("No private key found in android keystore. Could not encrypt data.");
                return null;
            }

            if (keyEntry instanceof KeyStore.PrivateKeyEntry) {
                return encryptWithEntry((KeyStore.PrivateKeyEntry) keyEntry, data);
            } else {
                L.w("Key found under alias '%s' is not a private key.", alias);
                return null;
            }
        } catch (Exception e) {
            L.e(e, "Could not encrypt data.");
            return null;
        }
    }

    /**
     * @return the key or null
     */
    public static Key loadKey(String alias) throws Exception {
        final KeyStore ks = KeyStore.getInstance(KEYSTORE_PROVIDER);
        // A keystore instance must be loaded before use. The AndroidKeyStore needs no input
        // stream, hence null.
        ks.load(null);
        return ks.getKey(alias, null);
    }

    /**
     * Feeds the input to the cipher in fixed-size chunks and concatenates the per-chunk doFinal
     * results. Encryption reads 245-byte chunks, and decryption reads 256-byte chunks of
     * ciphertext. For example, 500 plaintext bytes give 500 / 245 = 2 full chunks covering 490
     * bytes, plus a 10-byte remainder chunk, so three cipher outputs are joined.
     */
    private static byte[] processInBlocks(byte[] input, int direction, Cipher cipher) throws BadPaddingException, IllegalBlockSizeException {
        byte[] output = new byte[0];

        // Encrypt
        if (direction == Cipher.ENCRYPT_MODE) {

            int step = 245;
            int offset = 0;

            // Integer division gives the number of full chunks; offset advances by one step after
            // each.
            for (int i = 0; i < input.length / step; i++) {
                byte[] inputBuffer = Arrays.copyOfRange(input, offset, offset + step);
                offset += step;

                output = concatBytes(output, cipher.doFinal(inputBuffer));
            }

            // A trailing partial chunk is processed only when the length is not an exact multiple
            // of step.
            if (input.length % step > 0) {
                byte[] inputBuffer = Arrays.copyOfRange(input, offset, offset + input.length % step);

                output = concatBytes(output, cipher.doFinal(inputBuffer));
            }

            return output;

            // Decrypt
        } else {

            // Ciphertext is read back in 256-byte pieces, so it must be a concatenation of whole
            // cipher outputs of that size. For example, 768 bytes give exactly three chunks and no
            // remainder.
            int step = 256;
            int offset = 0;

            for (int i = 0; i < input.length / step; i++) {
                byte[] inputBuffer = Arrays.copyOfRange(input, offset, offset + step);
                offset += step;

                output = concatBytes(output, cipher.doFinal(inputBuffer));
            }

            if (input.length % step > 0) {
                byte[] inputBuffer = Arrays.copyOfRange(input, offset, offset + input.length % step);

                output = concatBytes(output, cipher.doFinal(inputBuffer));
            }

            return output;
        }
    }


    public static String encryptWithDefaultAlias(String data) {
        return encryptWithAlias(data, KEY_ALIAS);
    }


    /**
     * Loads the keystore on every call. KeyStore.getEntry returns null when no entry exists for
     * the alias, which the alias-based callers check.
     */
    public static KeyStore.Entry loadKeyEntry(String alias) throws Exception {
        final KeyStore ks = KeyStore.getInstance(KEYSTORE_PROVIDER);
        ks.load(null);
        return ks.getEntry(alias, null);
    }

    /**
     * Returns a new array holding start followed by end; neither input is modified.
     */
    private static byte[] concatBytes(byte[] start, byte[] end) {
        byte[] output = new byte[start.length + end.length];
        System.arraycopy(start, 0, output, 0, start.length);
        System.arraycopy(end, 0, output, start.length, end.length);
        return output;
    }

    /**
     * Each call builds its own Cipher, so initialised instances are never shared between callers.
     */
    private static Cipher newRsaCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        return Cipher.getInstance(RSA_TRANSFORMATION);
    }

    public static KeyStore.Entry loadDefaultEntry() throws Exception {
        return loadKeyEntry(KEY_ALIAS);
    }

    public static String decryptWithDefaultAlias(String data) {
        return decryptWithAlias(data, KEY_ALIAS);
    }

}
