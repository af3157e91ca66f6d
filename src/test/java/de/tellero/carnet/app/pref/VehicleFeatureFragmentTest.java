/*
 * Checks that a demo vehicle shows its feature list and hides the empty state.
 */
package de.tellero.carnet.app.pref;

import static org.junit.Assert.assertEquals;

import android.view.View;

import de.tellero.carnet.app.demo.DemoSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VehicleFeatureFragmentTest {

    @Test
    public void theDemoVehicleListsItsFeatures() throws Exception {
        DemoSession.start(RuntimeEnvironment.getApplication(), "CD*");
        VehicleFeatureFragment fragment = VehicleFeatureFragment_.builder().build();
        FragmentHost.show(fragment);
        // Both visibilities are checked, so a screen showing both the list and the empty state
        // would fail.
        assertEquals(View.VISIBLE, fragment.vehicleFeatureContainerScrollview.getVisibility());
        assertEquals(View.GONE, fragment.emptyStateScrollView.getVisibility());
    }
}
