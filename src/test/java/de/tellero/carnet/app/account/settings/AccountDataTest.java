/*
 * Drives the account data screen end to end through AccountApp, with the backend's user record
 * open to the test for reading and writing. setUp logs the demo user in with a car and opens the
 * screen, so each test starts on the profile header; tearDown stops the app. The tests check the
 * nickname dialog and the reload after a restart, the targets of the screen's rows, and data
 * deletion followed by removal of the account from the phone. Server-side effects are checked by
 * polling fields of the backend record fetched in setUp.
 */
package de.tellero.carnet.app.account.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import backendstub.BackendState;

import de.tellero.carnet.app.account.AccountApp;
import de.tellero.carnet.app.account.deletedata.DeleteDataSuccessFragment;
import de.tellero.carnet.app.main.MainActivity_;
import de.tellero.carnet.app.security.spin.SecurityPinFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account's data screen (Account tab, account details): the header with the nickname edit and the rows below it. */
@RunWith(RobolectricTestRunner.class)
public class AccountDataTest {

	private AccountApp app;
	private BackendState.User user;

	@Before
	public void setUp() throws Exception {
		app = new AccountApp();
		// The record is looked up before login so that tests can compare the screen with it and
		// change it behind the app's back.
		user = app.stub.state().findUser("demo@example.com");
		app.login("demo@example.com", "demo123", "WVWZZZ5FZLW000001");
		openAccountData();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/**
	 * Opens the Account tab, taps the click container inside the account details row and waits for
	 * the profile view. It is called again after a restart because the new activity starts on the
	 * main screen.
	 */
	private void openAccountData() {
		app.tap("navigation_account");
		app.tap(AccountApp.find(app.waitFor("accountDetails"), "menuBadgeItemClickContainer"));
		app.waitFor("userProfileView");
	}

	/**
	 * Reads the nickname as the profile header shows it, not as stored, so it reflects what the
	 * screen last loaded.
	 */
	private String nickname() {
		return ((TextView) AccountApp.find(app.find("userProfileView"), "tvUserNickname")).getText().toString();
	}

	@Test
	public void emptyNicknameIsRefusedAndASavedOneIsReloadedAtTheNextStart() throws Exception {
		assertEquals("Demo", nickname());
		app.tap(AccountApp.find(app.find("userProfileView"), "ivEditUserNicknameIcon"));
		app.type("textInput", "");
		// An empty input disables OK. Tapping it anyway must leave the dialog shown and the
		// backend nickname unchanged.
		assertFalse(app.find("btnDialogOk").isEnabled());
		app.tap("btnDialogOk");
		assertTrue(app.find("btnDialogOk").isShown());
		assertEquals("Demo", user.nickname);

		app.type("textInput", "Max");
		app.tap("btnDialogOk");
		// The save is asynchronous: await polls until the backend record holds the new name, and
		// settle then lets the screen redraw before it is read.
		AccountApp.await(() -> "Max".equals(user.nickname));
		app.settle();
		assertEquals("Max", nickname());

		// changed meanwhile on another phone: the next start reloads the profile
		user.nickname = "Maxi";
		// The backend record was changed directly, so seeing "Maxi" after the restart shows that
		// the profile is fetched again rather than kept from before.
		app.restart();
		app.waitFor(MainActivity_.class);
		openAccountData();
		assertEquals("Maxi", nickname());
	}

	@Test
	public void rowsOpenTheAccountPageAndTheSecurityPin() {
		app.find("itemEditData").performClick();
		// The edit row does not navigate inside the app. It starts an ACTION_VIEW intent, which is
		// taken here from Robolectric's record of started activities.
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// The page must be on the backend's base URL with path /account and carry the user's email
		// as a query parameter.
		assertTrue(page.getDataString(), page.getDataString().startsWith(app.stub.baseUrl()));
		assertEquals("/account", page.getData().getPath());
		assertEquals("demo@example.com", page.getData().getQueryParameter("email"));

		app.tap("itemSecurityPin");
		// The security PIN row must add a SecurityPinFragment under the DEFAULT_MODE tag.
		assertTrue(((FragmentActivity) app.current()).getSupportFragmentManager()
				.findFragmentByTag(SecurityPinFragment.DEFAULT_MODE) instanceof SecurityPinFragment);
	}

	@Test
	public void deletingTheDataRemovesTheVehiclesAndShowsTheSuccessScreen() {
		app.tap("itemDeleteData");
		// Settling on every poll runs queued main-thread work, so the success fragment can be
		// added and resumed between checks.
		AccountApp.await(() -> {
			app.settle();
			return ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments().stream()
					.anyMatch(f -> f instanceof DeleteDataSuccessFragment && f.isResumed());
		});
		// Deletion must have emptied the user's vehicles on the backend.
		assertTrue(user.vehicles().isEmpty());

		// leaving the success screen removes the account from the phone
		app.tap("toolbarBackArrow");
		AccountApp.await(() -> {
			app.settle();
			// Leaving the screen logs the user out, and the stored users must then be empty too,
			// so the account is removed and not merely logged out.
			return !app.accountManager().isUserLoggedIn();
		});
		assertTrue(app.accountManager().getPersistentUsers().isEmpty());
	}
}
