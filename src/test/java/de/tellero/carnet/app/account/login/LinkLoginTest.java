/*
 * A sign-in inside the app yields its redirect link. open then leaves the app and starts the
 * deep-link activity with a VIEW intent for that link. With the app's own state the link leads to
 * the vehicle picker and the main screen. With an unknown state it leads to the entry screen with
 * no user.
 */
package de.tellero.carnet.app.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import de.tellero.carnet.app.account.AccountApp;
import de.tellero.carnet.app.deeplink.ExternalDeepLinkActivity_;
import de.tellero.carnet.app.main.AppEntryActivity_;
import de.tellero.carnet.app.main.MainActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A login link (the sign-in's redirect, opened from an e-mail) logs the user in when the app is opened with it. */
@RunWith(RobolectricTestRunner.class)
public class LinkLoginTest {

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
	public void openingTheLoginLinkLogsTheUserIn() throws Exception {
		app.launch();
		app.tap("loginButton");
		String link = app.signIn("demo@example.com", "demo123");

		open(link);
		app.tap(app.waitFor("WVWZZZ5FZLW000001"));

		app.waitFor(MainActivity_.class);
		assertEquals("demo@example.com", app.accountManager().getCurrentUser().getEmail());
		assertTrue(app.accountManager().getCurrentUser().isVehicleActive("WVWZZZ5FZLW000001"));
	}

	@Test
	public void linkOfALoginNotStartedInTheAppOpensTheEntryScreen() throws Exception {
		app.launch();
		app.tap("loginButton");
		String link = app.signIn("demo@example.com", "demo123");

		// An unknown state matches no login the app started, so the link is not accepted as a
		// login.
		open(link.replaceAll("state=[^&]+", "state=unknown"));

		app.waitFor(AppEntryActivity_.class);
		assertNull(app.accountManager().getCurrentUser());
	}

	/** The user leaves the app and later opens the link from the e-mail. */
	private void open(String link) throws Exception {
		// The app is left first, so the link arrives as a fresh start from outside.
		app.leave();
		// setClass targets the deep-link activity directly rather than resolving the intent
		// through filters.
		app.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app.context, ExternalDeepLinkActivity_.class));
		app.settle();
	}
}
