/*
 * Changes the stub backend's state before login and open so the first load carries it, then checks
 * the first child of rvsContainer, the status view, and the tab's text. The second test runs three
 * logins on one MainScreen, closing it in between and undoing each change so the next login sees
 * the plain car; the last login uses a second user with no vehicle.
 */
package de.tellero.carnet.app.main.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import backendstub.BackendState;

import de.tellero.carnet.app.main.MainScreen;
import de.tellero.carnet.app.main.overview.menu.ui.DoorsAndLightsStatusView;
import de.tellero.carnet.app.main.overview.menu.ui.GarageModeView;
import de.tellero.carnet.app.main.overview.menu.ui.GuestUserView;
import de.tellero.carnet.app.main.overview.menu.ui.NoVehicleAvailableView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Vehicle tab: the car's status, details and range as the car reports them, and the notice shown
 * instead when there is no status to show.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleTabTest {

    private MainScreen screen;

    @After
    public void tearDown() {
        screen.close();
    }

    @Test
    public void theTabShowsTheCarsStatusMileageAndRange() throws Exception {
        screen = new MainScreen();
        BackendState.Vehicle car = screen.stub.state().findVehicle(MainScreen.ELECTRIC);
        // Both values are set before login, so the first load shows them.
        car.status.put("fuelLevel", "30");
        car.mileage = 23456;
        screen.login("demo@example.com", "demo123", MainScreen.ELECTRIC);
        screen.open();

        assertTrue(status() instanceof DoorsAndLightsStatusView);
        String texts = MainScreen.texts(screen.activity.findViewById(R.id.swipeRefreshLayout));
        // Texts come one per line, so this also pins the order of the status rows and the mileage
        // followed by its unit.
        assertTrue(texts, texts.contains("Doors Closed\nTrunk Bonnet Closed\nWindows Closed\nLights Off\n23456 "));
        // The range is expected as a line of its own.
        assertTrue(texts, texts.contains("\n120\n"));
        assertTrue(texts, texts.contains("Locked\n"));
    }

    @Test
    public void aNoticeTellsWhyThereIsNoStatus() throws Exception {
        screen = new MainScreen();
        BackendState state = screen.stub.state();
        // A guest role for this car should replace the door status with the guest notice and hide
        // the range.
        state.findUser("demo@example.com").roles.put(MainScreen.COMBUSTION, "GUEST_USER");
        screen.login("demo@example.com", "demo123", MainScreen.COMBUSTION);
        screen.open();
        assertTrue(status() instanceof GuestUserView);
        assertEquals(View.GONE, screen.activity.findViewById(R.id.vehicleRangeContainer).getVisibility());
        // Removed again before closing so the next login is a plain user.
        state.findUser("demo@example.com").roles.remove(MainScreen.COMBUSTION);
        screen.close();

        state.findVehicle(MainScreen.COMBUSTION).status.put("garage", "true");
        screen.login("demo@example.com", "demo123", MainScreen.COMBUSTION);
        screen.open();
        // Removed only after open has loaded it, so the garage notice is still shown while the
        // stub is back to normal.
        state.findVehicle(MainScreen.COMBUSTION).status.remove("garage");
        assertTrue(status() instanceof GarageModeView);
        screen.close();

        // The second user has no car, so no VIN is given.
        screen.login("second@example.com", "second123", null);
        screen.open();
        assertTrue(status() instanceof NoVehicleAvailableView);
    }

    private View status() {
        return ((ViewGroup) screen.activity.findViewById(R.id.rvsContainer)).getChildAt(0);
    }
}
