/*
 * Checks E2eDebugManager.pushData with the diagnosis service replaced by an anonymous subclass
 * that only records each E2eData in a list. Each test first logs in a demo session, puts debug
 * actions for one use case into debugData and pushes for the demo user. It then asserts the number
 * of records and that isInProgress is false. The first test also expects the end event through
 * EventBus.
 */
package de.tellero.carnet.app.e2e.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import de.tellero.carnet.app.demo.DemoSession;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.e2e.model.E2eData;
import de.tellero.carnet.app.e2e.service.E2eDiagnosisService;
import de.tellero.carnet.app.evreza.diagnosis.ActionName;
import de.tellero.carnet.app.evreza.diagnosis.UseCase;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class E2eDebugManagerTest {

    /**
     * Set by onEvent once the manager announces the end of sending; it stays null if no such event
     * arrives while the object is registered.
     */
    private E2eDebugManager.E2eDebugSendEvent sendFinished;

    @Subscribe
    public void onEvent(E2eDebugManager.E2eDebugSendEvent event) {
        sendFinished = event;
    }

    private static E2eDebugManager managerSendingInto(final List<E2eData> sent) throws Exception {
        DemoSession.start(RuntimeEnvironment.getApplication(), "CD*");
        E2eDebugManager manager = new E2eDebugManager();
        // The API passed in is null. The overriding sendData never reaches it and only appends to
        // the caller's list.
        manager.e2eDiagnosisService = new E2eDiagnosisService(null) {
            @Override
            public void sendData(E2eData e2eData) {
                sent.add(e2eData);
            }
        };
        return manager;
    }

    @Test
    public void bulkSendGivesOneRecordPerStateCodeAndAnnouncesTheEnd() throws Exception {
        final List<E2eData> sent = new ArrayList<>();
        E2eDebugManager manager = managerSendingInto(sent);
        manager.debugData.put(UseCase.OPEN_CLOSE_VEHICLE, E2eDebugManager.getVehicleActions());
        // A leftover sticky send event from an earlier test is cleared before this object
        // subscribes.
        EventBus.getDefault().removeStickyEvent(E2eDebugManager.E2eDebugSendEvent.class);

        EventBus.getDefault().register(this);
        try {
            // Unregistering in finally keeps a failing push from leaving this test object
            // subscribed on the shared default bus.
            manager.pushData(Demonstrator_.getInstance_(RuntimeEnvironment.getApplication()).getDemoUser());
        } finally {
            EventBus.getDefault().unregister(this);
        }

        // The vehicle actions yield 4 records, and the flag is back to false once the push
        // returns.
        assertEquals(4, sent.size());
        assertFalse(manager.isInProgress);
        assertNotNull(sendFinished);
    }

    @Test
    public void anActionWithoutStateCodesSendsOneRecordPerHttpCode() throws Exception {
        final List<E2eData> sent = new ArrayList<>();
        E2eDebugManager manager = managerSendingInto(sent);
        List<ActionDebugData> actions = new ArrayList<>();
        // An action built from its name alone carries no state codes. The manager is expected to
        // send one record per HTTP code instead, 11 in all.
        actions.add(new ActionDebugData(ActionName.USER_VIEW_READ));
        manager.debugData.put(UseCase.OPEN_CLOSE_VEHICLE, actions);

        manager.pushData(Demonstrator_.getInstance_(RuntimeEnvironment.getApplication()).getDemoUser());

        assertEquals(11, sent.size());
        assertFalse(manager.isInProgress);
    }
}
