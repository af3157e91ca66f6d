package de.tellero.carnet.app.electric.climatisation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.CoreApp;
import de.tellero.carnet.app.base.ui.SliderView;
import de.tellero.carnet.app.electric.ElectricVehicleManager_;
import de.tellero.carnet.app.main.MainScreen;
import de.tellero.carnet.app.main.overview.menu.actions.ClimateButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The climatisation button of the electric car's vehicle tab: its slider dialog asks for the
 * temperature and starts the climatisation with it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClimatisationDialogsTest {

    private MainScreen screen;

    @After
    public void tearDown() {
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
}
