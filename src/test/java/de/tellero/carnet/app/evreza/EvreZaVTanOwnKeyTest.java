package de.tellero.carnet.app.evreza;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;
import de.tellero.carnet.app.main.MainScreen;

import devicestub.TeeSimulator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The own key on a phone without a TEE (vTAN mode): created from the key tab after the device setup,
 * confirmed with the security PIN and the car's vTAN.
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
        // the backend answers after a phone network's round trip: the cardlet's install screen
        // starts the key sync before it opens the loading screen that waits for its end
        screens.stub.state().setRoundTripMillis(150);
        TeeSimulator.setTeePresent(false);
        // only a test pays: the car comes with a key voucher
        screens.stub.state().findVehicle(KeyScreens.VIN).keyVouchers = 1;
        screens.open();
        EvreZaManager5 ui = EvreZaManager.getInstance(screens.app);
        KeyScreens.await(ui::isVtanMode);
        screens.setUpDevice();

        // the ready screen's create button looks for a trustlet update, which a phone without a TEE
        // cannot get: the key is not created there
        screens.tap("btnInviteToCreateMobileKey");
        String notCreated = screens.app.getString(R.string.MSG_Short_DKY_NotCreated);
        KeyScreens.await(() -> MainScreen.texts(screens.activity.getWindow().getDecorView()).contains(notCreated));
        // the user creates the key from the key tab, on the secure element the device setup connected
        KeyScreens.await(() -> screens.visible("btnToCreateMobileKey"));
        screens.tap("btnToCreateMobileKey");
        KeyScreens.await(() -> screens.visible("securityPinInput"));
        screens.type("securityPinInput", "1234");
        screens.awaitScreen(EvreZaVTan1InputFragment.class);
        screens.type("vTanInput", screens.lastVtan("permission"));
        KeyScreens.await(() -> !ui.getKeys().isEmpty());
    }
}
