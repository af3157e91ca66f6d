/*
 * Drives the aux heating manager of a logged-in session against the session's car. A refused PIN
 * must leave climatisation off, an accepted PIN starts heating without ventilation, and stopping
 * ends it. Ventilation is then started and stopped with its state polled rather than read at once.
 * A second test refreshes, then loads the car's departure timers and counts them.
 */
package de.tellero.carnet.app.combustion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.tellero.carnet.app.combustion.timer.CombustionDepartureTimerManager_;
import de.tellero.carnet.app.security.spin.model.SecurityPin;
import de.tellero.carnet.app.vehicle.StubSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuxHeatingManagerTest {

    private StubSession session;

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void heatingNeedsTheRightPinAndVentilationStartsAndStops() throws Exception {
        session = StubSession.login("WVWZZZ5FZLW000001");
        AuxHeatingManagerFactory manager = AuxHeatingManagerFactory.getInstance(session.context);
        assertFalse(manager.getStatus().isClimatisationActive());

        // 9999 is refused, so the call returns false and climatisation stays off; 1234 is the PIN
        // the session's car accepts.
        assertFalse(manager.startAuxHeating(new SecurityPin("9999")));
        assertFalse(manager.getStatus().isClimatisationActive());
        assertTrue(manager.startAuxHeating(new SecurityPin("1234")));
        assertTrue(manager.getStatus().isClimatisationActive());
        assertFalse(manager.getStatus().isVentilating());
        assertTrue(manager.stopAuxHeating());
        assertFalse(manager.getStatus().isClimatisationActive());

        // Unlike startAuxHeating, the result here is not checked and the state is awaited instead,
        // so ventilation may only show as active after the call has returned.
        manager.startVentilation(new SecurityPin("1234"), true, true);
        StubSession.await(() -> manager.getStatus().isVentilating());
        manager.stop();
        StubSession.await(() -> !manager.getStatus().isClimatisationActive());
    }

    @Test
    public void theAuxHeatingTimersAreReadFromTheCar() throws Exception {
        session = StubSession.login("WVWZZZ5FZLW000001");
        CombustionDepartureTimerManager_ timers = CombustionDepartureTimerManager_.getInstance_(session.context);
        // The refresh comes before the load so that the load reads the timers fetched from the
        // car; three is the number the session's car holds.
        timers.refreshDepartureTimers();
        timers.loadDepartureTimers();
        assertEquals(3, timers.getAuxHeatingStatus().getDepartureTimers().size());
    }
}
