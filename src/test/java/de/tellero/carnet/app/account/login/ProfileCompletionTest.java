/*
 * setUp gives second a vehicle, clears its first name and flags its profile incomplete, then signs
 * in. The app then shows the completion form in a web view. submit waits for that page and posts
 * the form straight to the address the web view loaded. It reads the redirect's Location without
 * following it and passes that address to the web view's client, as if the page had navigated
 * there. A valid name lets the login go on; an empty one shows the general error. A last test
 * checks two language lookups.
 */
package de.tellero.carnet.app.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import backendstub.BackendState;

import de.tellero.carnet.app.CoreApp;
import de.tellero.carnet.app.account.AccountApp;
import de.tellero.carnet.app.account.login.profile.VWProfileChoiceLists.Language;
import de.tellero.carnet.app.main.MainActivity_;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user whose profile lacks mandatory data completes it on the profile page during the login. */
@RunWith(RobolectricTestRunner.class)
public class ProfileCompletionTest {

	private AccountApp app;
	private BackendState.User user;

	@Before
	public void setUp() throws Exception {
		app = new AccountApp();
		user = app.stub.state().findUser("second@example.com");
		app.stub.state().addVehicle(user, "WVWZZZ5FZLW000005");
		// Without a first name and with the incomplete flag, the sign-in has to pass through the
		// completion form.
		user.firstName = null;
		user.profileComplete = false;
		app.launch();
		app.tap("loginButton");
		app.redirect(app.signIn("second@example.com", "second123"));
	}

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void completedProfileLetsTheLoginGoOn() throws Exception {
		submit("Max", "User");

		app.tap(app.waitFor("WVWZZZ5FZLW000005"));
		app.waitFor(MainActivity_.class);
		assertEquals("Max", user.firstName);
		assertEquals("second@example.com", app.accountManager().getCurrentUser().getEmail());
	}

	@Test
	public void profileStillIncompleteShowsTheError() throws Exception {
		// An empty first name leaves the profile incomplete, so the app shows the general
		// enrollment message and nobody is logged in.
		submit("", "User");

		app.waitFor(app.context.getString(com.cupra.connectedcar.mod2connectapp.R.string.MSG_Long_ENR_General));
		assertFalse(app.accountManager().isUserLoggedIn());
	}

	@Test
	public void profileLanguagesOfSerbiaAndReunionAreTheirOwn() {
		// The two-letter code "sr" resolves to sr_RS, and the key "fr_RE" resolves to its own
		// constant.
		assertEquals(Language.sr_RS, Language.forTwoLetterCode("sr"));
		assertEquals(Language.fr_RE, Language.forKey("fr_RE"));
	}

	/** The completion page the web view shows, its form posted, and the web view handed the address the page sends it to. */
	private void submit(String firstName, String lastName) throws Exception {
		// The form loads only after the sign-in redirect is handled, so each check settles the UI
		// and searches again.
		AccountApp.await(() -> {
			app.settle();
			return completionPage() != null;
		});
		HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(completionPage()).getLastLoadedUrl()).openConnection();
		// Redirects are not followed, so the response keeps the Location header. If they were
		// followed, the connection would fetch the target instead.
		connection.setInstanceFollowRedirects(false);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.getOutputStream().write(("firstName=" + firstName + "&lastName=" + lastName).getBytes(StandardCharsets.UTF_8));
		// Reading a header sends the request and waits for the response.
		String redirect = connection.getHeaderField("Location");
		connection.disconnect();
		WebView page = completionPage();
		// Calling the client's override hook is how the app gets to act on the address the form
		// sent it to.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect);
		app.settle();
	}

	private WebView completionPage() {
		// walk searches the current window's views for a WebView whose last address contains the
		// form path. String.valueOf turns a null address into "null", so contains cannot throw.
		return (WebView) CoreApp.walk(app.current().getWindow().getDecorView(), v -> v instanceof WebView
				&& String.valueOf(shadowOf((WebView) v).getLastLoadedUrl()).contains("/iaa/pic/v1/form/"));
	}
}
