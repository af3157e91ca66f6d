/*
 * Checks the schedule step of the geofence editor on its own: its Next action must refuse a zone
 * with an empty name and add a named one to the manager's list. The test hosts
 * GeofenceMainFragment in a bare activity, selects a zone in the manager, switches the main
 * fragment to the schedule state and fetches the schedule fragment by tag. Next is triggered by
 * posting NextClickedEvent on the default EventBus instead of through a toolbar.
 */
package de.tellero.carnet.app.alerts.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.alerts.base.AlertsManager_;
import de.tellero.carnet.app.alerts.geofence.events.GeofenceToolbar;
import de.tellero.carnet.app.alerts.geofence.model.GeofencingDefinition;
import de.tellero.carnet.app.vehicle.StubSession;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GeofenceEditScheduleFragmentTest {

    private StubSession session;

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void theScheduleScreenRefusesAnEmptyNameAndAddsANamedZone() throws Exception {
        session = StubSession.login("WVWZZZ5FZLW000001");
        AlertsManager_ manager = AlertsManager_.getInstance_(session.context);
        // Location permission is granted before any geofence fragment starts.
        Shadows.shadowOf((Application) session.context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GeofenceMainFragment main = GeofenceMainFragment_.builder().geoFenceState(GeofenceMainFragment.GeoFenceState.DEFAULT).build();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, main).commitNow();
        GeofencingDefinition zone = new GeofencingDefinition();
        zone.setName("Home");
        zone.setCircleBoundary(new LatLng(48.137154, 11.576124), 500);
        // The zone is never set active here. The later isActive assertion therefore shows that
        // adding it through the schedule step makes it active.
        manager.selectedGeofenceDefinition = zone;
        main.showFragmentForState(2, GeofenceMainFragment.GeoFenceState.CREATE_NEW_GEO_FENCE_FROM_LIST);
        // Idling the main looper runs the transaction queued by showFragmentForState, so the tag
        // lookup finds the fragment.
        ShadowLooper.idleMainLooper();
        GeofenceEditScheduleFragment schedule = (GeofenceEditScheduleFragment) main.getChildFragmentManager().findFragmentByTag(GeofenceEditScheduleFragment.TAG);

        schedule.etBoundaryName.textInput.setText("");
        EventBus.getDefault().post(new GeofenceToolbar.NextClickedEvent());
        // The list is checked right after the post, so the handler must already have run during
        // the post.
        assertTrue(manager.getGeofenceDefinitionList().getDefinitionList().isEmpty());

        schedule.etBoundaryName.textInput.setText("Garage");
        EventBus.getDefault().post(new GeofenceToolbar.NextClickedEvent());
        assertEquals("Garage", manager.getGeofenceDefinitionList().getDefinitionList().get(0).getName());
        assertTrue(manager.getGeofenceDefinitionList().getDefinitionList().get(0).isActive());
        // Adding marks the list dirty, meaning it still has to be synced to the car.
        assertTrue(manager.isGeofenceDirty());
    }
}
