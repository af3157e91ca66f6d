package de.tellero.carnet.app.evreza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.talnobex.evreza.BrandId;

import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;

import devicestub.TeeSimulator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The user's own key from the ready screen: trustlet update, security PIN, TUI confirmation in the
 * TEE, key written to the secure element, key tab.
 */
@RunWith(RobolectricTestRunner.class)
public class EvreZaKeyCreationTest {

    private KeyScreens screens;

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void ownKeyAfterTrustletUpdateSecurityPinAndTuiConfirmation() throws Exception {
        screens = new KeyScreens().open().setUpDevice();
        screens.tsh.publishTaVersion("VW", "VW_01", "1.1");

        screens.createOwnKey();

        assertEquals("1.1", screens.tsh.getTee(TeeSimulator.getDeviceIdHex()).getInstalledVersion());
        MobileKeyElement key = EvreZaManager.getInstance(screens.app).getKeys().get(0);
        assertEquals(MobileKeyElement.InstallationStatus.SUCCEEDED, key.getInstallationState());
        KeyScreens.await(() -> screens.visible("evreZaContainer") && ((ViewGroup) screens.view("evreZaContainer")).getChildCount() == 1);
        // the TUI was set up for the app's brand and the brand's assets were provisioned
        assertTrue(TeeSimulator.getAssetIds().contains(48 + BrandId.Seat));
    }
}
