/*
 * Sends a honk-and-flash from a position near the stub car, then a flash from one farther away.
 * In-app notifications are collected from the EventBus while the test is registered. The first
 * request raises no notification. The second still returns true, but it raises an out-of-range
 * notification.
 */
package de.tellero.carnet.app.vehicle.honk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.notification.event.InAppNotification;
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
public class HonkAndFlashManagerTest {

    private StubSession session;
    /**
     * Notifications can arrive off the test thread, so they are kept in a copy-on-write list.
     */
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
     * Builds a Location under the provider name "test" with only latitude and longitude set.
     */
    private static Location at(double latitude, double longitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void honkAndFlashNearTheCarAndFlashTooFarAwayIsOutOfRange() throws Exception {
        session = StubSession.login("WVWZZZ5FZLW000001");
        EventBus.getDefault().register(this);
        HonkAndFlashManager manager = HonkAndFlashManager_.getInstance_(session.context, null);

        assertTrue(manager.startHonkAndFlash(at(48.1372, 11.5762), LogObjectData.Interface.SERVER));
        // A request within range raises no in-app notification at all.
        assertTrue(notifications.isEmpty());

        assertTrue(manager.startFlash(at(48.2, 11.6), LogObjectData.Interface.SERVER));
        // startFlash returned true above, so the only sign of the refusal is this notification.
        assertEquals(R.string.MSG_Short_Vehicle_RHF_OutOfRange, notifications.get(0).getHeadlineId());
        // The notification's second message parameter is 500.
        assertEquals(500, notifications.get(0).getMessageParametersSource().get(1));
    }
}
