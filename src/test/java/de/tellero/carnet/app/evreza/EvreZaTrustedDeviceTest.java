package de.tellero.carnet.app.evreza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.CoreApp;
import de.tellero.carnet.app.account.permissions.PermissionTabFragment;
import de.tellero.carnet.app.evreza.events.EvreZaEvents;
import de.tellero.carnet.app.evreza.manager.EvreZaManager4;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Registering the phone as the car's trusted device: the car shows a vTAN, a wrong one is refused
 * and asked again, the right one registers the phone, which the trusted devices screen lists and
 * deregisters after a confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class EvreZaTrustedDeviceTest {

    private KeyScreens screens;

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void phoneIsRegisteredWithTheVtanTheCarShows() throws Exception {
        screens = new KeyScreens().open().setUpDevice();
        EvreZaManager4 core = EvreZaManager4.getInstance(screens.app);
        screens.tap("tvBtnContinueLater");
        screens.awaitScreen(PermissionTabFragment.class);
        assertFalse(core.isTrustedDeviceRegistered());

        // what the setup progress view's continue posts while the phone still needs its vTAN
        EventBus.getDefault().post(new EvreZaEvents.StartVTAN());
        screens.awaitScreen(EvreZaVTanEntryFragment.class);
        String vTan = screens.lastVtan("trustedDevice");

        screens.type("vTanInput", "000000".equals(vTan) ? "111111" : "000000");
        // refused by the car's backend: back to the entry
        screens.awaitScreen(EvreZaVTanEntryFragment.class);
        assertFalse(core.isTrustedDeviceRegistered());

        screens.type("vTanInput", vTan);
        KeyScreens.await(core::isTrustedDeviceRegistered);
        screens.awaitScreen(EvreZaSetupDeviceReadyFragment.class);

        screens.tap("tvBtnContinueLater");
        screens.tap("trustedDevices");
        screens.awaitScreen(EvreZaTrustedDevicesFragment.class);
        KeyScreens.await(() -> screens.visible("tvDeregisterLabel"));
        assertEquals(screens.app.getString(R.string.DKY_TrustedDevice_ThisPhone), ((TextView) screens.view("tvDeregisterLabel")).getText().toString());
        assertTrue(screens.visible("btnDeregister"));

        // deregistering asks first; confirming removes the phone from the car's trusted devices
        screens.tap("btnDeregister");
        View okay = CoreApp.walk(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof TextView
                && screens.app.getString(R.string.Overall_BTN_Okay).contentEquals(((TextView) v).getText()));
        while (!okay.hasOnClickListeners()) {
            okay = (View) okay.getParent();
        }
        okay.performClick();
        KeyScreens.await(() -> !core.isTrustedDeviceRegistered());
        KeyScreens.await(() -> !screens.visible("btnDeregister"));
    }
}
