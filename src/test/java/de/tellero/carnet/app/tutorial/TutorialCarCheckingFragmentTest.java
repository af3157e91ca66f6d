/*
 * Tests the car check shown at the first start, once on the fragment alone and once through the
 * whole app. The first test calls the fragment's drop-down handlers directly and checks that the
 * version drop-down and the next button follow the chosen model. The second launches CoreApp with
 * the cookie decision already stored, picks models the way a finger would and follows both
 * branches. An incompatible model leads to the failure screen and its store intent. A compatible
 * one leads to the success screen, then the tutorial, then the entry screen. A second CoreApp
 * start then checks that this outcome was kept.
 */
package de.tellero.carnet.app.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.CoreApp;
import de.tellero.carnet.app.main.AppEntryFragment;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.pref.FragmentHost;
import de.tellero.carnet.app.tutorial.ui.ModelItem;
import de.tellero.carnet.app.tutorial.ui.VersionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialCarCheckingFragmentTest {

    @Test
    public void aModelWithVersionsNeedsAVersionBeforeNext() {
        TutorialCarCheckingFragment fragment = TutorialCarCheckingFragment_.builder().build();
        // FragmentHost.show attaches the fragment, so its views exist before the handlers below
        // touch them.
        FragmentHost.show(fragment);

        fragment.modelDropdown(ModelItem.SEAT_LEON);
        assertEquals(View.VISIBLE, fragment.versionDropdown.getVisibility());
        // This model has three versions, and next stays disabled until one of them is chosen.
        assertEquals(3, fragment.versionAdapter.versions.size());
        assertFalse(fragment.nextButton.isEnabled());
        fragment.versionDropdown(VersionItem.FROM_MAY);
        assertTrue(fragment.nextButton.isEnabled());

        // A model without versions hides the drop-down and enables next even though no version is
        // set.
        fragment.modelDropdown(ModelItem.CUPRA_BORN);
        assertEquals(View.GONE, fragment.versionDropdown.getVisibility());
        assertTrue(fragment.nextButton.isEnabled());
    }

    /** The model picked in the drop-down as a finger does. */
    private static void pick(CoreApp app, Spinner dropdown, Object item) {
        for (int i = 0; i < dropdown.getAdapter().getCount(); i++) {
            // Items are compared by identity because the adapter holds the enum constants
            // themselves; settle then lets the selection's listener run, along with any screen
            // change that follows.
            if (dropdown.getAdapter().getItem(i) == item) {
                dropdown.setSelection(i);
            }
        }
        app.settle();
    }

    /** The top screen's next button. */
    private static View next(CoreApp app) {
        return app.topFragment().getView().findViewById(R.id.nextButton);
    }

    @Test
    public void theFirstStartChecksTheCarAnIncompatibleOneLeadsToTheStoreACompatibleOneOnToTheTutorialAndTheLogin() throws Exception {
        CoreApp app = new CoreApp();
        try {
            // cookies decided before, the car not yet checked
            new AppPreferences_(app.app).edit().cookiesDecision().put(true).apply();
            app.launch();
            TutorialCarCheckingFragment check = (TutorialCarCheckingFragment) app.topFragment();

            pick(app, check.modelDropdown, ModelItem.CUPRA_BORN);
            next(app).performClick();
            app.settle();
            assertTrue(app.topFragment() instanceof TutorialCarCheckingFailedFragment);
            // A percent sign left in the text would mean that a format placeholder was not filled
            // in.
            assertFalse(((TextView) app.topFragment().getView().findViewById(R.id.tvSecondText)).getText().toString().contains("%"));
            next(app).performClick();
            // The failure screen's next button starts an activity for the store page, and the
            // shadow records that intent instead of running it.
            assertEquals("market://details?id=com.cupra.mycupra", shadowOf(app.app).getNextStartedActivity().getDataString());

            // Going back returns to the check screen; check still refers to that fragment, so its
            // drop-down can be used again.
            app.back();
            pick(app, check.modelDropdown, ModelItem.CUPRA_FORMENTOR);
            next(app).performClick();
            app.settle();
            assertTrue(app.topFragment() instanceof TutorialCarCheckingSuccessFragment);
            next(app).performClick();
            app.settle();
            // a new installation: the tutorial, through its five pages to Done
            assertTrue(app.topFragment() instanceof TutorialFragment);
            for (int page = 0; page < 5; page++) {
                // Five taps are needed: four move through the pages, and the fifth, on Done,
                // finishes the tutorial.
                app.tap("btnNextOrFinish");
            }
            // the check is done: the entry screen with its login
            assertTrue(app.topFragment() instanceof AppEntryFragment);
            assertNotNull(app.find("loginButton"));
        } finally {
            app.stop();
        }
        // the next start shows the entry screen, neither the check nor the tutorial again
        app = new CoreApp();
        try {
            app.launch();
            assertTrue(app.topFragment() instanceof AppEntryFragment);
        } finally {
            app.stop();
        }
    }
}
