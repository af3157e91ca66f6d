package de.tellero.carnet.app.main.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.cupra.connectedcar.mod2connectapp.R;

import backendstub.BackendState;

import de.tellero.carnet.app.main.MainScreen;
import de.tellero.carnet.app.main.overview.menu.base.BaseRemoteButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The remote actions of the Vehicle tab: unlocking with the security PIN, honk and flash from afar,
 * and starting the battery charging.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteActionsTest {

    private MainScreen screen;
    private View actions;

    @After
    public void tearDown() {
        screen.close();
    }

    @Test
    public void unlockingAsksForThePinAndAWrongPinLeavesTheCarLocked() throws Exception {
        screen = MainScreen.login(MainScreen.ELECTRIC);
        BackendState.Vehicle car = screen.stub.state().findVehicle(MainScreen.ELECTRIC);
        car.status.put("locked", "true");
        screen.open();
        actions = screen.activity.findViewById(R.id.actionButtonsContainer);

        unlockWith("9999");
        MainScreen.settle();
        assertEquals("true", car.status.get("locked"));
        assertTrue(MainScreen.texts(button("Remote RLU")).contains("Locked"));

        unlockWith("1234");
        MainScreen.await(() -> MainScreen.texts(button("Remote RLU")).contains("Unlocked"));
        assertEquals("false", car.status.get("locked"));
    }

    @Test
    public void honkAndFlashFromAfarIsRefusedAndChargingStarts() throws Exception {
        screen = MainScreen.login(MainScreen.ELECTRIC);
        screen.open();
        screen.devicePosition(52.5, 13.4);
        actions = screen.activity.findViewById(R.id.actionButtonsContainer);
        View notifications = screen.activity.findViewById(R.id.notificationContainer);

        MainScreen.tap(button("Remote Car Signals").findViewById(R.id.itemClickContainer));
        MainScreen.tapInDialog(R.id.leftContainer);
        MainScreen.await(() -> MainScreen.texts(notifications).contains("RHF Out Of Range"));

        MainScreen.tap(button("Remote RBC").findViewById(R.id.switchToggle));
        MainScreen.await(() -> MainScreen.texts(actions).contains("Ready "));
    }

    private void unlockWith(String pin) {
        MainScreen.tap(button("Remote RLU").findViewById(R.id.itemClickContainer));
        MainScreen.tapInDialog(R.id.leftContainer);
        ((EditText) screen.activity.findViewById(R.id.securityPinInput)).setText(pin);
        MainScreen.settle();
    }

    private View button(String name) {
        View view = MainScreen.withText(actions, name);
        while (!(view instanceof BaseRemoteButton)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
