/*
 * Checks TutorialFragment on its own, inside a bare FragmentActivity. Each click on the next
 * button moves the view pager forward one page, and on the fifth page the button turns into Done.
 * A click on Done posts a TutorialFinishedEvent on the default EventBus, and the test's subscriber
 * stores it in finished.
 */
package de.tellero.carnet.app.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.tutorial.events.TutorialEvents;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TutorialFragmentTest {

    private TutorialEvents.TutorialFinishedEvent finished;

    @Subscribe
    public void onEvent(TutorialEvents.TutorialFinishedEvent event) {
        finished = event;
    }

    @Test
    public void nextWalksThroughThePagesAndDoneFinishes() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        FragmentActivity activity = controller.get();
        // The theme is set before setup, so the fragment's views inflate with the app's styles.
        activity.setTheme(R.style.AppTheme);
        controller.setup();
        // The bare activity has no layout, so a container with the id the fragment is added to is
        // built by hand.
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.container);
        activity.setContentView(container);

        TutorialFragment fragment = TutorialFragment_.builder().build();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitNow();
        assertNotNull(fragment.getViewPager().getAdapter());
        assertEquals(5, fragment.getViewpagerAdapterCount());

        // The test registers only after the fragment has been added and unregisters in finally, so
        // only events from this test reach this instance.
        EventBus.getDefault().register(this);
        try {
            for (int page = 0; page < 4; page++) {
                fragment.btnNextOrFinish.performClick();
                // Idling lets the page change and the button text update run before the next
                // click.
                ShadowLooper.idleMainLooper();
            }
            assertEquals(4, fragment.getViewPager().getCurrentItem());
            assertEquals(activity.getString(R.string.Onboarding_BTN_Done), fragment.btnNextOrFinish.getText().toString());
            fragment.btnNextOrFinish.performClick();
            // The event is checked right after the click without idling the looper, so Done must
            // post it while the click is still being handled.
            assertNotNull(finished);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
