/*
 * Exercises PersonalizationManager against the backend's personalization store across an app
 * restart. After logging in with VIN, the test saves a work address and the avoid-ferries flag,
 * adds a last destination through the underlying service, restarts, and checks the reloaded
 * values. It then deletes that destination and resets to factory. Every write is asynchronous, so
 * each step polls the manager's current Personalization with await before going on.
 */
package de.tellero.carnet.app.account.storage.pso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.account.AccountApp;
import de.tellero.carnet.app.account.storage.model.app.Personalization;
import de.tellero.carnet.app.account.storage.model.app.Poi;
import de.tellero.carnet.app.account.storage.pso.model.PsoDataWrapper;
import de.tellero.carnet.app.main.MainActivity_;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The user's personalization kept by the backend's store: written, read back at the next start, a last
 * destination deleted, reset to factory.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalizationSyncTest {

	private static final String VIN = "WVWZZZ5FZLW000001";

	private AccountApp app;
	private PersonalizationManager manager;

	@Before
	public void setUp() throws Exception {
		app = new AccountApp();
		app.login("demo@example.com", "demo123", VIN);
		manager = PersonalizationManager_.getInstance_(app.context);
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/**
	 * Returns whatever the manager holds at this moment, which can be null right after a restart.
	 */
	private Personalization stored() {
		return manager.getPersonalization();
	}

	@Test
	public void personalizationIsReloadedAtTheNextStartAndResetToFactory() throws Exception {
		manager.saveWork(Poi.create("Office", new LatLng(48.15, 11.55)));
		AccountApp.await(() -> stored().getWorkAddress() != null);
		manager.updateAvoidFerries(true);
		AccountApp.await(() -> stored().isAvoidFerries());
		// the car reports a destination it drove to
		manager.personalizationService.updateData(PsoDataWrapper.convertFromLastDestinations(Collections.singletonList(
				Poi.create("Museum", new LatLng(48.13, 11.58)))), manager.sessionContext.currentVinAndUser(), manager.sessionContext.getCurrentUser());
		// The direct service update must keep the values written through the manager before it.
		AccountApp.await(() -> stored().getWorkAddress() != null && stored().isAvoidFerries());

		app.restart();
		app.waitFor(MainActivity_.class);
		// The manager is fetched again for the new app.context after the restart.
		manager = PersonalizationManager_.getInstance_(app.context);
		// stored() is checked for null first because the personalization loads asynchronously
		// after the restart.
		AccountApp.await(() -> stored() != null && stored().getWorkAddress() != null);
		assertEquals(48.15, stored().getWorkAddress().getAddress().getLatLng().latitude, 1e-4);
		assertTrue(stored().isAvoidFerries());
		// Exactly one last destination, the one sent through the service, must survive the
		// restart.
		assertEquals(1, stored().getLastDestinations().size());

		manager.deleteLastDestination(stored().getLastDestinations().get(0));
		// An emptied list may come back as null or as empty, and both count as deleted.
		AccountApp.await(() -> stored().getLastDestinations() == null || stored().getLastDestinations().isEmpty());

		manager.factoryResetPersonalizationData();
		// The factory reset must clear both the work address and the flag.
		AccountApp.await(() -> stored().getWorkAddress() == null && !stored().isAvoidFerries());
	}
}
