/*
 * Logs in with a car from the backend stub, opens the Vehicle tab and drives its remote buttons,
 * checking the outcome both in the stub's vehicle status map and in the texts shown. Each test
 * assigns screen, directly or through lockedCarShown, and tearDown closes it. PINs are typed
 * through unlockWith and fingerprints answered through finger, which waits for Robolectric's
 * current biometric prompt before the host Phone helper touches the sensor. The stub refuses
 * "9999" and accepts "1234", as the lock state after each shows.
 */
package de.tellero.carnet.app.main.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cupra.connectedcar.mod2connectapp.R;

import backendstub.BackendState;

import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.main.MainScreen;
import de.tellero.carnet.app.main.overview.menu.base.BaseRemoteButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBiometricPrompt;

import host.Phone;

/**
 * The remote actions of the Vehicle tab: unlocking with the security PIN (typed, or given by
 * fingerprint once the car took it), honk and flash from afar, and starting the battery charging.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteActionsTest {

    private MainScreen screen;
    /**
     * Container of the remote buttons; button searches it by label.
     */
    private View actions;

    @After
    public void tearDown() {
        screen.close();
    }

    @Test
    public void unlockingAsksForThePinAndAWrongPinLeavesTheCarLocked() throws Exception {
        BackendState.Vehicle car = lockedCarShown(MainScreen.ELECTRIC);

        // A refused PIN leaves the stub's status at "true" and the button still shows Locked.
        unlockWith("9999");
        MainScreen.settle();
        assertEquals("true", car.status.get("locked"));
        assertTrue(MainScreen.texts(button("Remote RLU")).contains("Locked"));

        unlockWith("1234");
        // The request completes later, so the test waits for the label before reading the stub's
        // status.
        MainScreen.await(() -> MainScreen.texts(button("Remote RLU")).contains("Unlocked"));
        assertEquals("false", car.status.get("locked"));
    }

    @Test
    public void aPinTheCarTookIsGivenByFingerprintNextTimeAndAWrongOneIsNotKept() throws Exception {
        BackendState.Vehicle car = lockedCarShown(MainScreen.COMBUSTION);
        // the phone is locked and takes fingerprints: asked after the PIN, the user wants the finger to give it
        Phone.secureScreenLock(screen.activity.getApplication());
        Phone.fingerprint(screen.activity.getApplication(), true);

        // After the refused PIN an error notice shows and no encrypted PIN is stored, although the
        // fingerprint was given.
        unlockWith("9999");
        MainScreen.tapText(MainScreen.dialog().getWindow().getDecorView(), "Use fingerprint");
        finger();
        MainScreen.await(() -> MainScreen.texts(screen.activity.findViewById(R.id.notificationContainer)).contains("SPIN Invalid"));
        assertTrue(TextUtils.isEmpty(AccountManagerFactory.getAccountManager(screen.context).getCurrentUser().getEncryptedSpin()));

        // This time no dialog tap is needed before the prompt; only a PIN the car accepted is
        // stored encrypted.
        unlockWith("1234");
        finger();
        MainScreen.await(() -> MainScreen.texts(button("Remote RLU")).contains("Unlocked"));
        assertFalse(TextUtils.isEmpty(AccountManagerFactory.getAccountManager(screen.context).getCurrentUser().getEncryptedSpin()));

        // the lock takes the stored PIN by fingerprint, nothing typed
        MainScreen.tap(button("Remote RLU").findViewById(R.id.itemClickContainer));
        // Here the dialog's right side is picked and nothing is typed; the fingerprint alone
        // supplies the stored PIN and the car goes back to locked.
        MainScreen.tapInDialog(R.id.rightContainer);
        finger();
        MainScreen.await(() -> "true".equals(car.status.get("locked")));
    }

    @Test
    public void honkAndFlashFromAfarIsRefusedAndChargingStarts() throws Exception {
        screen = MainScreen.login(MainScreen.ELECTRIC);
        screen.open();
        // The expected out-of-range notice rests on this position being far from where the stub's
        // car is.
        screen.devicePosition(52.5, 13.4);
        actions = screen.activity.findViewById(R.id.actionButtonsContainer);
        View notifications = screen.activity.findViewById(R.id.notificationContainer);

        MainScreen.tap(button("Remote Car Signals").findViewById(R.id.itemClickContainer));
        MainScreen.tapInDialog(R.id.leftContainer);
        MainScreen.await(() -> MainScreen.texts(notifications).contains("RHF Out Of Range"));

        // The charging switch is toggled directly, without a dialog.
        MainScreen.tap(button("Remote RBC").findViewById(R.id.switchToggle));
        MainScreen.await(() -> MainScreen.texts(actions).contains("Ready "));
    }

    private BackendState.Vehicle lockedCarShown(String vin) throws Exception {
        screen = MainScreen.login(vin);
        BackendState.Vehicle car = screen.stub.state().findVehicle(vin);
        // Set before open, so the first load already shows the car locked.
        car.status.put("locked", "true");
        screen.open();
        actions = screen.activity.findViewById(R.id.actionButtonsContainer);
        return car;
    }

    private void unlockWith(String pin) {
        MainScreen.tap(button("Remote RLU").findViewById(R.id.itemClickContainer));
        MainScreen.tapInDialog(R.id.leftContainer);
        ((EditText) screen.activity.findViewById(R.id.securityPinInput)).setText(pin);
        MainScreen.settle();
    }

    private void finger() {
        // The prompt shows up later, so the test waits for it before a successful touch is given.
        MainScreen.await(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        Phone.finger(true);
        MainScreen.settle();
    }

    /**
     * Climbs from the label to its enclosing BaseRemoteButton so that later lookups such as
     * itemClickContainer stay inside that one button; a label outside any such button makes the
     * climb reach the view root and the cast throw.
     */
    private View button(String name) {
        View view = MainScreen.withText(actions, name);
        while (!(view instanceof BaseRemoteButton)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
