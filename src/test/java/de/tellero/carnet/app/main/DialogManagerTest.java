/*
 * Calls the DialogManager singleton directly, registering and unregistering dialogs and sending
 * screen-off broadcasts between the checks, to show when the budget of two dialogs resets.
 */
package de.tellero.carnet.app.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import de.tellero.carnet.app.CoreApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dialog budget of the main screen: two dialogs per start of the app, counted again after the app was in the background. */
@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {

	private CoreApp app;

	@After
	public void tearDown() {
		app.stop();
	}

	/**
	 * The test moves the app to the background with a screen-off broadcast; settle lets the
	 * receiver run before anything is checked.
	 */
	private void screenOff() {
		app.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		app.settle();
	}

	@Test
	public void twoDialogsPerStartAndTheCountStartsAgainAfterTheBackgroundOnceNoneIsOpen() throws Exception {
		app = new CoreApp();
		DialogManager dialogs = DialogManager_.getInstance_(app.app);
		assertTrue(dialogs.canShowAnyMoreDialogs());
		dialogs.registerDialog();
		assertTrue(dialogs.canShowAnyMoreDialogs());
		dialogs.registerDialog();
		assertFalse("two dialogs are the most", dialogs.canShowAnyMoreDialogs());
		dialogs.unregisterDialog();
		assertFalse("closing one does not free the budget of this start", dialogs.canShowAnyMoreDialogs());

		// One dialog is still registered, so the screen-off does not reset the budget.
		screenOff();
		assertFalse("not while a dialog is open", dialogs.canShowAnyMoreDialogs());
		// Three closes follow two opens; after one new open, hasActiveDialog is true, so the count
		// stopped at zero rather than going negative.
		dialogs.unregisterDialog();
		dialogs.unregisterDialog();
		assertFalse(dialogs.hasActiveDialog());
		screenOff();
		assertTrue(dialogs.canShowAnyMoreDialogs());
		dialogs.registerDialog();
		assertTrue("an extra close does not count below none", dialogs.hasActiveDialog());
	}
}
