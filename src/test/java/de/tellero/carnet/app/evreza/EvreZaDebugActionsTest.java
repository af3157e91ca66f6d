/*
 * Opens the key screens on a set-up phone, builds the debug settings activity on its own, and
 * publishes trustlet version 1.1 to the provisioning stub. It then clicks three debug preferences
 * in a fixed order: check, update, terminate. After each click it waits for that action's toast.
 * The update check leaves the installed version unchanged, the update raises it to 1.1, and
 * termination removes the trustlet from the TEE simulator. Each step relies on the one before it,
 * so the order can't be changed.
 */
package de.tellero.carnet.app.evreza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.preference.Preference;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.pref.DebugPreferencesActivity;
import de.tellero.carnet.app.pref.DebugPreferencesActivity_;

import devicestub.TeeSimulator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The digital-key actions of the debug settings on a set-up phone: check for and install a newer
 * trustlet, then terminate it.
 */
@RunWith(RobolectricTestRunner.class)
public class EvreZaDebugActionsTest {

    private KeyScreens screens;

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void trustletUpdateCheckUpdateAndTermination() throws Exception {
        // setUpDevice installs a trustlet before the debug actions run, so there is something to
        // check, update and terminate.
        screens = new KeyScreens().open().setUpDevice();
        ActivityController<DebugPreferencesActivity_> controller = Robolectric.buildActivity(DebugPreferencesActivity_.class);
        // The theme is set on the bare activity before setup(), so onCreate already runs with the
        // app theme.
        controller.get().setTheme(R.style.AppTheme);
        DebugPreferencesActivity debug = controller.setup().get();
        // The device id in hex is the key under which the provisioning stub keeps this phone's TEE
        // record.
        String tee = TeeSimulator.getDeviceIdHex();
        // Version 1.1 is newer than the one setup installed, so the check reports an update and
        // the update installs 1.1.
        screens.tsh.publishTaVersion("VW", "VW_01", "1.1");

        click(debug, R.string.pref_debug_dky_checkUpdate_ta);
        KeyScreens.await(() -> "Update available".equals(ShadowToast.getTextOfLatestToast()));
        // Checking only reports; the installed version is not yet 1.1.
        assertFalse("1.1".equals(screens.tsh.getTee(tee).getInstalledVersion()));

        click(debug, R.string.pref_debug_dky_update_ta);
        KeyScreens.await(() -> "Trustlet updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1.1", screens.tsh.getTee(tee).getInstalledVersion());

        click(debug, R.string.pref_debug_dky_terminate_ta);
        KeyScreens.await(() -> "Trustlet terminated".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TeeSimulator.getTrustlet(TeeSimulator.DK_TA_UUID));
    }

    /**
     * Looks up the preference by its string-resource key and calls its click listener directly
     * instead of going through performClick. settle then runs the queued work before the caller
     * starts waiting for the toast.
     */
    private static void click(DebugPreferencesActivity debug, int key) throws InterruptedException {
        Preference preference = debug.findPreference(debug.getString(key));
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        KeyScreens.settle();
    }
}
