package de.tellero.carnet.app.evreza;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A car without a free key voucher: the device check of the setup shows the key-limit dialog,
 * whose Okay leads back to the key tab without a key.
 */
@RunWith(RobolectricTestRunner.class)
public class EvreZaKeyLimitTest {

    private KeyScreens screens;

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void deviceCheckShowsTheKeyLimitWhenNoVoucherIsFree() throws Exception {
        screens = new KeyScreens();
        screens.stub.state().findVehicle(KeyScreens.VIN).keyVouchers = 0;
        screens.open();
        KeyScreens.await(() -> screens.visible("btnStartDeviceSetup"));
        screens.tap("btnStartDeviceSetup");
        screens.awaitScreen(EvreZaDeviceSetupFragment.class);
        screens.tap("btnStartInstallation");

        KeyScreens.await(() -> MainScreen.dialog() != null);
        Dialog dialog = MainScreen.dialog();
        assertEquals(screens.app.getString(R.string.DKY_Error_KeyLimit_Header),
                ((TextView) dialog.findViewById(R.id.tvDialogHeadline)).getText().toString());
        assertEquals(screens.app.getString(R.string.DKY_Error_KeyLimit_Content),
                ((TextView) dialog.findViewById(R.id.tvDialogInfoMessage)).getText().toString());
        MainScreen.tapText(dialog.getWindow().getDecorView(), screens.app.getString(R.string.Overall_BTN_Okay));

        // Okay leads back to the key tab, which offers to create a key
        KeyScreens.await(() -> screens.visible("btnToCreateMobileKey"));
    }
}
