package de.tellero.carnet.app.evreza;

import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;

import devicestub.TeeSimulator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The own key on a phone without a TEE (vTAN mode): no trustlet update, the security PIN and the
 * car's vTAN confirm it, and the key tab finds the secure element again after the device setup.
 */
@RunWith(RobolectricTestRunner.class)
public class EvreZaVTanOwnKeyTest {

    private KeyScreens screens;

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void ownKeyIsCreatedWithThePinAndTheVtan() throws Exception {
        screens = new KeyScreens();
        TeeSimulator.setTeePresent(false);
        // only a test pays: the car comes with a key voucher
        screens.stub.state().findVehicle(KeyScreens.VIN).keyVouchers = 1;
        screens.open();
        EvreZaManager5 ui = EvreZaManager.getInstance(screens.app);
        KeyScreens.await(ui::isVtanMode);
        screens.setUpDevice();

        // the ready screen's create button asks for the PIN at once, there is no trustlet to update
        screens.tap("btnInviteToCreateMobileKey");
        KeyScreens.await(() -> screens.visible("securityPinInput"));
        // the user turns back and creates the key from the key tab, which finds the secure element
        screens.activity.onBackPressed();
        screens.host.showMainFragmentForDky();
        KeyScreens.await(() -> screens.visible("btnToCreateMobileKey"));
        screens.tap("btnToCreateMobileKey");
        KeyScreens.await(() -> screens.visible("securityPinInput"));
        screens.type("securityPinInput", "1234");
        screens.awaitScreen(EvreZaVTan1InputFragment.class);
        screens.type("vTanInput", screens.lastVtan("permission"));
        KeyScreens.await(() -> !ui.getKeys().isEmpty());
    }
}
