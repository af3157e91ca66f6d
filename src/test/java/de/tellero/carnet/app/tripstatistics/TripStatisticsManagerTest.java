/*
 * Deletes trips through TripStatisticsManager against the stub backend and checks the current
 * vehicle's trip lists after each step. A single trip is removed through a DeleteTripEvent posted
 * while the statistics fragment is attached to a plain activity. All long-term trips are then
 * removed with deleteTripStatisticForTypes. Each await also waits until the manager's running flag
 * clears, so the next step never overlaps a delete still in progress.
 */
package de.tellero.carnet.app.tripstatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.tripstatistics.event.DeleteTripEvent;
import de.tellero.carnet.app.tripstatistics.model.TripData;
import de.tellero.carnet.app.tripstatistics.model.TripType;
import de.tellero.carnet.app.vehicle.StubSession;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TripStatisticsManagerTest {

    private StubSession session;

    @After
    public void tearDown() {
        session.stop();
    }

    private List<TripData> trips(TripType type) {
        Vehicle vehicle = DataSyncManager_.getInstance_(session.context).getCurrentVehicle();
        return vehicle.getTripDataFor(type).getTripData();
    }

    @Test
    public void aTripLongPressedInTheGraphAndAllTripsOfOneTypeAreDeleted() throws Exception {
        session = StubSession.login("WVWZZZ5FZLW000001");
        TripStatisticsManager_ manager = TripStatisticsManager_.getInstance_(session.context);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, TripStatisticMainFragment_.builder().build()).commitNow();
        int shortTerm = trips(TripType.SHORT_TERM).size();
        int longTerm = trips(TripType.LONG_TERM).size();
        // There must be at least two short-term trips so that one is left after the single delete,
        // and at least one long-term trip so that the delete by type has something to remove.
        assertTrue(shortTerm > 1 && longTerm > 0);
        // The event's index 0 points at this first trip of the manager's current type; the loop
        // below looks for its id in the short-term list, so short-term is the current type here.
        TripData oldest = manager.getTripsForCurrentType().get(0);

        EventBus.getDefault().post(new DeleteTripEvent(0));
        StubSession.await(() -> trips(TripType.SHORT_TERM).size() == shortTerm - 1 && !manager.isSingleDeleteActionRunning);
        for (TripData trip : trips(TripType.SHORT_TERM)) {
            assertFalse(trip.getTripID() == oldest.getTripID());
        }

        manager.deleteTripStatisticForTypes(Collections.singletonList(TripType.LONG_TERM));
        StubSession.await(() -> trips(TripType.LONG_TERM).isEmpty() && !manager.isDeleteActionRunning);
        // Deleting the long-term type must leave the short-term count where the single delete left
        // it.
        assertEquals(shortTerm - 1, trips(TripType.SHORT_TERM).size());
    }
}
