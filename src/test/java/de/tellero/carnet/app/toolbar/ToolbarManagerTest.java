/*
 * Walks the toolbar through one screen change and back, finding views by their id names through
 * CoreApp. The entry screen must show the demo-mode and options buttons and no back arrow. The
 * demo-mode screen swaps these for its title and the arrow, and tapping the arrow must bring the
 * entry toolbar back.
 */
package de.tellero.carnet.app.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.CoreApp;
import de.tellero.carnet.app.account.login.DemoModeFragment;
import de.tellero.carnet.app.main.AppEntryFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The toolbar follows the screen shown: the entry screen's buttons, a screen's title with a back arrow that leads back. */
@RunWith(RobolectricTestRunner.class)
public class ToolbarManagerTest {

	private CoreApp app;

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void eachScreenSetsItsToolbarAndTheBackArrowLeadsBack() throws Exception {
		app = new CoreApp().returningUser();
		app.launch();
		for (String button : new String[] {"enterDemoModeButton", "optionsMenuButton"}) {
			assertNotNull(button, app.find(button));
		}
		// find returns null when no view with that id name is shown, and every check that a view
		// is absent relies on this.
		assertNull("no back arrow on the entry screen", app.find("toolbarBackArrow"));

		app.tap("enterDemoModeButton");
		assertTrue(app.topFragment() instanceof DemoModeFragment);
		assertEquals(app.string(R.string.Login_Label_DemoVehicleSelection), ((TextView) app.find("toolbarTitle")).getText().toString());
		assertNull("the entry buttons are gone", app.find("optionsMenuButton"));

		// After the arrow is tapped, topFragment must be the entry fragment again, so the
		// demo-mode screen has to be left and not merely covered.
		app.tap("toolbarBackArrow");
		assertTrue(app.topFragment() instanceof AppEntryFragment);
		assertNotNull(app.find("optionsMenuButton"));
		assertNull(app.find("toolbarBackArrow"));
	}
}
