/*
 * Installs a stub Android key store provider and a secure keyguard before each test, then checks
 * two uses of keys. The PIN is encrypted and decrypted only through crypto objects built from a
 * created AES key. Refresh tokens of about 700 characters round-trip through the RSA helper once
 * the key pair exists. A missing key, a null crypto object, an unknown alias or null input each
 * give null rather than an exception. A keyguard that is not secure switches PIN encryption off.
 */
package de.tellero.carnet.app.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import javax.crypto.Cipher;

import keystorestub.AndroidKeyStoreProvider;

/**
 * The phone's key store protects the security PIN (an AES key whose ciphers the biometric prompt
 * unlocks) and the stored refresh tokens (the app's RSA key pair).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpinCryptoManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SpinCryptoManager crypto;

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
        // PIN encryption depends on this flag, as the last step of the first test shows.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        crypto = KeyguardSpinCryptoManager.newInstance(app);
    }

    @Test
    public void theSpinIsEncryptedWithTheSpinKeyAndReadBack() throws Exception {
        assertTrue(crypto.canUseSpinEncryption());
        // no key yet: no cipher to unlock, nothing encrypted
        assertNull(crypto.createCryptoObject(Cipher.ENCRYPT_MODE));
        assertNull(crypto.encryptSpin("1234", null));

        // Once the key exists under this alias, createCryptoObject returns ciphers.
        crypto.createSpinKey(SpinCryptoManager.SPIN_KEY_ALIAS);
        String stored = crypto.encryptSpin("1234", crypto.createCryptoObject(Cipher.ENCRYPT_MODE));

        assertFalse(stored.contains("1234"));
        // Decryption needs its own crypto object in DECRYPT_MODE; the encrypting one is not
        // reused.
        assertEquals("1234", crypto.decryptSpin(stored, crypto.createCryptoObject(Cipher.DECRYPT_MODE)));
        assertNull(crypto.decryptSpin(stored, null));

        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(false);
        assertFalse(crypto.canUseSpinEncryption());
    }

    @Test
    public void refreshTokensLongerThanOneRsaBlockRoundTrip() {
        // Appends numbered pieces until at least 700 characters, e.g. "refresh-token-0" then
        // "refresh-token-15", which is longer than one RSA block, so the helper has to split the
        // input.
        StringBuilder token = new StringBuilder();
        while (token.length() < 700) {
            token.append("refresh-token-").append(token.length());
        }
        // Without the key pair, encryption gives null.
        assertNull(KeystoreRsaCrypto.encryptWithDefaultAlias(token.toString()));

        crypto.createKeyIfMissing();
        String stored = KeystoreRsaCrypto.encryptWithDefaultAlias(token.toString());
        // a second call keeps the key, so what was stored stays readable
        crypto.createKeyIfMissing();

        assertFalse(stored.contains("refresh-token"));
        assertEquals(token.toString(), KeystoreRsaCrypto.decryptWithDefaultAlias(stored));
        // Reading with an alias that has no key gives null.
        assertNull(KeystoreRsaCrypto.decryptWithAlias(stored, "unknown"));
        assertNull(KeystoreRsaCrypto.decryptWithDefaultAlias(null));
    }
}
