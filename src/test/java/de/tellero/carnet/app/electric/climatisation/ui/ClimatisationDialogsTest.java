package de.tellero.carnet.app.electric.climatisation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.CoreApp;
import de.tellero.carnet.app.base.ui.SliderView;
import de.tellero.carnet.app.electric.ElectricVehicleManager_;
import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.main.MainScreen;
import de.tellero.carnet.app.main.overview.menu.actions.ClimateButton;
import de.tellero.carnet.app.main.overview.menu.actions.ExtendedClimateButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The climatisation buttons of the electric car's vehicle tab: the slider dialog asks for the
 * temperature and starts the climatisation with it; a car with comfort zones gets the extended
 * dialog instead.
 */
@RunWith(RobolectricTestRunner.class)
public class ClimatisationDialogsTest {

    private MainScreen screen;

    @After
    public void tearDown() {
        // the next test finds the car as the stand-in starts it: climatisation off, no comfort zones
        screen.stub.state().findVehicle(MainScreen.ELECTRIC).service("rclima_v1").parameters.remove("zone_setting_FL");
        ElectricVehicleManager_ manager = ElectricVehicleManager_.getInstance_(screen.context);
        if (manager.getClimater().getStatus().isClimatisationActive()) {
            manager.stopClimatisation(LogObjectData.Interface.SERVER);
        }
        screen.close();
    }

    @Test
    public void theSliderDialogStartsClimatisationWithItsTemperature() throws Exception {
        screen = MainScreen.login(MainScreen.ELECTRIC);
        screen.open();
        ElectricVehicleManager_ manager = ElectricVehicleManager_.getInstance_(screen.context);
        View button = CoreApp.walk(screen.activity.findViewById(R.id.actionButtonsContainer), v -> v instanceof ClimateButton);

        MainScreen.tap(button.findViewById(R.id.itemClickContainer));
        SliderView slider = MainScreen.dialog().findViewById(R.id.sliderView);
        int before = manager.getClimater().getSettings().getTargetTemperatureInDeciKelvin();
        // two degrees warmer
        slider.setValue(slider.getValue() + 4);
        int chosen = ((ClimatisationSliderViewDialog) slider.getParent()).getSliderCurrentValue();
        assertNotEquals(before, chosen);
        MainScreen.tapInDialog(R.id.btnDialogOk);
        MainScreen.await(() -> manager.getClimater().getStatus().isClimatisationActive() && !manager.climatisationActionRunning);
        assertEquals(chosen, manager.getClimater().getSettings().getTargetTemperatureInDeciKelvin());
    }

    @Test
    public void theExtendedDialogOffersTheComfortZoneAndStartsClimatisation() throws Exception {
        screen = new MainScreen();
        // a car with a comfort zone for the driver's seat
        screen.stub.state().findVehicle(MainScreen.ELECTRIC).service("rclima_v1").parameter("zone_setting_FL", "true");
        screen.login("demo@example.com", "demo123", MainScreen.ELECTRIC);
        screen.open();
        ElectricVehicleManager_ manager = ElectricVehicleManager_.getInstance_(screen.context);
        View button = CoreApp.walk(screen.activity.findViewById(R.id.actionButtonsContainer), v -> v instanceof ExtendedClimateButton);

        MainScreen.tap(button.findViewById(R.id.itemClickContainer));
        assertEquals(View.VISIBLE, MainScreen.dialog().findViewById(R.id.cbComfortClimatisation).getVisibility());
        // the stand-in's car is plugged in at a station: no warning, the start is sent at once
        MainScreen.tapInDialog(R.id.btnDialogOk);
        MainScreen.await(() -> manager.getClimater().getStatus().isClimatisationActive() && !manager.climatisationActionRunning);
    }
}
