/*
 * Tests that the calendar appointment manager reads events from a test calendar provider
 * registered under the calendar authority. It must geocode their locations, keep them searchable
 * and store them with DBFlow. Each test grants calendar read permission, adds events, starts an
 * update and waits for the listener flag before asserting. The first test checks that a past event
 * is left out. The second changes an event's location and expects a second update to geocode and
 * store the new place.
 */
package de.tellero.carnet.app.commuter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.provider.CalendarContract;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import de.tellero.carnet.app.commuter.model.PersistableAppointment;
import de.tellero.carnet.app.main.search.model.calendar.AppointmentGeoModel;
import de.tellero.carnet.app.vehicle.StubSession;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CalendarAppointmentManagerTest {

    private StubSession session;
    /**
     * Volatile, so the listener's write is seen by the polling loop whichever thread runs the
     * listener.
     */
    private volatile boolean changed;

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void upcomingEventsAreReadGeocodedAndStoredAndPastOnesLeftOut() throws Exception {
        session = StubSession.start();
        Shadows.shadowOf((Application) session.context).grantPermissions(Manifest.permission.READ_CALENDAR);
        TestCalendarProvider calendar = Robolectric.setupContentProvider(TestCalendarProvider.class, CalendarContract.AUTHORITY);
        long now = System.currentTimeMillis();
        // Event 7 starts in two hours (2 × 3,600,000 ms) and event 8 started three days ago (3 ×
        // 86,400,000 ms); only event 7 must come through.
        calendar.addEvent(7, "Concert", "Elbphilharmonie Hamburg", now + 2 * 3600000L);
        calendar.addEvent(8, "Old meeting", "Brandenburger Tor", now - 3 * 86400000L);
        CalendarAppointmentManager_ manager = CalendarAppointmentManager_.getInstance_(session.context);
        manager.addCalendarAppointmentListeners(() -> changed = true);

        manager.updateAppointmentsAsync(session.context);
        // The listener flag, not the return of updateAppointmentsAsync, marks the end of the
        // update.
        StubSession.await(() -> changed);

        // The query "concert" finds the title "Concert", so the search ignores case; the location
        // text does not contain the word.
        List<AppointmentGeoModel> found = manager.getAppointmentsForQuery("concert");
        assertEquals(1, found.size());
        assertEquals("7", found.get(0).getEventId());
        // A latitude within 0.001 of the expected value shows that the address was geocoded, not
        // only kept as text.
        assertEquals(53.5413, found.get(0).getAddress().getLatLng().latitude, 0.001);
        assertTrue(manager.getAppointmentsForQuery("meeting").isEmpty());
        // Exactly one stored row: the past event is kept out of the database as well as out of the
        // search.
        List<PersistableAppointment> stored = SQLite.select().from(PersistableAppointment.class).queryList();
        assertEquals(1, stored.size());
        assertEquals("Concert", stored.get(0).name);
    }

    @Test
    public void anEventGivenAnotherLocationIsGeocodedAndStoredAnew() throws Exception {
        session = StubSession.start();
        Shadows.shadowOf((Application) session.context).grantPermissions(Manifest.permission.READ_CALENDAR);
        TestCalendarProvider calendar = Robolectric.setupContentProvider(TestCalendarProvider.class, CalendarContract.AUTHORITY);
        calendar.addEvent(7, "Concert", "Elbphilharmonie Hamburg", System.currentTimeMillis() + 2 * 3600000L);
        CalendarAppointmentManager_ manager = CalendarAppointmentManager_.getInstance_(session.context);
        manager.addCalendarAppointmentListeners(() -> changed = true);
        manager.updateAppointmentsAsync(session.context);
        StubSession.await(() -> changed);

        // Reset so the next await waits for this second update's notification rather than passing
        // on the first one's.
        changed = false;
        calendar.setLocation(7, "Brandenburger Tor");
        manager.updateAppointmentsAsync(session.context);
        StubSession.await(() -> changed);

        // Both the in-memory appointment and the stored row must carry the new latitude, so the
        // changed location is geocoded again, not reused from the first run.
        assertEquals(52.5163, manager.getAppointmentWithId("7").getAddress().getLatLng().latitude, 0.001);
        List<PersistableAppointment> stored = SQLite.select().from(PersistableAppointment.class).queryList();
        assertEquals(52.5163, stored.get(0).latLng.latitude, 0.001);
    }
}
