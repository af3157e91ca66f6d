/*
 * Shows ClimatisationSettingsFragment for a "BE2" demo session through FragmentHost. One test
 * checks that a clicked checkbox marks the model dirty, that back is then held, and that a cancel
 * event posted on the default EventBus clears both. The other checks that this car shows the
 * external-power box but no zone boxes.
 */
package de.tellero.carnet.app.pref;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.tellero.carnet.app.demo.DemoSession;
import de.tellero.carnet.app.pref.event.SettingsToolbar;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ClimatisationSettingsFragmentTest {

    @Test
    public void anEditIsGuardedUntilCancelled() throws Exception {
        DemoSession.start(RuntimeEnvironment.getApplication(), "BE2");
        ClimatisationSettingsFragment fragment = ClimatisationSettingsFragment_.builder().build();
        FragmentHost.show(fragment);
        // With nothing edited, back is not handled, so the host may leave the screen.
        assertFalse(fragment.handleBackPress());

        fragment.cbClimaWithoutExternalPower.performClick();
        // Runs the main looper's pending work so the click's effect on the model is in place
        // before the flag is read.
        ShadowLooper.idleMainLooper();
        assertTrue(fragment.isDirtyModel);
        // Back is held by the unsaved-changes dialog.
        assertTrue(fragment.handleBackPress());

        EventBus.getDefault().post(new SettingsToolbar.CancelSynchronizeEvent());
        // The cancel event is handled on the main looper, so it is idled before the flag is
        // checked.
        ShadowLooper.idleMainLooper();
        assertFalse(fragment.isDirtyModel);
        assertFalse(fragment.handleBackPress());
    }

    @Test
    public void aCarWithoutZonesShowsNoZoneBoxes() throws Exception {
        DemoSession.start(RuntimeEnvironment.getApplication(), "BE2");
        ClimatisationSettingsFragment fragment = ClimatisationSettingsFragment_.builder().build();
        FragmentHost.show(fragment);
        assertTrue(fragment.cbClimaWithoutExternalPower.isShown());
        // isShown is true only if the view and all its parents are visible, so this catches boxes
        // hidden at any level.
        assertFalse(fragment.cbFrontLeft.isShown() || fragment.cbRearRight.isShown());
    }
}
