/*
 * Sends a place to the car through DestinationManager and waits for both the finish event and one
 * history entry. The test then checks the success flag, the SEND_TO_CAR feedback and the stored
 * name and street. It then marks that entry, deletes the marked entries and waits for the sticky
 * delete event, after which the history is empty. StubSession.start clears sticky events, so a
 * delete event from an earlier test cannot satisfy the wait.
 */
package de.tellero.carnet.app.vehicle.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.main.search.model.Address;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceGeoModel;
import de.tellero.carnet.app.vehicle.StubSession;
import de.tellero.carnet.app.vehicle.events.PositiveFeedbackEvent;
import de.tellero.carnet.app.vehicle.model.RemoteJobFeedbackType;
import de.tellero.carnet.app.vehicle.poi.events.DestinationEvent;
import de.tellero.carnet.app.vehicle.poi.model.Destination;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DestinationManagerTest {

    private StubSession session;
    /**
     * Both fields are written by the EventBus subscribers and polled by await, so they are
     * volatile.
     */
    private volatile DestinationEvent.OnSendDestinationFinished sent;
    private volatile PositiveFeedbackEvent feedback;

    @Subscribe
    public void onEvent(DestinationEvent.OnSendDestinationFinished event) {
        sent = event;
    }

    @Subscribe
    public void onEvent(PositiveFeedbackEvent event) {
        feedback = event;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        session.stop();
    }

    @Test
    public void aPlaceSentToTheCarIsListedInTheHistoryUntilItIsDeleted() throws Exception {
        session = StubSession.login("WVWZZZ5FZLW000001");
        EventBus.getDefault().register(this);
        DestinationManager_ manager = DestinationManager_.getInstance_(session.context);
        // The street and house number go in separately; the destination's street comes back as
        // "Marienplatz 8".
        Address address = new Address("8", "80331", "Marienplatz", "Munich", "Germany", "DE", null, null, null, null, null, null,
                new LatLng(48.1374, 11.5755), "Marienplatz 8, 80331 Munich", "p1");

        manager.sendGeoModelAsDestination(new GooglePlaceGeoModel(address, "p1", "Town hall", 4.5, null, null, null));
        // The finish event alone is not enough; the test also waits until the history holds the
        // place.
        StubSession.await(() -> sent != null && manager.getDestinations().size() == 1);
        assertTrue(sent.success);
        // The positive feedback event is read without a wait of its own; the test expects it to
        // have arrived by the time the send has finished.
        assertEquals(RemoteJobFeedbackType.SEND_TO_CAR, feedback.getRemoteJob());
        Destination destination = manager.getDestinations().get(0);
        assertEquals("Town hall", destination.getDestinationName());
        assertEquals("Marienplatz 8", destination.getAddress().getStreet());

        // Deletion is in two steps: entries are marked first and then deleted together.
        manager.markForDeletion(destination);
        manager.deleteMarkedDestinations();
        // The delete event is sticky, so it is still found even when it was posted before the wait
        // starts.
        StubSession.await(() -> EventBus.getDefault().getStickyEvent(DestinationEvent.OnDeleteDestinationsFinishedEvent.class) != null);
        assertTrue(manager.getDestinations().isEmpty());
    }
}
