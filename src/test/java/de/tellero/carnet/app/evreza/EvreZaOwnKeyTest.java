package de.tellero.carnet.app.evreza;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.evreza.events.EvreZaEvents;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.evreza.manager.EvreZaManager4;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;
import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;
import de.tellero.carnet.app.evreza.ui.EvreZaActivitySubItem;
import de.tellero.carnet.app.main.MainScreen;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The installed own key: its details, the row actions (rename, renew) as the key tab's overflow
 * menu runs them on the key manager, the free vouchers and the key history they leave, and its
 * return from the row's overflow menu.
 */
@RunWith(RobolectricTestRunner.class)
public class EvreZaOwnKeyTest {

    private KeyScreens screens;

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void detailsRenameRenewVouchersHistoryAndReturn() throws Exception {
        screens = new KeyScreens().open().setUpDevice().createOwnKey();
        EvreZaManager5 ui = EvreZaManager.getInstance(screens.app);
        EvreZaManager4 core = EvreZaManager4.getInstance(screens.app);
        MobileKeyElement key = ui.getKeys().get(0);

        // the row's information action
        EventBus.getDefault().post(new EvreZaEvents.ShowMobileKeyInformation(key.getPermissionVinId()));
        screens.awaitScreen(EvreZaMobileKeyInformation.class);
        assertEquals(KeyScreens.VIN, ((TextView) screens.view("tvVin")).getText().toString());
        screens.host.showMainFragmentForDky();

        core.renameKeyAction(key, "Family car");
        KeyScreens.await(() -> "Family car".equals(ui.getKeys().get(0).getAlias()));

        // the car's two vouchers: one went into the key, one is free
        screens.tap("keyVoucher");
        screens.awaitScreen(EvreZaVoucherFragment.class);
        assertEquals(1, ((ViewGroup) screens.view("listContainer")).getChildCount());
        screens.host.showMainFragmentForDky();

        DateTime validUntil = key.getExpirationTimestamp();
        core.renewKeyPermission(key);
        KeyScreens.await(() -> ui.getKeys().get(0).getExpirationTimestamp().isAfter(validUntil.plusDays(300)));

        // granted, installed, extended
        screens.tap("keyHistory");
        screens.awaitScreen(EvreZaHistoryFragment.class);
        KeyScreens.await(() -> screens.visible("dkyActivityList") && count(screens.view("dkyActivityList"), EvreZaActivitySubItem.class) == 3);
        screens.host.showMainFragmentForDky();

        // Delete in the row's overflow menu returns the key once confirmed
        screens.rowAction(R.string.Overall_BTN_Delete);
        Dialog dialog = MainScreen.dialog();
        assertEquals(screens.app.getString(R.string.DKY_Header_ReturnKey),
                ((TextView) dialog.findViewById(R.id.tvDialogHeadline)).getText().toString());
        MainScreen.tapText(dialog.getWindow().getDecorView(), screens.app.getString(R.string.Overall_BTN_Okay));
        KeyScreens.await(() -> ui.getKeys().isEmpty() && !ui.getInvalidPermissions().isEmpty());
        assertEquals(MobileKeyElement.EndingReason.RETURNED, ui.getInvalidPermissions().get(0).getEndingReason());
        // the key tab offers to create a key again
        KeyScreens.await(() -> screens.visible("btnToCreateMobileKey"));
    }

    private static int count(View view, Class<?> type) {
        int n = type.isInstance(view) && view.getVisibility() == View.VISIBLE ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += count(((ViewGroup) view).getChildAt(i), type);
            }
        }
        return n;
    }
}
