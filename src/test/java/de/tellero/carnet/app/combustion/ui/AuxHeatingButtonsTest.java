/*
 * Exercises the aux heating buttons of the vehicle tab through the UI of a logged-in main screen,
 * and reads the outcome back from the aux heating manager. The first test uses start(): tap the
 * idle ventilation button, pick heating or ventilation in the dialog, then type the PIN. It covers
 * a refused PIN, heating with its pre-heating events and remaining minutes, and ventilation, each
 * stopped from the button's switch. The second test starts parking climatisation from another
 * car's switch. Pre-heating updates reach the test through the default EventBus, registered after
 * the screen opens and unregistered in tearDown.
 */
package de.tellero.carnet.app.combustion.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.CoreApp;
import de.tellero.carnet.app.combustion.AuxHeatingManagerFactory;
import de.tellero.carnet.app.combustion.events.PreHeatingEvents;
import de.tellero.carnet.app.combustion.model.heating.action.AuxHeatingAction;
import de.tellero.carnet.app.main.MainScreen;
import de.tellero.carnet.app.main.overview.menu.actions.AuxHeatingButton_;
import de.tellero.carnet.app.main.overview.menu.actions.AuxVentilationButton_;
import de.tellero.carnet.app.main.overview.menu.base.ProgressType;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The auxiliary heating buttons of the combustion cars' vehicle tab: one asks heating or ventilation,
 * then the security PIN, starts the chosen one and stops it again from its switch.
 */
@RunWith(RobolectricTestRunner.class)
public class AuxHeatingButtonsTest {

    private MainScreen screen;
    /**
     * Holds the preHeatingActive flag of each update in arrival order; a copy-on-write list lets
     * appends and the polls that read it run on different threads without a concurrent
     * modification error.
     */
    private final List<Boolean> preHeating = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(PreHeatingEvents.PreHeatingStateUpdate event) {
        preHeating.add(event.preHeatingActive);
    }

    @After
    public void tearDown() {
        // Unregistered first so no late update lands in the list. Climatisation left running by a
        // failed assertion is stopped before the screen closes.
        EventBus.getDefault().unregister(this);
        AuxHeatingManagerFactory manager = AuxHeatingManagerFactory.getInstance(screen.context);
        if (manager.getStatus().isClimatisationActive()) {
            manager.stopAuxHeating();
        }
        screen.close();
    }

    @Test
    public void theButtonStartsHeatingOrVentilationForHalfAnHourAfterTheRightPinAndItsSwitchStopsIt() throws Exception {
        screen = MainScreen.login(MainScreen.COMBUSTION);
        screen.open();
        // Registered only after the screen is open, so updates posted while it starts are not
        // collected.
        EventBus.getDefault().register(this);
        AuxHeatingManagerFactory manager = AuxHeatingManagerFactory.getInstance(screen.context);

        // a wrong PIN: the car refuses and the app says so
        start(0, "9999");
        // Waits until the invalid-PIN message appears among the texts under the activity's decor
        // view.
        MainScreen.await(() -> MainScreen.texts(screen.activity.getWindow().getDecorView()).contains(screen.context.getString(R.string.MSG_Short_SPIN_Invalid)));
        assertFalse(manager.getStatus().isClimatisationActive());

        // heating: pre-heating is posted on and off, the car heats for the duration sent, the switch shows it with the minutes left
        preHeating.clear();
        start(0, "1234");
        // Pre-heating is posted on, then off, so the exact list [true, false] is awaited together
        // with the button's in-progress state.
        MainScreen.await(() -> button().getCurrentButtonState() == ProgressType.IN_PROGRESS && preHeating.equals(Arrays.asList(true, false)));
        assertTrue(manager.getStatus().isClimatisationActive());
        assertFalse(manager.getStatus().isVentilating());
        // The remaining time must equal the duration the app sent. The button's name must then end
        // with a space and that same number.
        assertEquals(AuxHeatingAction.DEFAULT_DURATION, manager.getStatus().getRemainingClimatisationTime());
        CompoundButton toggle = button().findViewById(R.id.switchToggle);
        assertTrue(toggle.isChecked());
        assertTrue(((TextView) button().findViewById(R.id.tvRemoteButtonName)).getText().toString().endsWith(" " + AuxHeatingAction.DEFAULT_DURATION));
        // Clicking the checked switch stops heating; the state is polled because the stop settles
        // after the click.
        toggle.performClick();
        MainScreen.await(() -> !manager.getStatus().isClimatisationActive());

        // Choice 1 is ventilation; start() first waits for the button to be idle again after the
        // stop above.
        start(1, "1234");
        MainScreen.await(() -> manager.getStatus().isVentilating() && button().getCurrentButtonState() == ProgressType.IN_PROGRESS);
        ((CompoundButton) button().findViewById(R.id.switchToggle)).performClick();
        MainScreen.await(() -> !manager.getStatus().isClimatisationActive());
    }

    @Test
    public void theParkingClimatisationButtonStartsItFromItsSwitchAfterThePinAndStopsIt() throws Exception {
        screen = MainScreen.login("WVWZZZ5FZLW000008");
        screen.open();
        AuxHeatingManagerFactory manager = AuxHeatingManagerFactory.getInstance(screen.context);
        // For this second car, the action button's label must be the parking climatisation string.
        assertEquals(screen.context.getString(R.string.WOB_Remote_Standklimatisieren),
                ((TextView) parkingButton().findViewById(R.id.tvRemoteButtonName)).getText().toString());

        ((CompoundButton) parkingButton().findViewById(R.id.switchToggle)).performClick();
        // For this button the switch itself opens the PIN screen, with no choice dialog in
        // between.
        MainScreen.await(() -> screen.activity.findViewById(R.id.securityPinInput) != null);
        ((EditText) screen.activity.findViewById(R.id.securityPinInput)).setText("1234");
        MainScreen.await(() -> manager.getStatus().isClimatisationActive() && parkingButton().getCurrentButtonState() == ProgressType.IN_PROGRESS);
        ((CompoundButton) parkingButton().findViewById(R.id.switchToggle)).performClick();
        MainScreen.await(() -> !manager.getStatus().isClimatisationActive());
    }

    private AuxHeatingButton_ parkingButton() {
        // Like button(), this searches the container again on each call, so it returns the button
        // of the tab as currently built.
        return (AuxHeatingButton_) CoreApp.walk(screen.activity.findViewById(R.id.actionButtonsContainer), v -> v instanceof AuxHeatingButton_);
    }

    /** The button as the vehicle tab shows it now (the tab rebuilds its buttons when it shows again). */
    private AuxVentilationButton_ button() {
        return (AuxVentilationButton_) CoreApp.walk(screen.activity.findViewById(R.id.actionButtonsContainer), v -> v instanceof AuxVentilationButton_);
    }

    /** Taps the idle button, chooses heating (0) or ventilation (1), types the security PIN. */
    private void start(int choice, String pin) {
        // Only an idle button opens the choice dialog; waiting for NO_PROGRESS also lets the
        // previous run's stop finish first.
        MainScreen.await(() -> button().getCurrentButtonState() == ProgressType.NO_PROGRESS);
        MainScreen.tap(button().findViewById(R.id.itemClickContainer));
        shadowOf((AlertDialog) MainScreen.dialog()).clickOnItem(choice);
        // the PIN screen of this start (the one before may still be leaving, its PIN typed)
        MainScreen.await(() -> screen.activity.findViewById(R.id.securityPinInput) != null
                && ((EditText) screen.activity.findViewById(R.id.securityPinInput)).length() == 0);
        ((EditText) screen.activity.findViewById(R.id.securityPinInput)).setText(pin);
    }
}
