package de.tellero.carnet.app.evreza;

import static org.junit.Assert.assertEquals;

import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.evreza.manager.EvreZaManager4;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;
import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A key for another user: the address is mapped to an account, the phone is checked for root,
 * the trustlet for updates, the security PIN orders the permission and the TUI confirms it; the
 * permission is then disabled.
 */
@RunWith(RobolectricTestRunner.class)
public class EvreZaGrantPermissionTest {

    private KeyScreens screens;

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void permissionForAnotherUserIsOrderedWithThePinAndConfirmedInTheTui() throws Exception {
        screens = new KeyScreens().open().setUpDevice().invite("second@example.com");
        KeyScreens.await(() -> screens.visible("securityPinInput"));
        screens.type("securityPinInput", "1234");

        EvreZaManager5 ui = EvreZaManager.getInstance(screens.app);
        KeyScreens.await(() -> !ui.getSentPermissions().isEmpty());
        MobileKeyElement sent = ui.getSentPermissions().get(0);
        assertEquals("second@example.com", sent.getMkNutzerUserName());
        assertEquals(MobileKeyElement.Status.CONFIRMED, sent.getState());

        // the row's disable action takes the permission back
        EvreZaManager4.getInstance(screens.app).disableMobileKeyAction(sent);
        KeyScreens.await(() -> ui.getSentPermissions().isEmpty());
    }
}
