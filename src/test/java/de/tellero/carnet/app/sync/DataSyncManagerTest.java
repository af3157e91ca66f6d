/*
 * Checks when DataSyncManager reloads the current vehicle from the backend stub. It counts the
 * DataChangedEvents posted on the default EventBus and compares the synced mileage with the
 * stub's. offAndOn sends a screen-off broadcast and then runs the activity from pause through stop
 * and restart to resume, which counts as the app coming back to the foreground.
 */
package de.tellero.carnet.app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import backendstub.BackendState;

import de.tellero.carnet.app.CoreApp;
import de.tellero.carnet.app.state.vehicle.Service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The vehicle's data loaded from the backend stand-in: after the login, on a pull to refresh, on coming back to the foreground. */
@RunWith(RobolectricTestRunner.class)
public class DataSyncManagerTest {

	private static final String VIN = "WVWZZZ5FZLW000001";

	private CoreApp app;
	/**
	 * The test thread reads this list while events may be posted from background threads, so a
	 * copy-on-write list is used.
	 */
	private final List<DataChangedEvent> events = new CopyOnWriteArrayList<>();

	@Subscribe
	public void onEvent(DataChangedEvent event) {
		events.add(event);
	}

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(this);
		app.stop();
	}

	private int mileage() {
		return ((ModifiableVehicle) DataSyncManager_.getInstance_(app.app).getCurrentVehicle()).getVehicleStatus().mileage;
	}

	/** The screen goes off, then the app is shown again. */
	private void offAndOn() {
		app.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		app.settle();
		app.currentController().pause().stop().restart().resume();
		app.settle();
	}

	@Test
	public void theVehicleIsLoadedAfterTheLoginOnAPullAndInTheForegroundWhenDue() throws Exception {
		app = new CoreApp().returningUser();
		app.launch();
		// Registering only after launch keeps any event from the start out of the count, so the
		// login's event is the first one counted.
		EventBus.getDefault().register(this);
		BackendState.Vehicle car = app.stub.state().findVehicle(VIN);
		app.webLogin("demo@example.com", "demo123", VIN);
		assertEquals("one event after the login", 1, events.size());
		assertTrue(events.get(0).isDataChangedForService(Service.REMOTE_VEHICLE_STATUS));
		assertEquals(car.mileage, mileage());

		// Raising the stub mileage by 250 lets the mileage check tell a reload from stale data.
		car.mileage += 250;
		app.pull(app.find("swipeRefreshLayout"));
		app.until("a pull reloads the vehicle", () -> events.size() == 2);
		assertEquals(car.mileage, mileage());

		offAndOn();
		// The pull came just before, so returning to the foreground must not sync, and the count
		// stays at two.
		assertEquals("no sync within ten minutes of the last", 2, events.size());

		// a changed time zone makes the service data due
		app.app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
		// The mileage changes again, so the third event must bring the new value, not the one
		// loaded by the pull.
		car.mileage += 250;
		offAndOn();
		app.until("the foreground reloads the vehicle", () -> events.size() == 3);
		assertEquals(car.mileage, mileage());
	}
}
