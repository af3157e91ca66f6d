/*
 * Drives ElectricVehicleManager against a stubbed backend session logged in with one electric test
 * car. The tests cover the charging current and charging start and stop, climatisation start, stop
 * and settings, and window heating, plus parsing a charger without a charging state. setUp logs in
 * and gets the manager for the session's context, and tearDown stops the session. Calls that
 * finish later are awaited on both the stored value and the manager's running flag.
 */
package de.tellero.carnet.app.electric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.tellero.carnet.app.electric.charger.model.Charger;
import de.tellero.carnet.app.electric.charger.model.ChargingStatusData.ChargingState;
import de.tellero.carnet.app.electric.climatisation.model.ClimaterSettings;
import de.tellero.carnet.app.electric.climatisation.model.ClimaterStatus;
import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.sync.DataSyncRequest;
import de.tellero.carnet.app.utils.simplexml.SerializerProvider;
import de.tellero.carnet.app.vehicle.StubSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ElectricVehicleManagerTest {

    private StubSession session;
    private ElectricVehicleManager_ manager;

    @Before
    public void setUp() throws Exception {
        session = StubSession.login("WVWZZZ5FZLW000002");
        manager = ElectricVehicleManager_.getInstance_(session.context);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * Follows charger, status and charging status data to the current charging state, read after
     * each start or stop.
     */
    private ChargingState chargingState() {
        return manager.getCharger().getStatus().getChargingStatusData().getChargingState();
    }

    @Test
    public void theMaxCurrentIsStoredAndChargingStartsAndStops() throws Exception {
        // The settings call returns before the backend is done. Waiting for both the stored
        // current of 10 and the cleared running flag keeps the start below from overlapping the
        // save.
        manager.setChargingSettings(10);
        StubSession.await(() -> manager.getCharger().getSettings().getMaxChargeCurrent() == 10 && !manager.chargingSettingsActionRunning);

        // The state is checked right after the call returns true, so the start has already taken
        // effect by then.
        assertTrue(manager.startCharging(LogObjectData.Interface.SERVER));
        assertEquals(ChargingState.CHARGING, chargingState());
        // The current is still 10 after starting, so the start leaves the stored settings as they
        // were.
        assertEquals(10, manager.getCharger().getSettings().getMaxChargeCurrent());

        assertTrue(manager.stopCharging(LogObjectData.Interface.SERVER));
        assertEquals(ChargingState.OFF, chargingState());
    }

    @Test
    public void climatisationRunsWithTheTargetTemperatureItsSettingsAreSavedAndWindowHeatingSwitches() throws Exception {
        // 2981 deci-Kelvin is 298.1 K, about 25 °C, and the same value must appear as the stored
        // target.
        assertTrue(manager.startClimatisation(StartClimatisationConfig.newElectricClimatisationBuilder(2981, false).build()));
        ClimaterStatus status = manager.getClimater().getStatus();
        assertTrue(status.isClimatisationActive());
        assertEquals(2981, manager.getClimater().getSettings().getTargetTemperatureInDeciKelvin());

        assertTrue(manager.stopClimatisation(LogObjectData.Interface.SERVER));
        assertFalse(manager.getClimater().getStatus().isClimatisationActive());

        // A clone is edited and then handed to saveClimatisationSettings. 2931 deci-Kelvin is
        // 293.1 K, about 20 °C.
        ClimaterSettings settings = manager.getClimater().getSettings().clone();
        settings.setTargetTemperature(2931);
        manager.saveClimatisationSettings(settings);
        StubSession.await(() -> !manager.climatisationSettingsActionRunning && manager.getClimater().getSettings().getTargetTemperatureInDeciKelvin() == 2931);
        // A fresh sync re-reads the climatisation service from the backend. Still seeing 2931
        // afterwards shows that the save reached the backend and was not only kept locally.
        DataSyncManager_.getInstance_(session.context).synchronizeData(DataSyncRequest.forVehicleAndServices(Service.REMOTE_PRETRIP_CLIMATISATION));
        assertEquals(2931, manager.getClimater().getSettings().getTargetTemperatureInDeciKelvin());

        // Window heating is awaited both ways, because the status changes only after these calls.
        manager.startWindowHeating();
        StubSession.await(() -> manager.getClimater().getStatus().isWindowHeating());
        manager.stopWindowHeating();
        StubSession.await(() -> !manager.getClimater().getStatus().isWindowHeating());
    }

    @Test
    public void aStatusWithoutAChargingStateHasItUnavailable() throws Exception {
        // Only the external power supply state is present, and the chargingState element is left
        // out.
        Charger charger = SerializerProvider.getSerializer().read(Charger.class, "<charger><status><chargingStatusData>"
                + "<externalPowerSupplyState>stationConnected</externalPowerSupplyState></chargingStatusData></status></charger>");

        assertTrue(charger.isChargingStateUnavailable());
    }
}
