/*
 * Sets the stub car's fuel level and runs a level-2 pull-to-refresh, then checks the stored fuel
 * level and that a vehicle success notification came first. The test then marks the car as not
 * connected, refreshes again and expects exactly one event, a backend-rejected in-app
 * notification. Both notification types go into one ordered list, so order and count can be
 * checked across them.
 */
package de.tellero.carnet.app.vehicle.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.overview.pulltorefresh.PullToRefreshManager_;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.notification.event.ShowSuccessNotificationEvent;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.vehicle.StubSession;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VehicleStatusServiceTest {

    private static final String VIN = "WVWZZZ5FZLW000001";
    private StubSession session;
    /**
     * Holds both event types in arrival order; the copy-on-write list suits delivery from another
     * thread.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(InAppNotification notification) {
        events.add(notification);
    }

    @Subscribe
    public void onEvent(ShowSuccessNotificationEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        session.stop();
    }

    @Test
    public void pullToRefreshAsksTheCarAndStoresItsStatusOrTellsThatTheCarFailed() throws Exception {
        session = StubSession.login(VIN);
        EventBus.getDefault().register(this);
        // The value is stored as a string in the stub's status map, while the app holds it as a
        // number.
        session.stub.state().findVehicle(VIN).status.put("fuelLevel", "42");

        PullToRefreshManager_.getInstance_(session.context).performRefreshLevel2();
        // The value is read right after the refresh call, so the test relies on the refresh having
        // finished when it returns.
        assertEquals(42, DataSyncManager_.getInstance_(session.context).getCurrentVehicle().getVehicleStatus().fuelLevel);
        assertEquals(R.string.SN_Text_P2R_Vehicle, ((ShowSuccessNotificationEvent) events.get(0)).getSuccessNotificationTextId());

        // The first refresh's events are cleared, so the count below covers only the failing
        // refresh.
        events.clear();
        // The car is marked as not connected to the stub, so the second refresh fails on the car's
        // side.
        session.stub.state().findVehicle(VIN).connected = false;
        PullToRefreshManager_.getInstance_(session.context).performRefreshLevel2();
        // A failed refresh raises only the rejection notification, with no success notification.
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof InAppNotification);
        assertEquals(R.string.MSG_Short_BERejected, ((InAppNotification) events.get(0)).getHeadlineId());
    }
}
