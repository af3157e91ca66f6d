/*
 * Drags the Vehicle tab's pull-to-refresh container, with synthetic touch events in pull or with
 * the host Finger helper, then waits until the refresh manager's level is back to NONE and the new
 * mileage set in the stub is shown. The car's statusTimestamp in the stub tells which refresh
 * happened: a reload leaves it as it is, asking the car replaces it. The second test pulls after
 * the alerts fragment was popped while the main screen was paused, with an alarm raised through
 * the stub's HTTP endpoint before the pull.
 */
package de.tellero.carnet.app.main.overview.pulltorefresh.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import backendstub.BackendState;

import de.tellero.carnet.app.alerts.AlertsTabFragment;
import de.tellero.carnet.app.alerts.AlertsTabFragment_;
import de.tellero.carnet.app.main.MainScreen;
import de.tellero.carnet.app.main.events.Main;

import host.Finger;

import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Pulling the Vehicle tab down: a short pull, or one let go before the two-second countdown ends, loads everything
 * from the backend again; a long pull held until the countdown ends first asks the car for its status.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

    private MainScreen screen;
    private PullToRefreshContainerView view;

    @After
    public void tearDown() {
        screen.close();
    }

    @Test
    public void aShortPullOrOneHeldUnderTwoSecondsReloadsAndOneHeldPastThemAsksTheCar() throws Exception {
        screen = MainScreen.login(MainScreen.ELECTRIC);
        screen.open();
        view = screen.activity.findViewById(R.id.swipeRefreshLayout);
        BackendState.Vehicle car = screen.stub.state().findVehicle(MainScreen.ELECTRIC);
        // Changed after open, so only a refresh can bring this value to the screen.
        car.mileage = 34567;

        // 1.2 times the first-level distance passes the first level, so letting go starts a
        // refresh.
        pull(view.firstLevelDragDistance * 1.2f);
        MainScreen.await(() -> view.pullToRefreshManager.refreshLevel == PullToRefreshContainerView.RefreshLevel.NONE
                && MainScreen.texts(view).contains("34567 "));

        // A known timestamp lets the test tell a reload, which keeps it, from asking the car,
        // which replaces it.
        car.status.put("statusTimestamp", "2020-01-01T00:00:00Z");
        car.mileage = 45670;
        // 1000 is under the two-second countdown, so this pull only reloads; 2500 below is past
        // it.
        Finger.pull(view, 1000);
        MainScreen.await(() -> view.pullToRefreshManager.refreshLevel == PullToRefreshContainerView.RefreshLevel.NONE
                && MainScreen.texts(view).contains("45670 "));
        assertEquals("2020-01-01T00:00:00Z", car.status.get("statusTimestamp"));

        Finger.pull(view, 2500);
        MainScreen.await(() -> view.pullToRefreshManager.refreshLevel == PullToRefreshContainerView.RefreshLevel.NONE);
        assertNotEquals("2020-01-01T00:00:00Z", car.status.get("statusTimestamp"));
    }

    @Test
    public void aPullAfterAScreenAboveClosedWhileTheMainScreenWasPausedReloadsAndTheBadgeCountsANewAlarm() throws Exception {
        screen = MainScreen.login(MainScreen.ELECTRIC);
        screen.open();
        // Shows the alerts fragment through the same event the app uses, on top of the main
        // screen.
        EventBus.getDefault().post(new Main.ShowFragmentEvent(AlertsTabFragment_.builder().build(), AlertsTabFragment.TAG));
        MainScreen.settle();
        // The pop happens while the main screen is paused, so the activity resumes after a screen
        // above it closed.
        screen.whilePaused(() -> screen.activity.getSupportFragmentManager().popBackStackImmediate());
        view = screen.activity.findViewById(R.id.swipeRefreshLayout);
        screen.stub.state().findVehicle(MainScreen.ELECTRIC).mileage = 45678;
        // the alerts screen showed the alerts as seen; someone sets the car's alarm off since
        HttpURLConnection alarm = (HttpURLConnection) new URL(screen.stub.baseUrl() + "/stub/v1/car/alarm?vin=" + MainScreen.ELECTRIC).openConnection();
        alarm.setRequestMethod("POST");
        assertEquals(200, alarm.getResponseCode());

        pull(view.firstLevelDragDistance * 1.2f);
        MainScreen.await(() -> MainScreen.texts(view).contains("45678 "));
        TextView badge = screen.menuEntry(R.string.WOB_Menuitem_Alerts).findViewById(R.id.tvBadge);
        // After the reload the alerts badge counts the one alarm raised since the alerts screen
        // was shown.
        MainScreen.await(() -> badge.getText().toString().equals("1"));
    }

    /** Drags the content down by the distance (px of content offset) and lets go. */
    private void pull(float offset) {
        // Every event of the gesture shares this down time, as one touch sequence needs.
        long down = SystemClock.uptimeMillis();
        // The finger travel is the content offset divided by 0.6, starting at 10; for an offset of
        // 120 the finger ends at 10 + 200 = 210.
        float finger = 10 + offset / 0.6f;
        touch(down, MotionEvent.ACTION_DOWN, 10);
        // The first move goes just past touchSlop so the view starts dragging before the long
        // move.
        touch(down, MotionEvent.ACTION_MOVE, 10 + view.touchSlop + 1);
        touch(down, MotionEvent.ACTION_MOVE, finger);
        touch(down, MotionEvent.ACTION_UP, finger);
        MainScreen.settle();
    }

    private void touch(long down, int action, float y) {
        // Single-pointer event at x 50 with no meta state; it is recycled after dispatch, so it
        // must not be used again.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 50, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
