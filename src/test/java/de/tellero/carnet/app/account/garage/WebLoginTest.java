/*
 * Each test starts on the login web page and checks the account manager from the application
 * context. The tests cover a full sign-in with vehicle choice, a wrong password, and a redirect
 * whose nonce does not belong to the app's attempt. A last test calls the profile provider
 * directly to show that only a redirect whose state equals the nonce it issued may proceed. Errors
 * counts login error events posted on the default EventBus.
 */
package de.tellero.carnet.app.account.garage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import de.tellero.carnet.app.account.AccountApp;
import de.tellero.carnet.app.account.authorization.provider.AuthorizationRedirectOutcome;
import de.tellero.carnet.app.account.authorization.provider.AuthorizationUrlData;
import de.tellero.carnet.app.account.authorization.provider.vwprofile.VWProfileAuthorizationProvider;
import de.tellero.carnet.app.account.login.event.LoginProcess;
import de.tellero.carnet.app.account.model.StageType;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.main.MainActivity_;
import de.tellero.carnet.app.state.Stage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebLoginTest {

	private AccountApp app;
	private AccountManager accountManager;

	@Before
	public void setUp() throws Exception {
		app = new AccountApp();
		// Taken from the factory with the Robolectric application, so the assertions see the same
		// manager the app uses.
		accountManager = AccountManagerFactory.getAccountManager(RuntimeEnvironment.getApplication());
		app.launch();
		app.tap("loginButton");
	}

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void signInThenPickedVehicleOpensMainScreen() throws Exception {
		app.webLogin("demo@example.com", "demo123");
		app.tap("WVWZZZ5FZLW000002");

		app.waitFor(MainActivity_.class);
		assertTrue(accountManager.isUserLoggedIn());
		assertEquals("demo@example.com", accountManager.getCurrentUser().getEmail());
		assertTrue(accountManager.getCurrentUser().isVehicleActive("WVWZZZ5FZLW000002"));
	}

	@Test
	public void wrongPasswordKeepsTheLoginPage() throws Exception {
		// signIn yields no redirect link for a wrong password. The app stays logged out and the
		// web view keeps showing.
		assertNull(app.signIn("demo@example.com", "wrong"));
		assertFalse(accountManager.isUserLoggedIn());
		assertTrue(app.webView().isShown());
	}

	@Test
	public void redirectOfAnotherLoginAttemptIsRefused() throws Exception {
		// This is the authorization address the app loaded, and it carries the nonce the app
		// expects back.
		String page = shadowOf(app.webView()).getLastLoadedUrl();
		Errors errors = new Errors();
		EventBus.getDefault().register(errors);
		// the sign-in answers an attempt with another nonce than the one the app sent
		app.redirect(AccountApp.signIn(page.replaceAll("nonce=[^&]+", "nonce=other"), "demo@example.com", "demo123"));
		// The wait ends once at least one LoginErrorEvent has arrived.
		AccountApp.await(() -> errors.count > 0);

		assertFalse(accountManager.isUserLoggedIn());
		// A refused redirect makes the web view load a different address from the original page.
		assertNotEquals(page, shadowOf(app.webView()).getLastLoadedUrl());
		EventBus.getDefault().unregister(errors);
	}

	@Test
	public void profileRedirectWithAnotherStateIsRefused() {
		VWProfileAuthorizationProvider provider = new VWProfileAuthorizationProvider(null, null);
		// The returned data carries the nonce generated for the production stage, which the
		// redirect's state is compared with.
		AuthorizationUrlData data = provider.getAuthorizationUrlForStage(new Stage(StageType.PRODUCTION_WE_ID), null);

		// The same code is refused with state "other" and accepted only with the exact nonce.
		assertEquals(AuthorizationRedirectOutcome.Type.ERROR,
				provider.handleAuthorizationRedirectUrl("carnet://profile/login?code=c1&state=other", data).type);
		assertEquals(AuthorizationRedirectOutcome.Type.LOGIN_PROCEED,
				provider.handleAuthorizationRedirectUrl("carnet://profile/login?code=c1&state=" + data.nonce, data).type);
	}

	/**
	 * Subscribing as sticky also delivers an error posted before registration. count is volatile
	 * so the waiting thread sees increments made on the delivering thread.
	 */
	public static class Errors {
		volatile int count;

		@Subscribe(sticky = true)
		public void onEvent(LoginProcess.LoginErrorEvent event) {
			count++;
		}
	}
}
