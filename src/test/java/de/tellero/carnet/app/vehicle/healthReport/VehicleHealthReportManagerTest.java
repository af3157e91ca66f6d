/*
 * Requests a health report for the logged-in car and waits for VHRCreationFinished on the
 * EventBus. The test then checks the creation limits and, after a report sync, the issues the
 * history manager lists. The test object registers itself as a subscriber only after login, so the
 * login's events are not collected, and tearDown unregisters it before stopping the stub.
 */
package de.tellero.carnet.app.vehicle.healthReport;

import static org.junit.Assert.assertEquals;

import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.sync.DataSyncRequest;
import de.tellero.carnet.app.vehicle.StubSession;
import de.tellero.carnet.app.vehicle.healthReport.events.VehicleHealthReportEvent;
import de.tellero.carnet.app.vehicle.healthReport.model.VehicleHealthReportCategory;
import de.tellero.carnet.app.vehicle.healthReport.model.VehicleHealthReportIssue;
import de.tellero.carnet.app.vehicle.healthReport.model.VehicleHealthReportLimits;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VehicleHealthReportManagerTest {

    private StubSession session;
    /**
     * The event may be delivered on another thread while await polls this flag, so it is volatile.
     */
    private volatile boolean finished;

    @Subscribe
    public void onEvent(VehicleHealthReportEvent.VHRCreationFinished event) {
        finished = true;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        session.stop();
    }

    @Test
    public void aCreatedReportCountsAgainstTheLimitAndListsTheCarsWarnings() throws Exception {
        session = StubSession.login("WVWZZZ5FZLW000001");
        EventBus.getDefault().register(this);
        // The fuel level is set before the report is requested, so the report the stub creates
        // reflects it.
        session.stub.state().findVehicle("WVWZZZ5FZLW000001").status.put("fuelLevel", "10");

        VehicleHealthReportManager_.getInstance_(session.context).requestVehicleHealthReportCreation();
        StubSession.await(() -> finished);
        VehicleHealthReportLimits limits = DataSyncManager_.getInstance_(session.context).getCurrentVehicle().getVehicleHealthReportLimits();
        // After one creation out of a limit of 5, 4 remain.
        assertEquals(5, limits.getCreationTaskLimit());
        assertEquals(4, limits.getCreationTaskRemaining());

        // The issue list below is read right after this call, so the test relies on the sync
        // having stored the report when it returns.
        DataSyncManager_.getInstance_(session.context).synchronizeData(DataSyncRequest.forVehicleAndServices(Service.VEHICLE_HEALTH_REPORT));
        List<VehicleHealthReportIssue> issues = VehicleHealthHistoryManager_.getInstance_(session.context).getListOfIssues(session.context);
        // Exactly one issue, in the ENGINE category.
        assertEquals(1, issues.size());
        assertEquals(VehicleHealthReportCategory.ENGINE, issues.get(0).getCategory());
    }
}
