package de.tellero.carnet.app.evreza;

import static org.junit.Assert.assertEquals;

import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;
import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The invited user accepts the received key on this phone: the permission is accepted with the
 * phone's secure element and the key is created and installed.
 */
@RunWith(RobolectricTestRunner.class)
public class EvreZaAcceptInvitationTest {

    private KeyScreens screens;

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void receivedKeyIsAcceptedAndInstalled() throws Exception {
        screens = new KeyScreens().open().setUpDevice().invite("second@example.com");
        KeyScreens.await(() -> screens.visible("securityPinInput"));
        screens.type("securityPinInput", "1234");
        EvreZaManager5 ui = EvreZaManager.getInstance(screens.app);
        KeyScreens.await(() -> !ui.getSentPermissions().isEmpty());

        screens.switchUser("second@example.com", "second123");
        KeyScreens.await(() -> !ui.getReceivedPermissions().isEmpty() && screens.visible("llInvitationAction"));
        screens.tap("llInvitationAction");

        KeyScreens.await(() -> !ui.getKeys().isEmpty());
        MobileKeyElement key = ui.getKeys().get(0);
        assertEquals("second@example.com", key.getMkNutzerUserName());
        assertEquals(MobileKeyElement.InstallationStatus.SUCCEEDED, key.getInstallationState());
    }
}
