/*
 * Checks where each of four items on the debug settings overview leads. Three items post a
 * Main.ShowFragmentEvent on the default EventBus, which onEvent catches in shown. The
 * developer-settings item starts an activity instead, which is read from Robolectric's record of
 * started intents. The account-info fragment is then hosted itself so that its rows can be
 * compared with the current user's profile.
 */
package de.tellero.carnet.app.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.backend.AccountManagerFactory;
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

    /**
     * Holds the fragment from the latest ShowFragmentEvent. Each click overwrites it, so every
     * assertion reads the result of the click just before it.
     */
    private Fragment shown;

    @Subscribe
    public void onEvent(Main.ShowFragmentEvent event) {
        shown = event.getFragment();
    }

    @Test
    public void itemsOpenTheLogTheUiGalleryTheAccountInfoAndTheDeveloperSettings() throws Exception {
        // The profile compared below is read from the account manager after this demo session has
        // started.
        DemoSession.start(RuntimeEnvironment.getApplication(), "CD*");
        DebugSettingsOverviewFragment fragment = DebugSettingsOverviewFragment_.builder().build();
        FragmentHost.show(fragment);
        // Registering only after the fragment is shown means that only events from the clicks are
        // caught. The finally block unregisters so that a failed assertion does not leave this
        // test object on the shared default bus.
        EventBus.getDefault().register(this);
        try {
            // onEvent has no thread mode, so EventBus delivers in the posting thread and shown is
            // already set when the click returns.
            fragment.btnViewLogs.performClick();
            assertTrue(shown instanceof DebugLogFragment);
            fragment.btnUiElements.performClick();
            assertTrue(shown instanceof GenericUIElementsFragment);

            fragment.btnAccountInfo.performClick();
            // The click only creates the account-info fragment. Hosting it in its own activity
            // inflates its view, so that getView is not null.
            FragmentHost.show(shown);
            UserProfile profile = AccountManagerFactory.getAccountManager(RuntimeEnvironment.getApplication()).getCurrentUser().getUserProfile();
            // Both rows contain a view with the id tvSubTitle, so the lookup is scoped to each row
            // first to reach the right subtitle.
            assertEquals(profile.getEmail(), ((TextView) shown.getView().findViewById(R.id.stvEmail).findViewById(R.id.tvSubTitle)).getText().toString());
            assertEquals(profile.getProfileId(), ((TextView) shown.getView().findViewById(R.id.stvUserId).findViewById(R.id.tvSubTitle)).getText().toString());

            fragment.btnDeveloperSettings.performClick();
            // The next started intent must name the generated DebugPreferencesActivity_ class.
            assertEquals(DebugPreferencesActivity_.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
