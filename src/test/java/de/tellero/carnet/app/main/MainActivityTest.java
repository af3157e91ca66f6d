/*
 * Launches the app as a returning user, enters demo mode, picks the car, and waits for
 * MainActivity_ and its MainFragment. It checks that the bottom navigation has three tabs and
 * starts on the Vehicle tab with WobMenuFragment shown. It then switches to Account and to Map,
 * waits until the car's parking position is one of the map markers, and checks that back leads to
 * the Vehicle tab.
 */
package de.tellero.carnet.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import de.tellero.carnet.app.CoreApp;
import de.tellero.carnet.app.main.overview.AccountFragment;
import de.tellero.carnet.app.main.overview.WobMenuFragment;
import de.tellero.carnet.app.main.splitview.GoogleMapFragment;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.sync.ModifiableVehicle;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen after a demo login: the Account, Vehicle and Map tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private CoreApp app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void demoLoginOpensTheVehicleTabAndTheTabsSwitchToAccountAndTheMapWithTheCar() throws Exception {
		app = new CoreApp().returningUser();
		app.launch();
		app.tap("enterDemoModeButton");
		// The car name appears only once the demo garage is loaded; tapping it opens the main
		// activity.
		app.waitFor("tvUserCarName");
		app.tap("tvUserCarName");
		MainActivity_ activity = app.waitFor(MainActivity_.class);

		// MainFragment is added later, so the test polls for it by TAG before casting.
		app.until("the main screen's tabs", () -> activity.getSupportFragmentManager().findFragmentByTag(MainFragment.TAG) != null);
		MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag(MainFragment.TAG);
		BottomNavigationView navigation = (BottomNavigationView) app.find("bottomNavigation");
		assertEquals(3, navigation.getMenu().size());
		assertEquals(R.id.navigation_vehicle, navigation.getSelectedItemId());
		assertTrue(main.currentVisibleFragment instanceof WobMenuFragment);

		app.tap("navigation_account");
		assertTrue(main.currentVisibleFragment instanceof AccountFragment);
		assertTrue(main.currentVisibleFragment.isVisible());

		app.tap("navigation_map");
		// The cast requires the Map tab's visible fragment to be a GoogleMapFragment, or the test
		// throws.
		GoogleMapFragment map = (GoogleMapFragment) main.currentVisibleFragment;
		assertTrue(map.isVisible());
		// the car's position comes with the vehicle's data, the marker once the map has it
		app.until("the car on the map", () -> carPosition() != null && markers(map).contains(carPosition()));

		// Back from the Map tab selects the Vehicle tab rather than leaving the activity.
		app.back();
		assertEquals("back leads to the Vehicle tab", R.id.navigation_vehicle, navigation.getSelectedItemId());
	}

	/**
	 * Returns null while the vehicle has no parking position, so the polling condition waits
	 * instead of throwing; the cast requires the current vehicle to be a ModifiableVehicle.
	 */
	private LatLng carPosition() {
		ModifiableVehicle car = (ModifiableVehicle) DataSyncManager_.getInstance_(app.app).getCurrentVehicle();
		return car.getLastParkingPosition() == null ? null : car.getLastParkingPosition().getLatLng();
	}

	/**
	 * contains compares LatLng values with equals, so the marker must sit at exactly the parking
	 * position.
	 */
	private static List<LatLng> markers(GoogleMapFragment map) {
		List<LatLng> markers = new ArrayList<>();
		for (Marker marker : map.mapManager.googleMap.getMarkers()) {
			markers.add(marker.getPosition());
		}
		return markers;
	}
}
