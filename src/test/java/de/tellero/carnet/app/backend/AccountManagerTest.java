/*
 * Tests AccountManager's login flows in a CoreApp whose backend state the test can change. Each
 * flow is asynchronous and reports through LoginProcess events, which the tests await: a sign-in
 * ends with AuthorizationSuccessfulEvent, and finishLogin with a chosen vehicle ends with
 * VehicleSwitchedEvent. After a simulated process restart the tests log in the stored
 * PersistentUser, once normally and once after the password changed on the backend. The last test
 * checks that losing the key store entry behind the stored refresh tokens logs the user out again,
 * over two logins.
 */
package de.tellero.carnet.app.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import backendstub.BackendState;

import de.tellero.carnet.app.CoreApp;
import de.tellero.carnet.app.account.authorization.AuthorizationType;
import de.tellero.carnet.app.account.authorization.LoginResult;
import de.tellero.carnet.app.account.login.event.LoginProcess;
import de.tellero.carnet.app.alerts.base.AlertsManager_;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.security.KeystoreRsaCrypto;
import de.tellero.carnet.app.state.model.PersistentUser;
import de.tellero.carnet.app.state.model.User;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logins through AccountManager with the account part's identity provider against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

	private CoreApp app;
	private AccountManager accountManager;

	@Before
	public void setUp() throws Exception {
		app = new CoreApp();
		accountManager = AccountManagerFactory.getAccountManager(app.app);
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/**
	 * Collects VINs in the backend's order. List equality is order-sensitive, so the comparison
	 * also checks that the app keeps that order.
	 */
	private static List<String> vins(BackendState.User user) {
		List<String> vins = new ArrayList<>();
		for (BackendState.Vehicle vehicle : user.vehicles) {
			vins.add(vehicle.vin);
		}
		return vins;
	}

	/** Signs in as a new user on the stand-in's page and finishes the login with the user's first car. */
	private User signInAndFinish(String email, String password) throws Exception {
		// The sign-in must report DEFAULT, and finishLogin is then given the user's first vehicle.
		app.signIn(email, password);
		LoginProcess.AuthorizationSuccessfulEvent event = app.await(LoginProcess.AuthorizationSuccessfulEvent.class);
		assertEquals(AuthorizationType.DEFAULT, event.getLoginType());
		User user = event.getUser();
		accountManager.finishLogin(user.getUserVehicles().getVehicles().get(0), false);
		app.await(LoginProcess.VehicleSwitchedEvent.class);
		return user;
	}

	@Test
	public void newAndStoredUserLoginsEndWithTheUsersVehicles() throws Exception {
		BackendState.User demo = app.stub.state().findUser("demo@example.com");
		User user = signInAndFinish("demo@example.com", "demo123");
		assertEquals("demo@example.com", user.getEmail());
		assertEquals(vins(demo), user.getUserVehicles().getVehicleVins());
		// Comparing the count as well checks that every VIN got a vehicle object.
		assertEquals(vins(demo).size(), user.getUserVehicles().getVehicles().size());
		assertTrue(accountManager.isUserLoggedIn());

		// the next start: the stored user logs in with the stored refresh token
		app.restartProcess();
		// The stored user is read from the DAO after the restart, which shows that the first login
		// was persisted.
		PersistentUser stored = Injector.INSTANCE.getAppComponent().getUserDAO().findUserWithEMail("demo@example.com");
		assertNotNull(stored);
		accountManager.loginPersistentUser(stored);
		LoginProcess.AuthorizationSuccessfulEvent event = app.await(LoginProcess.AuthorizationSuccessfulEvent.class);
		// A stored-user login reports EXISTING_ACCOUNT instead of DEFAULT.
		assertEquals(AuthorizationType.EXISTING_ACCOUNT, event.getLoginType());
		assertEquals(vins(demo), event.getUser().getUserVehicles().getVehicleVins());
	}

	@Test
	public void storedLoginAfterAPasswordChangeEndsInLoginError() throws Exception {
		signInAndFinish("demo@example.com", "demo123");
		// The password is changed on the backend only, and the stored login after the restart must
		// then fail with AUTH_ERROR.
		app.stub.state().changePassword(app.stub.state().findUser("demo@example.com"), "changed456");

		app.restartProcess();
		accountManager.loginPersistentUser(Injector.INSTANCE.getAppComponent().getUserDAO().findUserWithEMail("demo@example.com"));
		LoginProcess.LoginErrorEvent error = app.await(LoginProcess.LoginErrorEvent.class);
		assertEquals(LoginResult.LoginErrorType.AUTH_ERROR, error.getLoginResult().getLoginErrorType());
		// No success event may be left sticky after the failure.
		assertEquals(null, EventBus.getDefault().getStickyEvent(LoginProcess.AuthorizationSuccessfulEvent.class));
	}

	@Test
	public void refreshTokenMissingAgainAfterANewLoginLogsOutAgain() throws Exception {
		// Two rounds check that the logout also happens after a second fresh login.
		for (int login = 1; login <= 2; login++) {
			// The previous round's sticky success event is removed first; otherwise await could
			// return it at once.
			EventBus.getDefault().removeStickyEvent(LoginProcess.AuthorizationSuccessfulEvent.class);
			app.signIn("demo@example.com", "demo123");
			User user = app.await(LoginProcess.AuthorizationSuccessfulEvent.class).getUser();
			accountManager.finishLogin(user.getUserVehicles().getVehicles().get(0), false);
			app.until("login " + login + " not finished", accountManager::isUserLoggedIn);
			// the phone's key store lost the key of the stored refresh tokens, and the access token has expired
			KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
			// An AndroidKeyStore must be loaded before its entries can be changed.
			keyStore.load(null);
			keyStore.deleteEntry(KeystoreRsaCrypto.KEY_ALIAS);
			// With the access token invalid, the next backend call has to rely on the refresh
			// token whose key was just deleted.
			accountManager.authorizationService.invalidateTokens();
			// A backend call through the alerts manager makes the app use its tokens. The wait
			// then expects the resulting logout.
			AlertsManager_.getInstance_(app.app).deleteAllTheftAlerts();
			app.until("still logged in after login " + login, () -> !accountManager.isUserLoggedIn());
		}
	}
}
