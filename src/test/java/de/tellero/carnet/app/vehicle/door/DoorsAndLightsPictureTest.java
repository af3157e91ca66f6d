package de.tellero.carnet.app.vehicle.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cupra.connectedcar.mod2connectapp.R;

import backendstub.BackendState;

import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.main.MainScreen;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.sync.DataSyncRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Vehicle tab's picture of the car's doors and lights: the car's body with one image per door,
 * lid and window in the state the car reports.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorsAndLightsPictureTest {

    private MainScreen screen;
    /**
     * The stub backend's own record of the car; writing to its status map changes what the app
     * fetches on its next sync.
     */
    private BackendState.Vehicle car;

    @After
    public void tearDown() {
        // Removes the door the test opened, so this car is all closed again.
        car.status.remove("open");
        screen.close();
    }

    @Test
    public void anOpenDoorIsDrawnOverTheCarsBody() throws Exception {
        screen = MainScreen.login(MainScreen.ELECTRIC);
        car = screen.stub.state().findVehicle(MainScreen.ELECTRIC);
        screen.open();
        // all closed and the lights off: the car's picture, not the status picture
        assertFalse(drawn(screen.activity.findViewById(R.id.doorsAndLightsFrameLayout)).contains(R.drawable.car_se380_leon_cupra_solar_car));

        // The stub reads the "open" entry as the part it reports open; nothing reaches the app
        // until the sync below.
        car.status.put("open", "driverDoor");
        DataSyncManager_.getInstance_(screen.context).synchronizeData(DataSyncRequest.forVehicleAndServices(Service.REMOTE_VEHICLE_STATUS));
        // Lets the sync's result reach the views before the frame is read.
        MainScreen.settle();

        List<Integer> drawn = drawn(screen.activity.findViewById(R.id.doorsAndLightsFrameLayout));
        // The images are listed bottom first: the background first, then the car's body, then one
        // image per door, lid and window.
        assertEquals(R.drawable.bg_wob_car_1, (int) drawn.get(0));
        assertEquals(R.drawable.car_se380_leon_cupra_solar_car, (int) drawn.get(1));
        // The list is the failure message, so a failing run shows every drawable in the frame.
        assertTrue(drawn.toString(), drawn.contains(R.drawable.car_se380_leon_cupra_door_ul_open));
        assertTrue(drawn.contains(R.drawable.car_se380_leon_cupra_door_ur_closed));
        assertFalse(drawn.contains(R.drawable.car_se380_leon_cupra_door_ul_closed));
        assertFalse(drawn.contains(R.drawable.a_empty));
    }

    /** The drawable resource of each image in the frame, bottom first (0: none). */
    private static List<Integer> drawn(ViewGroup frame) {
        List<Integer> drawn = new ArrayList<>();
        for (int i = 0; i < frame.getChildCount(); i++) {
            Drawable drawable = ((ImageView) frame.getChildAt(i)).getDrawable();
            // The Robolectric shadow records which resource id the drawable was inflated from.
            drawn.add(drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId());
        }
        return drawn;
    }
}
