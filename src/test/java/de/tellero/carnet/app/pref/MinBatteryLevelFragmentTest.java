/*
 * Checks that moving the minimum battery level slider marks the model as changed and that the back
 * press is then taken by the fragment. It also checks that a CancelSynchronizeEvent on the default
 * EventBus drops the change.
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
public class MinBatteryLevelFragmentTest {

    @Test
    public void aSliderMoveIsGuardedUntilCancelled() throws Exception {
        DemoSession.start(RuntimeEnvironment.getApplication(), "BE2");
        MinBatteryLevelFragment fragment = MinBatteryLevelFragment_.builder().build();
        FragmentHost.show(fragment);
        assertFalse(fragment.isDirtyModel);

        // Sets 1 when the value is 0 and 0 otherwise, so the value moves in either starting state.
        fragment.minBatteryLevelSlider.setValue(fragment.minBatteryLevelSlider.getValue() == 0 ? 1 : 0, true);
        ShadowLooper.idleMainLooper();
        assertTrue(fragment.isDirtyModel);
        // With unsaved changes, handleBackPress returns true, meaning that the fragment kept the
        // back press.
        assertTrue(fragment.handleBackPress());

        EventBus.getDefault().post(new SettingsToolbar.CancelSynchronizeEvent());
        // Lets the cancel take effect on the main looper before the flag is read again.
        ShadowLooper.idleMainLooper();
        assertFalse(fragment.isDirtyModel);
    }
}
