/*
 * Tests how AlertsManager saves geofence and speed alert definitions for one vehicle of a stub
 * session. The test class itself subscribes on the default EventBus and counts both kinds of saved
 * event in saved, so each step waits until the count reaches the number of saves made so far.
 * Results are read from the current vehicle held by DataSyncManager. The first test saves a zone,
 * finds its enter-red-zone alert and deletes all alerts through the message center's dialog. The
 * second saves a speed limit, then an update that must leave the stored definition unchanged.
 */
package de.tellero.carnet.app.alerts.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.alerts.base.model.Violation;
import de.tellero.carnet.app.alerts.geofence.events.GeofenceDefinitionsSavedEvent;
import de.tellero.carnet.app.alerts.geofence.model.GeofencingAlert;
import de.tellero.carnet.app.alerts.geofence.model.GeofencingDefinition;
import de.tellero.carnet.app.alerts.messagecenter.DeleteAlertsDialogModel;
import de.tellero.carnet.app.alerts.messagecenter.DeleteAlertsDialog_;
import de.tellero.carnet.app.alerts.speedalert.events.SpeedAlertDefinitionsSavedEvent;
import de.tellero.carnet.app.alerts.speedalert.model.SpeedAlertDefinition;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.vehicle.StubSession;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertsManagerTest {

    private StubSession session;
    private AlertsManager_ manager;
    /**
     * volatile because the saved events may arrive on another thread while the test thread polls
     * the count.
     */
    private volatile int saved;

    @Subscribe
    public void onEvent(GeofenceDefinitionsSavedEvent event) {
        // Both handlers raise the same counter, so a test mixing both kinds of save must count
        // them together.
        saved++;
    }

    @Subscribe
    public void onEvent(SpeedAlertDefinitionsSavedEvent event) {
        saved++;
    }

    @Before
    public void setUp() throws Exception {
        session = StubSession.login("WVWZZZ5FZLW000001");
        manager = AlertsManager_.getInstance_(session.context);
        // Registered after the manager exists and unregistered before the session stops, so no
        // event from one test reaches the next.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        session.stop();
    }

    private Vehicle vehicle() {
        return DataSyncManager_.getInstance_(session.context).getCurrentVehicle();
    }

    /**
     * Builds an active circular zone of radius 500 around a fixed point. The first test relies on
     * it producing an enter alert for the car.
     */
    private static GeofencingDefinition zone(String name) {
        GeofencingDefinition zone = new GeofencingDefinition();
        zone.setName(name);
        zone.setCircleBoundary(new LatLng(48.137154, 11.576124), 500);
        zone.setActive(true);
        return zone;
    }

    @Test
    public void aRedZoneAroundTheCarIsSavedAndItsAlertDeletedInTheMessageCenter() throws Exception {
        manager.loadGeofenceDefinitions();
        manager.geofenceDefinitionList.getDefinitionList().add(zone("Home"));
        manager.markGeofenceDefinitionsDirty();
        manager.saveGeofenceDefinitionsInBackground();
        // A single saved event means the background save has finished.
        StubSession.await(() -> saved == 1);

        List<GeofencingDefinition> stored = vehicle().getGeofenceAlertDefinitions().getDefinitionList();
        assertEquals(1, stored.size());
        assertEquals("Home", stored.get(0).getName());
        // The zone was built without an id, so a non-null id here comes from the save.
        assertNotNull(stored.get(0).getId());
        List<? extends Violation> zoneAlerts = vehicle().getGeofencingViolationData().getAlerts();
        assertEquals(1, zoneAlerts.size());
        assertEquals(GeofencingAlert.ENTER_REDZONE, zoneAlerts.get(0).getAlertReason());

        // A bare activity hosts the dialog, whose Delete button is clicked through Robolectric's
        // latest dialog.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DeleteAlertsDialog_.build(activity, new DeleteAlertsDialogModel(vehicle(), manager)).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        // Deletion must empty every violation and leave the manager out of both read modes and the
        // message center sync.
        StubSession.await(() -> AlertsManager.getAllViolations(vehicle()).isEmpty() && !manager.isGeofenceReadMode()
                && !manager.isSpeedAlertReadMode() && !manager.isMessageCenterSyncing());
    }

    @Test
    public void aSpeedAlertIsSavedAndAListTheBackendRefusesLeavesItAsItWas() throws Exception {
        manager.loadSpeedAlertDefinitions();
        SpeedAlertDefinition limit = new SpeedAlertDefinition();
        limit.setName(manager.createSpeedAlertName(120));
        limit.setSpeedLimit(120);
        limit.setActive(true);
        // The new definition is made the selected one and then added, which is how it gets into
        // the list that is saved.
        manager.selectedSpeedAlertDefinition = limit;
        manager.addSelectedSpeedAlertDefinition();
        manager.saveSpeedAlertDefinitionsInBackground();
        StubSession.await(() -> saved == 1);
        assertEquals(120, vehicle().getSpeedAlertDefinitions().getDefinitionList().get(0).getSpeedLimit());
        assertTrue(vehicle().getSpeedAlertDefinitions().getDefinitionList().get(0).isActive());

        // The list entry is changed to 20 in place before updateSelectedSpeedAlertDefinition and
        // the second save.
        manager.speedAlertDefinitionList.getDefinitionList().get(0).setSpeedLimit(20);
        manager.updateSelectedSpeedAlertDefinition();
        manager.saveSpeedAlertDefinitionsInBackground();
        StubSession.await(() -> saved == 2);
        assertEquals(1, vehicle().getSpeedAlertDefinitions().getDefinitionList().size());
        // After the second save event the vehicle still has one definition, and its limit is 120,
        // not 20.
        assertEquals(120, vehicle().getSpeedAlertDefinitions().getDefinitionList().get(0).getSpeedLimit());
    }
}
