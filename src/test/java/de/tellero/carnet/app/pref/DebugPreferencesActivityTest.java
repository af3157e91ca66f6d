package de.tellero.carnet.app.pref;

import static org.junit.Assert.assertEquals;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.demo.DemoSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DebugPreferencesActivityTest {

    @Test
    public void mockServerPortIsShownAndOnlyNumbersAreStored() throws Exception {
        DemoSession.start(RuntimeEnvironment.getApplication(), "CD*");
        DebugPreferences_ debugPreferences = new DebugPreferences_(RuntimeEnvironment.getApplication());
        debugPreferences.mockserverDiscoveryPort().remove();

        ActivityController<DebugPreferencesActivity_> controller = Robolectric.buildActivity(DebugPreferencesActivity_.class);
        // The activity runs on AppCompat (its toolbar), so it needs an AppCompat theme.
        controller.get().setTheme(R.style.AppTheme);
        DebugPreferencesActivity activity = controller.setup().get();
        assertEquals("5005", activity.mockserverDiscoveryPort.getSummary().toString());

        activity.mockserverDiscoveryPort.getOnPreferenceChangeListener().onPreferenceChange(activity.mockserverDiscoveryPort, "6000");
        assertEquals(6000, (int) debugPreferences.mockserverDiscoveryPort().get());
        assertEquals("6000", activity.mockserverDiscoveryPort.getSummary().toString());

        activity.mockserverDiscoveryPort.getOnPreferenceChangeListener().onPreferenceChange(activity.mockserverDiscoveryPort, "port");
        assertEquals(6000, (int) debugPreferences.mockserverDiscoveryPort().get());
    }
}
