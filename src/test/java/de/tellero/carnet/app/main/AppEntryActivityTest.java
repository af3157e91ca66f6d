/*
 * Before each test, launches the app as a returning user and checks that the entry activity is
 * current; the app is stopped after each test. One test opens the options bottom sheet, checks it
 * offers six entries and the version row, and closes it with a background tap. It then opens each
 * entry through openFromMenu and checks the fragment shown. The other test enters demo mode and
 * compares the garage rows with the demo user's vehicles.
 */
package de.tellero.carnet.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.CoreApp;
import de.tellero.carnet.app.account.login.DemoModeFragment;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.legal.LegalInfoFragment;
import de.tellero.carnet.app.legal.LicenseInfoFragment;
import de.tellero.carnet.app.menu.BottomSheetContainer;
import de.tellero.carnet.app.tutorial.TutorialFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The entry screen's toolbar: its option menu (a bottom sheet) and demo mode. */
@RunWith(RobolectricTestRunner.class)
public class AppEntryActivityTest {

	private CoreApp app;

	@Before
	public void setUp() throws Exception {
		app = new CoreApp().returningUser();
		app.launch();
		// app.screen() describes the current screen in the failure message.
		assertTrue(app.screen(), app.current() instanceof AppEntryActivity_);
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/**
	 * A null currentBottomSheetView on the returned container means the sheet is closed.
	 */
	private BottomSheetContainer sheet() {
		return (BottomSheetContainer) app.find("bottomSheetContainer");
	}

	/**
	 * Opens the menu, taps the entry with that text, and asserts that the sheet opened and then
	 * closed, so every navigation passes through the same path.
	 */
	private void openFromMenu(int text) {
		app.tap("optionsMenuButton");
		assertNotNull("the option menu is shown", sheet().currentBottomSheetView);
		app.tap(app.string(text));
		assertNull("a chosen entry closes the menu", sheet().currentBottomSheetView);
	}

	@Test
	public void optionMenuOpensTheTutorialTheLegalTextsAndTheLicences() throws Exception {
		app.tap("optionsMenuButton");
		// Only the versionName part before the first underscore is shown, e.g. "1.2.3_debug" gives
		// "Version 1.2.3" when the label is "Version".
		String version = app.string(R.string.Overall_Label_Version) + " "
				+ app.app.getPackageManager().getPackageInfo(app.app.getPackageName(), 0).versionName.split("_")[0];
		for (int text : new int[] {R.string.Tutorial_Menuitem, R.string.Copyright_Menuitem, R.string.AGB_Menuitem,
				R.string.Privacy_Menuitem, R.string.SEATconnect_Tracking_CookiesPolicy_Title, R.string.Licenses_Menuitem}) {
			assertNotNull(app.string(text) + " is offered", app.find(app.string(text)));
		}
		assertNotNull("the version row is shown", app.find(version));
		// a tap beside the sheet closes it
		app.tap("backgroundView");
		assertNull(sheet().currentBottomSheetView);

		int[] legalTexts = {R.string.Copyright_Menuitem, R.string.AGB_Menuitem, R.string.Privacy_Menuitem,
				R.string.SEATconnect_Tracking_CookiesPolicy_Title};
		for (int type = 0; type < legalTexts.length; type++) {
			openFromMenu(legalTexts[type]);
			assertTrue(app.topFragment() instanceof LegalInfoFragment);
			assertEquals(type, app.topFragment().getArguments().getInt("legalInfoType"));
			// Going back returns to the entry screen, where the next openFromMenu finds the
			// options button.
			app.back();
		}
		openFromMenu(R.string.Licenses_Menuitem);
		assertTrue(app.topFragment() instanceof LicenseInfoFragment);
		app.back();
		openFromMenu(R.string.Tutorial_Menuitem);
		assertTrue(app.topFragment() instanceof TutorialFragment);
	}

	@Test
	public void demoModeOffersTheDemoVehicles() {
		app.tap("enterDemoModeButton");
		assertTrue(app.topFragment() instanceof DemoModeFragment);
		ViewGroup garage = (ViewGroup) app.find("garageContainer");
		// One child in the garage per demo vehicle.
		assertEquals(Demonstrator_.getInstance_(app.app).getDemoUser().getUserVehicles().getVehicles().size(), garage.getChildCount());
	}
}
