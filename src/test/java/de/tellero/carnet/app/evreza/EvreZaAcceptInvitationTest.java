package de.tellero.carnet.app.evreza;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import backendstub.BackendState;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;
import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;
import de.tellero.carnet.app.main.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The invited user (a secondary user of the car) accepts the received key on this phone: the
 * permission is accepted with the phone's secure element and the key is created and installed;
 * the granting user then disables it from its row on the key tab.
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
        screens = new KeyScreens().open();
        // the second user uses the car too (a secondary user of it)
        BackendState state = screens.stub.state();
        state.enroll(state.findUser("second@example.com"), state.findVehicle(KeyScreens.VIN), BackendState.SECONDARY_USER);
        screens.setUpDevice().invite("second@example.com");
        KeyScreens.await(() -> screens.visible("securityPinInput"));
        screens.type("securityPinInput", "1234");
        EvreZaManager5 ui = EvreZaManager.getInstance(screens.app);
        KeyScreens.await(() -> !ui.getSentPermissions().isEmpty());

        screens.switchUser("second@example.com", "second123", KeyScreens.VIN);
        KeyScreens.await(() -> !ui.getReceivedPermissions().isEmpty() && screens.visible("llInvitationAction"));
        screens.tap("llInvitationAction");

        KeyScreens.await(() -> !ui.getKeys().isEmpty());
        MobileKeyElement key = ui.getKeys().get(0);
        assertEquals("second@example.com", key.getMkNutzerUserName());
        assertEquals(MobileKeyElement.InstallationStatus.SUCCEEDED, key.getInstallationState());

        // the granting user takes the key back: Delete in its row's overflow menu, confirmed
        screens.switchUser(KeyScreens.EMAIL, "demo123", KeyScreens.VIN);
        screens.rowAction(R.string.Overall_BTN_Delete);
        Dialog dialog = MainScreen.dialog();
        assertEquals(screens.app.getString(R.string.DKY_Header_DeleteKey, "second@example.com"),
                ((TextView) dialog.findViewById(R.id.tvDialogHeadline)).getText().toString());
        MainScreen.tapText(dialog.getWindow().getDecorView(), screens.app.getString(R.string.Overall_BTN_Okay));
        KeyScreens.await(() -> ui.getKeys().isEmpty() && !ui.getInvalidPermissions().isEmpty());
        assertEquals(MobileKeyElement.EndingReason.REVOKED, ui.getInvalidPermissions().get(0).getEndingReason());
    }
}
