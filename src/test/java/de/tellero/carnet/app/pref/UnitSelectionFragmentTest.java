/*
 * Checks that tapping Fahrenheit on UnitSelectionFragment stores the Fahrenheit units value,
 * unchecks Celsius and posts a PreferenceChange.Units event, which onEvent catches.
 */
package de.tellero.carnet.app.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.demo.DemoSession;
import de.tellero.carnet.app.pref.event.PreferenceChange;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UnitSelectionFragmentTest {

    /**
     * Stays null until a Units event reaches onEvent.
     */
    private PreferenceChange.Units unitsChanged;

    @Subscribe
    public void onEvent(PreferenceChange.Units event) {
        unitsChanged = event;
    }

    @Test
    public void fahrenheitIsStoredAndAnnounced() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DemoSession.start(context, "CD*");
        AppPreferences_ preferences = new AppPreferences_(context);
        // Seeding Celsius makes the Fahrenheit click a real change.
        preferences.units().put(context.getResources().getInteger(R.integer.pref_units_celsius));

        UnitSelectionFragment fragment = UnitSelectionFragment_.builder().build();
        FragmentHost.show(fragment);
        assertTrue(fragment.unitsCelsiusToggle.isChecked());

        // The test is registered only around the click, so only events caused by it are recorded.
        // The finally block unregisters it from the shared bus.
        EventBus.getDefault().register(this);
        try {
            fragment.unitsFahrenheitToggle.performClick();
            // Runs the work the click queued on the main looper before the stored value is read.
            ShadowLooper.idleMainLooper();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(context.getResources().getInteger(R.integer.pref_units_fahrenheit), (int) preferences.units().get());
        assertFalse(fragment.unitsCelsiusToggle.isChecked());
        assertNotNull(unitsChanged);
    }
}
