/*
 * Drives the rating manager through a logged-in main screen. Logging in counts one day of use. The
 * test then forces three days and feeds job results through the event bus, and checks that the
 * rating dialog stays away while a failure is among the recent results but appears after one more
 * success. The jobs helper posts one event per result and waits for the recorded history to grow,
 * so results arrive in order before the screen is opened. Tapping rate must start an activity with
 * a market URI and leave stored statistics marked as rated.
 */
package de.tellero.carnet.app.main.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.MainScreen;
import de.tellero.carnet.app.main.rating.events.JobExecutedEvent;
import de.tellero.carnet.app.main.rating.model.AppRatingStatistics;
import de.tellero.carnet.app.state.vehicle.Service;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rating prompt: after three days of use and a run of successful jobs the main screen offers it;
 * "rate" opens the store and is remembered, a failed job in the run keeps it away.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRatingTest {

    @Test
    public void theStoreIsOfferedAfterSuccessfulJobsAndARatingIsRemembered() throws Exception {
        MainScreen screen = MainScreen.login(MainScreen.COMBUSTION);
        AppStoreRatingManager manager = AppStoreRatingManager_.getInstance_(screen.context);
        // Fresh statistics replace whatever the manager instance already held, so the login below
        // must raise days used from 0 to exactly 1.
        manager.appRatingStatistics = new AppRatingStatistics();
        manager.notifyUserLoggedIn();
        MainScreen.await(() -> manager.appRatingStatistics.getDaysUsedTheApp() == 1);
        // Days are forced to three so that only the job results decide whether the prompt is
        // offered.
        manager.appRatingStatistics.setDaysUsedTheApp(3);
        // With the failure fourth, the three successes after it do not meet the conditions; the
        // single extra success posted further down does.
        jobs(manager, true, true, true, false, true, true, true);
        assertFalse(manager.appRatingStatistics.areSuccessfulExecutionConditionsMet());
        screen.open();
        // Idling the main looper for four seconds lets delayed tasks run, so a dialog posted late
        // would still be caught by the null check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(MainScreen.dialog());
        screen.close();

        jobs(manager, true);
        screen.open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotNull(MainScreen.dialog());
        MainScreen.tapInDialog(R.id.btnRateApp);
        Intent store = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals("market", store.getData().getScheme());
        // Read back from preferences rather than the in-memory object, so the assertions cover
        // what was persisted, not only what the manager holds.
        AppRatingStatistics stored = manager.readAppRatingStatisticsFromPreferences();
        assertTrue(stored.alreadyRatedForAppVersion("1.11.2"));
        assertTrue(stored.areSuccessfulExecutionConditionsMet());
        screen.close();
    }

    /** Jobs ending as the remote actions report them (oldest first). */
    private static void jobs(AppStoreRatingManager manager, boolean... results) {
        for (boolean successful : results) {
            // The size taken before posting lets the wait below block until this event is
            // recorded, keeping results in posting order before the next one is sent.
            int before = manager.appRatingStatistics.getJobExecutionHistory().size();
            EventBus.getDefault().post(successful ? JobExecutedEvent.successfulExecutionForService(Service.REMOTE_LOCK_UNLOCK)
                    : JobExecutedEvent.failedExecutionForService(Service.REMOTE_LOCK_UNLOCK));
            MainScreen.await(() -> manager.appRatingStatistics.getJobExecutionHistory().size() > before);
        }
    }
}
