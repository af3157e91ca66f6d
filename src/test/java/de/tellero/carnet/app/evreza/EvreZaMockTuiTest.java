package de.tellero.carnet.app.evreza;

import static org.junit.Assert.assertEquals;

import android.preference.Preference;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.invitation.MobileKeySendInvitationFragment;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.evreza.manager.EvreZaManager4;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;
import de.tellero.carnet.app.evreza.manager.internal.EvreZaMockFragment;
import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;
import de.tellero.carnet.app.pref.DebugPreferencesActivity;
import de.tellero.carnet.app.pref.DebugPreferencesActivity_;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The debug settings switch the digital key to the mock hardware; a permission for another user
 * is then confirmed in the mock TUI: cancel goes back to the user search, OK confirms it.
 */
@RunWith(RobolectricTestRunner.class)
public class EvreZaMockTuiTest {

    private KeyScreens screens;

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void mockTuiCancelEndsTheOrderAndOkConfirmsIt() throws Exception {
        screens = new KeyScreens().open().setUpDevice();
        ActivityController<DebugPreferencesActivity_> controller = Robolectric.buildActivity(DebugPreferencesActivity_.class);
        controller.get().setTheme(R.style.AppTheme);
        DebugPreferencesActivity debug = controller.setup().get();
        // "use dky hardware" ticked and unticked again, the vTAN feature off: once the settings are
        // left, the key runs on the mock SE and TEE and a permission is confirmed in the TUI
        Preference useHardware = debug.findPreference(debug.getString(R.string.pref_debug_use_dky_hardware));
        useHardware.performClick(debug.getPreferenceScreen());
        useHardware.performClick(debug.getPreferenceScreen());
        Preference useVtan = debug.findPreference(debug.getString(R.string.pref_dky_feature_toggle_use_vtan1_key));
        useVtan.performClick(debug.getPreferenceScreen());
        controller.pause().stop();
        EvreZaManager4 core = EvreZaManager4.getInstance(screens.app);
        KeyScreens.await(() -> core.isBackgroundTaskService() && core.getTeeId() != null);

        screens.invite("second@example.com");
        KeyScreens.await(() -> screens.visible("securityPinInput"));
        screens.type("securityPinInput", "1234");
        screens.awaitScreen(EvreZaMockFragment.class);
        screens.tap("btnCancel");
        screens.awaitScreen(MobileKeySendInvitationFragment.class);

        screens.type("textInput", "second@example.com");
        screens.done("textInput");
        KeyScreens.await(() -> screens.visible("securityPinInput"));
        screens.type("securityPinInput", "1234");
        screens.awaitScreen(EvreZaMockFragment.class);
        screens.tap("btnOk");
        EvreZaManager5 ui = EvreZaManager.getInstance(screens.app);
        KeyScreens.await(() -> !ui.getSentPermissions().isEmpty());
        MobileKeyElement sent = ui.getSentPermissions().get(0);
        assertEquals("second@example.com", sent.getMkNutzerUserName());
        assertEquals(MobileKeyElement.Status.CONFIRMED, sent.getState());
    }
}
