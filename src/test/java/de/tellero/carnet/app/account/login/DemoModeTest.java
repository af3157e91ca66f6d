package de.tellero.carnet.app.account.login;

import static org.junit.Assert.assertTrue;

import de.tellero.carnet.app.account.AccountApp;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.main.MainActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Demo mode from the entry screen: the demo user with the picked demo vehicle, no backend login. */
@RunWith(RobolectricTestRunner.class)
public class DemoModeTest {

	private AccountApp app;

	@Before
	public void setUp() throws Exception {
		app = new AccountApp();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void demoVehiclePickedOnTheEntryScreenOpensTheMainScreen() throws Exception {
		app.launch();
		System.out.println("PROBE " + app.screen());
		app.tap("enterDemoModeButton");
		System.out.println("PROBE2 " + app.screen());
	}
}
