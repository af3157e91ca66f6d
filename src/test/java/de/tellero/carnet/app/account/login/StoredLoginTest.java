/*
 * After demo logs in with vehicle ...02, restart starts the app again. With the stored login still
 * valid it lands on the main screen with the same user and vehicle. If the stub backend changed
 * the password in between, it lands on the entry screen logged out.
 */
package de.tellero.carnet.app.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import backendstub.BackendState;

import de.tellero.carnet.app.account.AccountApp;
import de.tellero.carnet.app.main.AppEntryActivity_;
import de.tellero.carnet.app.main.MainActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user logged in when the app was left is logged in again at the next start, with the same vehicle. */
@RunWith(RobolectricTestRunner.class)
public class StoredLoginTest {

	private AccountApp app;

	@Before
	public void setUp() throws Exception {
		app = new AccountApp();
		app.login("demo@example.com", "demo123", "WVWZZZ5FZLW000002");
	}

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void nextStartLogsTheStoredUserInWithItsVehicle() throws Exception {
		// restart returns the activity the new start lands on, so its type shows which screen the
		// stored login led to.
		assertTrue(app.restart() instanceof MainActivity_);
		assertEquals("demo@example.com", app.accountManager().getCurrentUser().getEmail());
		assertTrue(app.accountManager().getCurrentUser().isVehicleActive("WVWZZZ5FZLW000002"));
	}

	@Test
	public void changedPasswordEndsTheStoredLoginAtTheEntryScreen() throws Exception {
		BackendState state = app.stub.state();
		// The password is changed on the backend only. The stored login no longer matches, so the
		// next start cannot log the user in again.
		state.changePassword(state.findUser("demo@example.com"), "new456");

		assertTrue(app.restart() instanceof AppEntryActivity_);
		assertFalse(app.accountManager().isUserLoggedIn());
	}
}
