package de.tellero.carnet.app.pref;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import de.tellero.carnet.app.debug.GenericUIElementsFragment;
import de.tellero.carnet.app.demo.DemoSession;
import de.tellero.carnet.app.log.DebugLogFragment;
import de.tellero.carnet.app.main.events.Main;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebugSettingsOverviewFragmentTest {

    private Fragment shown;

    @Subscribe
    public void onEvent(Main.ShowFragmentEvent event) {
        shown = event.getFragment();
    }

    @Test
    public void itemsOpenTheLogAndTheUiGallery() throws Exception {
        DemoSession.start(RuntimeEnvironment.getApplication(), "CD*");
        DebugSettingsOverviewFragment fragment = DebugSettingsOverviewFragment_.builder().build();
        FragmentHost.show(fragment);
        EventBus.getDefault().register(this);
        try {
            fragment.btnViewLogs.performClick();
            assertTrue(shown instanceof DebugLogFragment);
            fragment.btnUiElements.performClick();
            assertTrue(shown instanceof GenericUIElementsFragment);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
