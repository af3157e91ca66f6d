/*
 * Saves a tour with a start, an end and one stop through TourImportManager. The test waits for the
 * save's finish event and checks the tour the app synced: its name, its pending fetch status, its
 * waypoints and the destination history. It then deletes the tour and waits for the same event
 * type again. The finished field is cleared between the two steps, so each wait sees only its own
 * event.
 */
package de.tellero.carnet.app.vehicle.tourimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.main.route.RouteMapObject;
import de.tellero.carnet.app.main.search.model.Address;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceGeoModel;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.vehicle.StubSession;
import de.tellero.carnet.app.vehicle.tourimport.events.TourImportEvents;
import de.tellero.carnet.app.vehicle.tourimport.model.Tour;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TourImportManagerTest {

    private StubSession session;
    /**
     * Written by the EventBus subscriber and polled by await, so it is volatile.
     */
    private volatile TourImportEvents.TourImportSaveFinishedEvent finished;

    @Subscribe
    public void onEvent(TourImportEvents.TourImportSaveFinishedEvent event) {
        finished = event;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        session.stop();
    }

    /**
     * Builds a place whose name serves as the street prefix, place id and display name.
     */
    private static GeoModel place(String name, double latitude, double longitude) {
        Address address = new Address("1", "80331", name + " street", "Munich", "Germany", "DE", null, null, null, null, null, null,
                new LatLng(latitude, longitude), name + " street 1, 80331 Munich", name);
        return new GooglePlaceGeoModel(address, name, name, 4, null, null, null);
    }

    /**
     * Reads the tours from the app's synced vehicle, not from the stub.
     */
    private List<Tour> tours() {
        return DataSyncManager_.getInstance_(session.context).getCurrentVehicle().getTours().getTours();
    }

    @Test
    public void aSavedTourIsPendingForTheCarWithItsStopsAndCanBeDeleted() throws Exception {
        session = StubSession.login("WVWZZZ5FZLW000001");
        // StubSession.start sets remote jobs to 100 ms; at a minute the car has not fetched the
        // tour yet, so its status can be checked as pending.
        session.stub.state().setJobDurationMillis(60000);
        EventBus.getDefault().register(this);
        TourImportManager_ manager = TourImportManager_.getInstance_(session.context);
        // The builder takes the start and the end; the stop is added afterwards.
        RouteMapObject route = new RouteMapObject.Builder(place("Home", 48.10, 11.50), place("Lake", 47.90, 11.30)).build();
        route.setName("Trip");
        route.addStopOver(place("Bakery", 48.05, 11.45), 500, true);

        manager.saveTour(route);
        StubSession.await(() -> finished != null);
        assertTrue(finished.success);
        assertEquals(1, tours().size());
        Tour tour = tours().get(0);
        assertEquals("Trip", tour.name);
        assertEquals("fetchPending", tour.fetchStatus);
        // The saved tour holds 2 waypoints.
        assertEquals(2, tour.waypoints.size());
        // Saving the tour also puts 2 entries in the car's destination history.
        assertEquals(2, DataSyncManager_.getInstance_(session.context).getCurrentVehicle().getDestinationsHistory().getDestinations().size());

        // The save event is cleared so the next wait only ends on the deletion's event.
        finished = null;
        manager.deleteTour(tour);
        StubSession.await(() -> finished != null);
        assertTrue(finished.success);
        assertTrue(tours().isEmpty());
    }
}
