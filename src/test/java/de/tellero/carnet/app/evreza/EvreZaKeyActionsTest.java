package de.tellero.carnet.app.evreza;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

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
 * The own key's row on the key tab: Delete in its overflow menu asks to return the key and, once
 * confirmed, the backend ends the key as returned.
 */
@RunWith(RobolectricTestRunner.class)
public class EvreZaKeyActionsTest {

    private KeyScreens screens;

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void ownKeyIsReturnedFromItsRow() throws Exception {
        screens = new KeyScreens().open().setUpDevice().createOwnKey();
        EvreZaManager5 ui = EvreZaManager.getInstance(screens.app);

        screens.rowAction(R.string.Overall_BTN_Delete);
        Dialog dialog = MainScreen.dialog();
        assertEquals(screens.app.getString(R.string.DKY_Header_ReturnKey),
                ((TextView) dialog.findViewById(R.id.tvDialogHeadline)).getText().toString());
        MainScreen.tapText(dialog.getWindow().getDecorView(), screens.app.getString(R.string.Overall_BTN_Okay));

        KeyScreens.await(() -> ui.getKeys().isEmpty() && !ui.getInvalidPermissions().isEmpty());
        MobileKeyElement ended = ui.getInvalidPermissions().get(0);
        assertEquals(MobileKeyElement.Status.ENDED, ended.getState());
        assertEquals(MobileKeyElement.EndingReason.RETURNED, ended.getEndingReason());
        // the key tab offers to create a key again
        KeyScreens.await(() -> screens.visible("btnToCreateMobileKey"));
    }
}
