/*
 * Checks that VehiclePropertiesOverviewFragment shows the active demo vehicle's VIN and alias, and
 * that its TAG is the class name.
 */
package de.tellero.carnet.app.pref;

import static org.junit.Assert.assertEquals;

import de.tellero.carnet.app.demo.DemoSession;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VehiclePropertiesOverviewFragmentTest {

    @Test
    public void theVehicleIsNamedWithItsVin() throws Exception {
        // DemoSession.start returns the vehicle it activates, so the expected VIN and alias come
        // from the same data the fragment shows.
        VehicleMetadata vehicle = DemoSession.start(RuntimeEnvironment.getApplication(), "CD*");
        VehiclePropertiesOverviewFragment fragment = VehiclePropertiesOverviewFragment_.builder().build();
        FragmentHost.show(fragment);

        assertEquals(vehicle.getVin(), fragment.infoVehicleVin.getText().toString());
        assertEquals(vehicle.getAlias(RuntimeEnvironment.getApplication()), fragment.infoVehicleNickname.getText().toString());
        // Other code finds this fragment by TAG, as VehiclePropertiesMainFragmentTest does. This
        // assertion pins TAG to the fully qualified class name.
        assertEquals(VehiclePropertiesOverviewFragment.class.getName(), VehiclePropertiesOverviewFragment.TAG);
    }
}
