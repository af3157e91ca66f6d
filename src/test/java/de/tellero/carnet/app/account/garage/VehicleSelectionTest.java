/*
 * Logs demo in with vehicle ...01, picks ...02 in the garage and waits until the account manager
 * marks it active. It then checks that ...01 is no longer active and that the toolbar shows the
 * expected title.
 */
package de.tellero.carnet.app.account.garage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import de.tellero.carnet.app.account.AccountApp;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The garage of the main screen switches the current vehicle. */
@RunWith(RobolectricTestRunner.class)
public class VehicleSelectionTest {

	private AccountApp app;

	@Before
	public void setUp() throws Exception {
		app = new AccountApp();
		app.login("demo@example.com", "demo123", "WVWZZZ5FZLW000001");
	}

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void pickingAnotherVehicleInTheGarageMakesItCurrent() throws Exception {
		app.tap("openVehicleGarage");
		app.tap(app.waitFor("WVWZZZ5FZLW000002"));
		// The switch completes after the tap, so each check settles the UI before asking again.
		AccountApp.await(() -> {
			app.settle();
			return app.accountManager().getCurrentUser().isVehicleActive("WVWZZZ5FZLW000002");
		});

		assertFalse(app.accountManager().getCurrentUser().isVehicleActive("WVWZZZ5FZLW000001"));
		assertEquals("Stand-in e", ((TextView) app.waitFor("toolbarTitle")).getText().toString());
	}
}
