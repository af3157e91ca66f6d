package de.tellero.carnet.app.evreza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;
import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;

import devicestub.TeeSimulator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A phone without a TEE: the app waits for the TEE id, finds none and keeps to vTAN mode. The
 * device setup offers the vTAN step instead of the TUI, and a key for another user is ordered with
 * the security PIN and confirmed with the vTAN the car shows.
 */
@RunWith(RobolectricTestRunner.class)
public class EvreZaVTanModeTest {

    private KeyScreens screens;

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void permissionIsOrderedWithThePinAndConfirmedWithTheVtan() throws Exception {
        screens = new KeyScreens();
        TeeSimulator.setTeePresent(false);
        screens.open();
        EvreZaManager5 ui = EvreZaManager.getInstance(screens.app);
        // the TEE id is awaited in vain (ten seconds), then vTAN mode is kept
        KeyScreens.await(ui::isVtanMode);

        screens.tap("btnStartDeviceSetup");
        screens.awaitScreen(EvreZaDeviceSetupFragment.class);
        assertTrue(screens.visible("vtan1Container"));
        assertFalse(screens.visible("tuiContainer"));
        screens.tap("btnStartInstallation");
        screens.awaitScreen(EvreZaSetupDeviceReadyFragment.class);

        // no trustlet update without a TEE: the PIN is asked right away, then the car's vTAN
        screens.invite("second@example.com");
        KeyScreens.await(() -> screens.visible("securityPinInput"));
        screens.type("securityPinInput", "1234");
        screens.awaitScreen(EvreZaVTan1InputFragment.class);
        screens.type("vTanInput", screens.lastVtan("permission"));
        KeyScreens.await(() -> !ui.getSentPermissions().isEmpty()
                && ui.getSentPermissions().get(0).getState() == MobileKeyElement.Status.CONFIRMED);
        assertEquals("second@example.com", ui.getSentPermissions().get(0).getMkNutzerUserName());
    }
}
