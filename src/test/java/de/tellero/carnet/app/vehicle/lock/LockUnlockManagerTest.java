/*
 * Unlocks and locks the stub car with PIN 1234 and checks both the stub's status map and the app's
 * synced central-lock status. An unlock with PIN 9999 then leaves the stub locked and raises an
 * invalid-PIN notification. Notifications are collected from the EventBus after login and
 * unregistered in tearDown.
 */
package de.tellero.carnet.app.vehicle.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.security.spin.model.SecurityPin;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.vehicle.StubSession;
import de.tellero.carnet.app.vehicle.model.CentralLockStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LockUnlockManagerTest {

    private static final String VIN = "WVWZZZ5FZLW000001";
    private StubSession session;
    private final List<InAppNotification> notifications = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(InAppNotification notification) {
        notifications.add(notification);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        session.stop();
    }

    /**
     * Reads the lock state from the app's current vehicle, not from the stub, so it shows what the
     * app synced after each job.
     */
    private CentralLockStatus lockStatus() {
        return DataSyncManager_.getInstance_(session.context).getCurrentVehicle().getVehicleStatus().getBodyStatus().centralLockStatus;
    }

    @Test
    public void lockAndUnlockWithThePinChangeTheCarAndAWrongPinIsRefused() throws Exception {
        session = StubSession.login(VIN);
        EventBus.getDefault().register(this);
        LockUnlockManager_ manager = LockUnlockManager_.getInstance_(session.context, null);

        // The stub keeps "locked" as the string "true" or "false", so the comparisons below are
        // string comparisons.
        assertTrue(manager.unlock(new SecurityPin("1234"), LogObjectData.Interface.SERVER, false));
        assertEquals("false", session.stub.state().findVehicle(VIN).status.get("locked"));
        assertEquals(CentralLockStatus.UNLOCKED, lockStatus());

        // The lock call's return value is not checked; the test relies on the status checks that
        // follow.
        manager.lock(new SecurityPin("1234"), LogObjectData.Interface.SERVER, false);
        assertEquals("true", session.stub.state().findVehicle(VIN).status.get("locked"));
        assertEquals(CentralLockStatus.LOCKED, lockStatus());
        // A successful unlock and lock raise no in-app notification.
        assertTrue(notifications.isEmpty());

        // A wrong PIN leaves the stub's "locked" entry at "true" and adds the invalid-PIN
        // notification as the first one.
        manager.unlock(new SecurityPin("9999"), LogObjectData.Interface.SERVER, false);
        assertEquals("true", session.stub.state().findVehicle(VIN).status.get("locked"));
        assertEquals(R.string.MSG_Short_SPIN_Invalid, notifications.get(0).getHeadlineId());
    }
}
