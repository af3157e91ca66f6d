/*
 * Checks, on a demo session, that the debug screen's toggle rows show and hide the test container
 * and make the text field read-only. Each row is tapped as a user would.
 */
package de.tellero.carnet.app.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.demo.DemoSession;
import de.tellero.carnet.app.pref.FragmentHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GenericUIElementsFragmentTest {

    @Test
    public void togglesDriveTheirWidgets() throws Exception {
        DemoSession.start(RuntimeEnvironment.getApplication(), "CD*");
        GenericUIElementsFragment fragment = GenericUIElementsFragment_.builder().build();
        FragmentHost.show(fragment);

        toggle(fragment.testContainerToggle);
        // Runs the work queued on the main looper by the click before the visibility is read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, fragment.testContainer.getVisibility());
        toggle(fragment.testContainerToggle);
        ShadowLooper.idleMainLooper();
        // A second tap on the same row turns the container back to GONE, not INVISIBLE.
        assertEquals(View.GONE, fragment.testContainer.getVisibility());
        toggle(fragment.textfieldReadOnlyToggle);
        ShadowLooper.idleMainLooper();
        // Read-only is checked on the inner textInput view, which the toggle must disable.
        assertFalse(fragment.textfield.findViewById(R.id.textInput).isEnabled());
    }

    /**
     * Taps a toggle row (check-box rows toggle on a tap of the row), as the user does.
     */
    private static void toggle(View row) {
        row.performClick();
    }
}
