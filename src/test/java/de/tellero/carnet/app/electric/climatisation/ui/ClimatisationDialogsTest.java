/*
 * UI tests that log in through MainScreen, open the main screen, find a climatisation button among
 * the action buttons by its type and tap through its dialog. Each test then waits until
 * ElectricVehicleManager reports climatisation active and no action running. The slider test
 * compares the chosen temperature with the stored target. The source test first starts aux heating
 * behind a PIN, then electric climatisation. The two extended-dialog tests cover the unplugged
 * warning and the comfort-zone seat choice. tearDown undoes the backend state a test may leave
 * behind, so the order of the tests does not matter.
 */
package de.tellero.carnet.app.electric.climatisation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.CoreApp;
import de.tellero.carnet.app.base.ui.SliderView;
import de.tellero.carnet.app.electric.ElectricVehicleManager_;
import de.tellero.carnet.app.electric.climatisation.ClimatisationSliderValueManager_;
import de.tellero.carnet.app.electric.climatisation.model.ClimaterSettings.HeaterSource;
import de.tellero.carnet.app.electric.climatisation.model.SeatPosition;
import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.main.MainScreen;
import de.tellero.carnet.app.main.overview.menu.actions.ClimateAuxButton_;
import de.tellero.carnet.app.main.overview.menu.actions.ClimateButton;
import de.tellero.carnet.app.main.overview.menu.actions.ExtendedClimateButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The climatisation buttons of the electric cars' vehicle tab: the slider dialog asks for the
 * temperature and starts the climatisation with it; the car with comfort zones gets the extended
 * dialog instead, the car with auxiliary heating the dialog that chooses the heat source.
 */
@RunWith(RobolectricTestRunner.class)
public class ClimatisationDialogsTest {

    /** The stand-in's electric car with aux heater, comfort zones and mirror heating. */
    private static final String COMFORT = "WVWZZZ5FZLW000006";
    /** The stand-in's electric car with aux heater. */
    private static final String AUX = "WVWZZZ5FZLW000007";

    /**
     * Each test assigns this first, because tearDown reads it without a null check.
     */
    private MainScreen screen;

    @After
    public void tearDown() {
        // the next test finds the cars as the stand-in starts them: climatisation off, plugged in
        screen.stub.state().findVehicle(COMFORT).status.remove("plugState");
        // The running flag is awaited before the status is read, so a start still on its way is
        // not missed and left on for the next test.
        ElectricVehicleManager_ manager = ElectricVehicleManager_.getInstance_(screen.context);
        MainScreen.await(() -> !manager.climatisationActionRunning);
        // The stop is sent only when needed, so tests that stopped climatisation themselves need
        // no extra call.
        if (manager.getClimater().getStatus().isClimatisationActive()) {
            manager.stopClimatisation(LogObjectData.Interface.SERVER);
        }
        // The screen is closed last, after the backend calls that still use its context.
        screen.close();
    }

    @Test
    public void theSliderDialogStartsClimatisationWithItsTemperature() throws Exception {
        screen = MainScreen.login(MainScreen.ELECTRIC);
        screen.open();
        ElectricVehicleManager_ manager = ElectricVehicleManager_.getInstance_(screen.context);
        // walk searches the container's views with the given test. The plain electric car shows a
        // ClimateButton.
        View button = CoreApp.walk(screen.activity.findViewById(R.id.actionButtonsContainer), v -> v instanceof ClimateButton);

        MainScreen.tap(button.findViewById(R.id.itemClickContainer));
        SliderView slider = MainScreen.dialog().findViewById(R.id.sliderView);
        // The stored target is read before the slider moves, so the assertion can show the dialog
        // offers a different value.
        int before = manager.getClimater().getSettings().getTargetTemperatureInDeciKelvin();
        // two degrees warmer
        slider.setValue(slider.getValue() + 4);
        // The dialog's own current value is what the manager should store afterwards. At two
        // degrees per four steps, each step is half a degree, 5 deci-Kelvin.
        int chosen = ((ClimatisationSliderViewDialog) slider.getParent()).getSliderCurrentValue();
        assertNotEquals(before, chosen);
        MainScreen.tapInDialog(R.id.btnDialogOk);
        MainScreen.await(() -> manager.getClimater().getStatus().isClimatisationActive() && !manager.climatisationActionRunning);
        // The target stored after the start equals the value the dialog showed when OK was tapped.
        assertEquals(chosen, manager.getClimater().getSettings().getTargetTemperatureInDeciKelvin());
    }

    @Test
    public void theSourceDialogStartsAuxHeatingAfterThePinOrElectricClimatisationWithItsTemperature() throws Exception {
        screen = MainScreen.login(AUX);
        screen.open();
        ElectricVehicleManager_ manager = ElectricVehicleManager_.getInstance_(screen.context);
        // On this car the button found is of type ClimateAuxButton_.
        View button = CoreApp.walk(screen.activity.findViewById(R.id.actionButtonsContainer), v -> v instanceof ClimateAuxButton_);

        MainScreen.tap(button.findViewById(R.id.itemClickContainer));
        // Picking aux heating before OK makes the start ask for the security PIN.
        MainScreen.tapInDialog(R.id.auxHeatingCheckbox);
        MainScreen.tapInDialog(R.id.btnDialogOk);
        ((EditText) screen.activity.findViewById(R.id.securityPinInput)).setText("1234");
        // No confirm tap follows the PIN, so entering four digits is expected to send the start by
        // itself.
        MainScreen.await(() -> manager.getClimater().getStatus().isClimatisationActive() && !manager.climatisationActionRunning);
        // Aux heating is stored as the AUTOMATIC heater source.
        assertEquals(HeaterSource.AUTOMATIC, manager.getClimater().getSettings().getHeaterSource());
        // Stopping and settling makes the second run begin with climatisation off and no pending
        // messages.
        manager.stopClimatisation(LogObjectData.Interface.SERVER);
        MainScreen.settle();

        // the dialog now offers the aux heating first; the user switches to electric and two degrees warmer
        MainScreen.tap(button.findViewById(R.id.itemClickContainer));
        MainScreen.tapInDialog(R.id.electricClimatizationCheckbox);
        SliderView slider = MainScreen.dialog().findViewById(R.id.svTemperature);
        slider.setValue(slider.getValue() + 4);
        // convertToTargetTemperature turns the slider position into the deci-Kelvin value the
        // manager stores, since this dialog exposes no getter of its own.
        int chosen = ClimatisationSliderValueManager_.getInstance_(screen.context, null).convertToTargetTemperature(slider);
        // The new value differs from the stored one, so the final check proves that the slider
        // value was used.
        assertNotEquals(manager.getClimater().getSettings().getTargetTemperatureInDeciKelvin(), chosen);
        MainScreen.tapInDialog(R.id.btnDialogOk);
        MainScreen.await(() -> manager.getClimater().getStatus().isClimatisationActive() && !manager.climatisationActionRunning);
        // The electric choice is stored as the ELECTRIC heater source together with the chosen
        // temperature.
        assertEquals(HeaterSource.ELECTRIC, manager.getClimater().getSettings().getHeaterSource());
        assertEquals(chosen, manager.getClimater().getSettings().getTargetTemperatureInDeciKelvin());
    }

    @Test
    public void theExtendedDialogWarnsOfAnUnpluggedCarAndStartsOnlyWithoutExternalPower() throws Exception {
        // The screen is built before logging in, unlike the other tests, so the backend's plug
        // state can be changed before the login reads it.
        screen = new MainScreen();
        // the charging cable pulled out
        screen.stub.state().findVehicle(COMFORT).status.put("plugState", "disconnected");
        screen.login("demo@example.com", "demo123", COMFORT);
        screen.open();
        ElectricVehicleManager_ manager = ElectricVehicleManager_.getInstance_(screen.context);
        View button = CoreApp.walk(screen.activity.findViewById(R.id.actionButtonsContainer), v -> v instanceof ExtendedClimateButton);

        // cancelled: nothing is sent
        MainScreen.tap(button.findViewById(R.id.itemClickContainer));
        // OK on an unplugged car does not start anything. The dialog switches to the
        // not-plugged-in warning, and its headline is compared with the string resource.
        MainScreen.tapInDialog(R.id.btnDialogOk);
        assertEquals(screen.context.getString(R.string.Error_PopupTitle_RPCNotPluggedIn),
                ((TextView) MainScreen.dialog().findViewById(R.id.tvHeadline)).getText().toString());
        MainScreen.tapInDialog(R.id.btnDialogCancel);
        // Cancel leaves no pending start config, no running action and no active climatisation.
        assertNull(manager.pendingStartClimaConfig);
        assertFalse(manager.climatisationActionRunning || manager.getClimater().getStatus().isClimatisationActive());

        // Start is offered only once the user allows climatisation without external power
        MainScreen.tap(button.findViewById(R.id.itemClickContainer));
        // The second attempt reaches the same warning, this time to continue past it.
        MainScreen.tapInDialog(R.id.btnDialogOk);
        // Activate stays disabled until the checkbox item is ticked.
        assertFalse(MainScreen.dialog().findViewById(R.id.btnDialogActivate).isEnabled());
        MainScreen.tapInDialog(R.id.viewCheckboxItem);
        MainScreen.tapInDialog(R.id.btnDialogActivate);
        MainScreen.await(() -> manager.getClimater().getStatus().isClimatisationActive() && !manager.climatisationActionRunning);
        // The start stores the allow-without-external-power setting the user ticked.
        assertTrue(manager.getClimater().getSettings().isClimatisationWithoutHVpower());
    }

    @Test
    public void theExtendedDialogOffersTheComfortZoneAndHeatsTheSeatChosenInItsSettings() throws Exception {
        screen = MainScreen.login(COMFORT);
        screen.open();
        ElectricVehicleManager_ manager = ElectricVehicleManager_.getInstance_(screen.context);
        View button = CoreApp.walk(screen.activity.findViewById(R.id.actionButtonsContainer), v -> v instanceof ExtendedClimateButton);

        // ticking the comfort climatisation opens its settings; the driver's seat is chosen, Next returns to the dialog
        MainScreen.tap(button.findViewById(R.id.itemClickContainer));
        // The comfort climatisation option is shown only for this car.
        assertEquals(View.VISIBLE, MainScreen.dialog().findViewById(R.id.cbComfortClimatisation).getVisibility());
        MainScreen.tapInDialog(R.id.cbComfortClimatisation);
        // The seat checkbox is looked up through the activity, where the settings screen is shown,
        // rather than in the dialog.
        MainScreen.tap(screen.activity.findViewById(R.id.cbFrontLeft));
        // tapText finds the Next button by its label inside the window's decor view.
        MainScreen.tapText(screen.activity.getWindow().getDecorView(), screen.context.getString(R.string.Overall_BTN_Next));
        // The comfort item's second line then names front left seat heating, so the choice reached
        // the dialog.
        assertEquals(screen.context.getString(R.string.Remote_Popup_ExtPrecond_Label_SeatH_FL),
                ((TextView) MainScreen.dialog().findViewById(R.id.cbComfortClimatisation).findViewById(R.id.tvSecondLine)).getText().toString());
        MainScreen.tapInDialog(R.id.btnDialogOk);
        MainScreen.await(() -> manager.getClimater().getStatus().isClimatisationActive() && !manager.climatisationActionRunning);
        // The stored element settings enable heating only where the test checks it, the front left
        // seat.
        assertTrue(manager.getClimater().getSettings().getClimaterElementSettings().isHeatingForSeatEnabled(SeatPosition.FRONT_LEFT));
    }
}
