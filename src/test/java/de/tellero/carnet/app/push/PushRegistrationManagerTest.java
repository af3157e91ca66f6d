/*
 * Checks that registering a secure element for push messages depends on the stored push token. The
 * test signs in, finishes the login for one vehicle and waits for the vehicle switch before
 * registering. The first registration answers false while no token is stored. After a token is put
 * into the push preferences, a second registration answers true. The answers come back through a
 * callback and are collected in order.
 */
package de.tellero.carnet.app.push;

import static org.junit.Assert.assertEquals;

import de.tellero.carnet.app.CoreApp;
import de.tellero.carnet.app.account.login.event.LoginProcess;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.evreza.diagnosis.UseCase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The digital key's secure element is registered for push messages with the phone's push token. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationManagerTest {

	/**
	 * Vehicle id passed both to finishLogin and to each registration call.
	 */
	private static final String VIN = "WVWZZZ5FZLW000001";

	private CoreApp app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void aSecureElementIsRegisteredOnlyWithThePhonesPushToken() throws Exception {
		app = new CoreApp();
		app.signIn("demo@example.com", "demo123");
		LoginProcess.AuthorizationSuccessfulEvent login = app.await(LoginProcess.AuthorizationSuccessfulEvent.class);
		AccountManagerFactory.getAccountManager(app.app).finishLogin(login.getUser().getVehicleMetadataForVin(VIN), false);
		app.await(LoginProcess.VehicleSwitchedEvent.class);

		// A copy-on-write list because the callback may add from another thread while until()
		// polls the size; order is kept, so index 0 is the first answer.
		List<Boolean> results = new CopyOnWriteArrayList<>();
		PushRegistrationManager registrar = PushRegistrar.create(app.app);
		registrar.registerSecureElement("SE-0001", VIN, UseCase.TA_INSTALLATION, results::add);
		app.until("the first answer", () -> results.size() == 1);
		assertEquals("no push token yet", false, results.get(0));

		// what the phone's messaging service stores when it gets its token
		new PushSharedPreferences(app.app).gcmToken().put("token-0001");
		registrar.registerSecureElement("SE-0001", VIN, UseCase.TA_INSTALLATION, results::add);
		app.until("the second answer", () -> results.size() == 2);
		assertEquals(true, results.get(1));
	}
}
