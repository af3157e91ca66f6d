/*
 * Tests two settings of MainSettingsFragment: picking the satellite map style, and how a stored
 * walking distance shows when miles are chosen. Each test seeds AppPreferences_ first and then
 * hosts the fragment with FragmentHost, so the fragment reads those values when it is created.
 */
package de.tellero.carnet.app.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.demo.DemoSession;
import de.tellero.carnet.app.main.events.MapEvents;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainSettingsFragmentTest {

    @Test
    public void mapStyleIsStoredAndAnnounced() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DemoSession.start(context, "CD*");
        AppPreferences_ preferences = new AppPreferences_(context);
        // Starting from the standard style makes the satellite click below a real change.
        preferences.mapPresentation().put(context.getResources().getInteger(R.integer.pref_map_presentation_standard));
        // Removing any sticky event left over from earlier work means the final non-null check can
        // pass only if this click posted a new one.
        EventBus.getDefault().removeStickyEvent(MapEvents.MapPreferencesChangedEvent.class);

        MainSettingsFragment fragment = MainSettingsFragment_.builder().build();
        FragmentHost.show(fragment);
        assertTrue(fragment.mapStandardToggle.isChecked());

        fragment.mapSatelliteToggle.performClick();
        // Runs the work that the click queued on the main looper before the stored value and the
        // toggles are checked.
        ShadowLooper.idleMainLooper();

        // The preference holds the resource integer for the style, and the cast unboxes the stored
        // Integer.
        assertEquals(context.getResources().getInteger(R.integer.pref_map_presentation_satellite), (int) preferences.mapPresentation().get());
        assertTrue(fragment.mapSatelliteToggle.isChecked());
        assertFalse(fragment.mapStandardToggle.isChecked());
        assertNotNull(EventBus.getDefault().getStickyEvent(MapEvents.MapPreferencesChangedEvent.class));
    }

    @Test
    public void aWalkingDistanceInMilesShowsAsChosen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DemoSession.start(context, "CD*");
        AppPreferences_ preferences = new AppPreferences_(context);
        // Choosing imperial units makes the slider show the stored kilometre value converted to
        // miles.
        preferences.distance().put(context.getResources().getInteger(R.integer.pref_distance_imperial));
        // 10 tenths of a mile are stored as 16 tenths of a kilometre, which are 9.94 tenths of a mile
        preferences.maxNaviWalkingDistanceInKm().put(16);

        MainSettingsFragment fragment = MainSettingsFragment_.builder().build();
        FragmentHost.show(fragment);

        // The converted 9.94 must appear as 10, so the conversion rounds rather than truncating to
        // 9.
        assertEquals(10, fragment.sliderMaxWalkingDistance.getValue());
    }
}
