/*
 * Checks that a car's feature flags in its metadata follow the operation list the backend state
 * serves. After sign-in and the choice of this VIN, three features read as enabled. The backend
 * state is then changed: one service is disabled, one is removed and the user's role is lowered. A
 * data sync with metadata then runs off the main thread, and the metadata, read again through the
 * sync manager's current vehicle, must show each feature as disabled but available, unavailable,
 * or still enabled as the role allows.
 */
package de.tellero.carnet.app.base.features;

import static org.junit.Assert.assertTrue;

import backendstub.BackendState;

import de.tellero.carnet.app.CoreApp;
import de.tellero.carnet.app.account.login.event.LoginProcess;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.sync.DataSyncRequest;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the car offers, from its operation list: enabled, disabled, or not there (also for a user without the role). */
@RunWith(RobolectricTestRunner.class)
public class FeatureTest {

	private static final String VIN = "WVWZZZ5FZLW000001";

	private CoreApp app;

	@After
	public void tearDown() {
		app.stop();
	}

	/**
	 * Looked up on each call rather than kept in a field, so every assertion reads whatever the
	 * sync manager holds as the current vehicle at that moment, including after the refresh.
	 */
	private VehicleMetadata metadata() {
		return DataSyncManager_.getInstance_(app.app).getCurrentVehicle().getMetadata();
	}

	@Test
	public void featuresFollowTheOperationListAfterItsRefresh() throws Exception {
		app = new CoreApp();
		app.signIn("demo@example.com", "demo123");
		LoginProcess.AuthorizationSuccessfulEvent login = app.await(LoginProcess.AuthorizationSuccessfulEvent.class);
		// Completes the login by choosing this VIN's metadata from the signed-in user; the vehicle
		// switch event awaited next marks the point where that car is current.
		AccountManagerFactory.getAccountManager(app.app).finishLogin(login.getUser().getVehicleMetadataForVin(VIN), false);
		app.await(LoginProcess.VehicleSwitchedEvent.class);
		assertTrue(metadata().getFeatureRemoteHonkFlash().isEnabled());
		assertTrue(metadata().getFeatureLastParkingPosition().isEnabled());
		assertTrue(metadata().getFeatureLockUnlock().isEnabled());

		BackendState.Vehicle car = app.stub.state().findVehicle(VIN);
		// A service with status Disabled stays in the list, so its feature becomes disabled but
		// available; removing carfinder_v1 takes last parking position away entirely.
		car.service("rhonk_v1").status = "Disabled";
		car.services.remove(car.service("carfinder_v1"));
		// Lowering the user to secondary user for this VIN must make lock and unlock unavailable
		// while the health report stays enabled.
		app.stub.state().findUser("demo@example.com").roles.put(VIN, "SECONDARY_USER");
		// the refresh with the operation list, as a pull to refresh does it (off the main thread)
		AtomicBoolean done = new AtomicBoolean();
		new Thread(() -> {
			DataSyncManager_.getInstance_(app.app).synchronizeData(DataSyncRequest.forVehicleAndServicesWithMetadata(Service.values()));
			done.set(true);
		}).start();
		// Polls the flag the thread sets after synchronizeData returns, so the assertions below
		// run only once the whole refresh is done.
		app.until("the refresh", done::get);

		assertTrue(metadata().getFeatureRemoteHonkFlash().isDisabledAndAvailable());
		assertTrue(metadata().getFeatureLastParkingPosition().isUnavailable());
		assertTrue("lock and unlock need the primary user", metadata().getFeatureLockUnlock().isUnavailable());
		assertTrue("the health report is for secondary users too", metadata().getFeatureVehicleHealthReport().isEnabled());
	}
}
