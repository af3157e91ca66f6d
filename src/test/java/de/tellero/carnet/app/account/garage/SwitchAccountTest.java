/*
 * setUp puts two accounts on the phone. Demo logs in with vehicle ...02, then the account switcher
 * web-logs in second, whose vehicle ...05 is added to the stub state first, and the run ends on
 * the main screen with second current. The tests then use the switcher to log demo back in, to log
 * demo out and remove it from the recent list, and to remove the connected account. stored scans
 * the account manager's persistent users by e-mail and returns null when none matches, which the
 * removal assertions rely on.
 */
package de.tellero.carnet.app.account.garage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import backendstub.BackendState;

import de.tellero.carnet.app.account.AccountApp;
import de.tellero.carnet.app.account.login.event.LoginProcess;
import de.tellero.carnet.app.main.MainActivity_;
import de.tellero.carnet.app.state.model.PersistentUser;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Two accounts on the phone: the switcher lists the other one and logs it in again. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest {

	private AccountApp app;

	@Before
	public void setUp() throws Exception {
		app = new AccountApp();
		BackendState state = app.stub.state();
		// Second gets a vehicle before its login, so the vehicle picker after the web login has
		// this VIN to tap.
		state.addVehicle(state.findUser("second@example.com"), "WVWZZZ5FZLW000005");
		app.login("demo@example.com", "demo123", "WVWZZZ5FZLW000002");
		app.tap("navigation_account");
		app.tap("btnAddSwitchAccount");
		app.webLogin("second@example.com", "second123");
		app.tap("WVWZZZ5FZLW000005");
		app.waitFor(MainActivity_.class);
	}

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void switchingBackLogsTheRememberedAccountInWithItsVehicle() throws Exception {
		// setUp leaves second as the current account, so switching back has something to switch
		// away from.
		assertEquals("second@example.com", app.accountManager().getCurrentUser().getEmail());
		app.tap("navigation_account");
		app.tap("btnAddSwitchAccount");
		// Sticky events reach late subscribers. Clearing this one stops an event left by setUp's
		// logins from satisfying the wait below.
		EventBus.getDefault().removeStickyEvent(LoginProcess.VehicleSwitchedEvent.class);
		app.tap(app.waitFor("demo@example.com"));
		AccountApp.await(LoginProcess.VehicleSwitchedEvent.class);
		// Lets pending UI work finish before the current user is read.
		app.settle();

		assertEquals("demo@example.com", app.accountManager().getCurrentUser().getEmail());
		assertTrue(app.accountManager().getCurrentUser().isVehicleActive("WVWZZZ5FZLW000002"));
	}

	@Test
	public void loggedOutAccountStaysListedUntilRemoved() throws Exception {
		app.tap("navigation_account");
		app.tap("btnAddSwitchAccount");
		app.tap(app.inRowOf("demo@example.com", "btnMoreOptions"));
		app.tap("Topbar Logout");
		app.tap("Okay");
		// A logged-out account must stay listed inside llRecentAccounts. Each check settles the UI
		// first.
		AccountApp.await(() -> {
			app.settle();
			return AccountApp.find(app.find("llRecentAccounts"), "demo@example.com") != null;
		});
		// The account is still stored but marked as not logged in.
		assertFalse(stored("demo@example.com").isLoggedIn());

		app.tap(app.inRowOf("demo@example.com", "btnMoreOptions"));
		app.tap("Remove From List");
		app.tap("Okay");
		AccountApp.await(() -> {
			app.settle();
			// After removal the e-mail is found nowhere on screen, and the stored users drop from
			// two to one.
			return app.find("demo@example.com") == null;
		});
		assertNull(stored("demo@example.com"));
		assertEquals(1, app.accountManager().getPersistentUsers().size());
	}

	@Test
	public void removingTheConnectedAccountLogsItOutAndKeepsTheOther() throws Exception {
		app.tap("navigation_account");
		app.tap("btnAddSwitchAccount");
		// The current account's row is found by its connectedAccount view, not by e-mail, and then
		// its own options button is tapped.
		app.tap(AccountApp.find(app.waitFor("connectedAccount"), "btnMoreOptions"));
		app.tap("Remove From List");
		app.tap("Okay");
		AccountApp.await(() -> {
			app.settle();
			// Removing the account in use leaves no one logged in, while the other account stays
			// stored.
			return !app.accountManager().isUserLoggedIn();
		});

		assertNull(stored("second@example.com"));
		assertEquals(1, app.accountManager().getPersistentUsers().size());
		assertTrue(stored("demo@example.com") != null);
	}

	/**
	 * Returns the first persistent user whose e-mail matches, or null if none does.
	 */
	private PersistentUser stored(String email) {
		for (PersistentUser user : app.accountManager().getPersistentUsers()) {
			if (user.hasEmail(email)) {
				return user;
			}
		}
		return null;
	}
}
