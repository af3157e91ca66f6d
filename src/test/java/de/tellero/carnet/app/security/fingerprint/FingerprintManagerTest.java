/*
 * Checks the biometric settings through several factory entry points. Managers created separately
 * see each other's changes: usage switches set on one are read by another, and switching one
 * purpose off leaves the others as they were. The timeout is stored as its enum name and starts at
 * immediately. Without a biometric sensor nothing is available, no question is recorded after
 * login, and the state object shared by FingerprintStateFactory passes its lockout on to the
 * manager.
 */
package de.tellero.carnet.app.security.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.hardware.biometrics.BiometricManager;

import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.security.usage.FingerprintUsage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FingerprintManagerTest {

    @Test
    public void usageSwitchesAreKeptAndDeepLinksFollowTheAppUnlock() {
        Application app = RuntimeEnvironment.getApplication();
        FingerprintManager manager = FingerprintManagerProvider.getInstance(app, null);
        // Login usage starts switched off.
        assertFalse(manager.isUsageEnabled(FingerprintUsage.LOGIN));

        manager.setUsageEnabled(true, FingerprintUsage.LOGIN);
        manager.setFingerprintEnabled(true, FingerprintUsage.SPIN);

        // A separately created manager sees both switches, so they are stored, not held per
        // instance.
        FingerprintManager other = FingerprintManagerProvider.create(app, null);
        assertTrue(other.isEnabledFor(FingerprintUsage.LOGIN));
        // Deep-link usage reads as on although only login was set.
        assertTrue(other.isFingerprintUsageEnabled(FingerprintUsage.DEEP_LINK));
        assertTrue(other.isFingerprintEnabled(FingerprintUsage.SPIN));

        // Switching SPIN off through the other manager shows in the first one, while LOGIN stays
        // on.
        other.setUsageEnabled(false, FingerprintUsage.SPIN);
        assertFalse(manager.isUsageEnabled(FingerprintUsage.SPIN));
        assertTrue(manager.isUsageEnabled(FingerprintUsage.LOGIN));
    }

    @Test
    public void theTimeoutIsStoredByName() {
        Application app = RuntimeEnvironment.getApplication();
        FingerprintManager manager = FingerprintManagerProvider.createManager(app, null);
        // The stored default is not a timeout name: immediately.
        assertEquals(FingerprintTimeout.IMMEDIATELY, manager.getTimeout());

        manager.setTimeout(FingerprintTimeout.TEN_MINUTES);

        // Read back through yet another factory method, so the value comes from storage.
        assertEquals(FingerprintTimeout.TEN_MINUTES, FingerprintManagerProvider.provide(app, null).getTimeout());
        assertEquals("TEN_MINUTES", new AppPreferences_(app).biometricsTimeout().get());
        // Ten minutes is 10 × 60 × 1000 = 600000 milliseconds.
        assertEquals(600_000L, FingerprintTimeout.TEN_MINUTES.getMillis());
    }

    @Test
    public void withoutABiometricSensorNothingIsAvailableOrAsked() {
        Application app = RuntimeEnvironment.getApplication();
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        FingerprintManager manager = FingerprintManagerProvider.getInstance(app, null);

        assertFalse(manager.isAvailable());
        assertFalse(manager.isFingerprintAvailable());
        assertFalse(manager.isLockedOut());

        // With no sensor, the check after login leaves the asked-for-biometrics flag false.
        manager.checkFingerprintAfterLogin();
        assertFalse(new AppPreferences_(app).askedForBiometrics().get());

        FingerprintStateManager state = FingerprintStateFactory.getInstance(app);
        // Both factory methods give the same state object, so a change through it reaches every
        // reader.
        assertSame(state, FingerprintStateFactory.create(app));
        assertFalse(state.isFingerprintAvailable());
        // The manager reads the lock from this shared state: marking it here makes
        // isFingerprintLocked true.
        state.markLockedOut(false);
        assertTrue(manager.isFingerprintLocked());
    }
}
