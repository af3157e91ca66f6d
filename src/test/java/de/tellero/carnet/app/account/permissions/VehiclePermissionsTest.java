package de.tellero.carnet.app.account.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import backendstub.BackendState;

import de.tellero.carnet.app.account.AccountApp;
import de.tellero.carnet.app.base.adapter.BasicViewPagerAdapter;
import de.tellero.carnet.app.base.ui.Textfield;
import de.tellero.carnet.app.evreza.EvreZaMainFragment;
import de.tellero.carnet.app.main.MainActivity_;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The keys-and-permissions screen of the menu: the owner's users and invitations, and the invited user's answer. */
@RunWith(RobolectricTestRunner.class)
public class VehiclePermissionsTest {

	private static final String VIN = "WVWZZZ5FZLW000001";

	private AccountApp app;
	private BackendState state;

	@Before
	public void setUp() throws Exception {
		app = new AccountApp();
		state = app.stub.state();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/** A round button without text takes taps on its plus icon. */
	private void tapRound(String id) {
		View button = app.waitFor(id);
		View icon = AccountApp.find(button, "ivStickyAddButtonRight");
		app.tap(icon != null ? icon : AccountApp.find(button, "btnContainer"));
	}

	private void invite(String email) {
		// with no users yet the empty state offers the invitation
		tapRound(app.find("btnInviteSecondaryUserEmptyState") != null ? "btnInviteSecondaryUserEmptyState" : "btnInviteSecondaryUser");
		Textfield field = (Textfield) app.waitFor("emailInputEditText");
		field.setTextInput(email);
		app.settle();
		field.textInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
		app.settle();
	}

	/** The owner resets the security PIN elsewhere: the car's secondary users stay disabled until confirmed again. */
	private void resetSecurityPin(BackendState.User owner) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(app.stub.baseUrl() + "/spin/v1/users/" + owner.profileId + "/spin/reset").openConnection();
		connection.setRequestMethod("PUT");
		connection.setDoOutput(true);
		connection.setRequestProperty("Authorization", "Bearer " + state.issueToken(owner, "idp-access", 300).value);
		connection.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = connection.getOutputStream()) {
			out.write("{\"spin\":\"1234\"}".getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(204, connection.getResponseCode());
		connection.disconnect();
	}

	@Test
	public void ownerReactivatesAUserInvitesByEmailAndRevokesAUser() throws Exception {
		state.enroll(state.findUser("second@example.com"), state.findVehicle(VIN), BackendState.SECONDARY_USER);
		resetSecurityPin(state.findUser("demo@example.com"));
		app.login("demo@example.com", "demo123", VIN);
		app.tap(app.inRowOf("DKY Menuitem", "menuBadgeItemClickContainer"));

		// the disabled secondary user is confirmed again
		awaitShown(() -> app.screen().contains("Status SUDisabled"));
		app.tap(app.inRowOf("Second", "btnMoreOptions"));
		app.tap(app.waitFor("Option Reactivate Services"));
		awaitShown(() -> app.find("Second") != null && !app.screen().contains("Status SUDisabled"));

		invite("third@example.com");
		app.waitFor("third@example.com");
		app.tap("Done");
		AccountApp.await(() -> {
			app.settle();
			return app.find("sentInvitationList") != null && AccountApp.find(app.find("sentInvitationList"), "To third@example.com") != null;
		});

		// the secondary user loses the car
		app.tap(app.inRowOf("Second", "btnMoreOptions"));
		app.tap(app.waitFor("Option Delete"));
		app.tap(app.waitFor("Okay"));
		AccountApp.await(() -> {
			app.settle();
			return state.findUser("second@example.com").vehicle(VIN) == null;
		});
		AccountApp.await(() -> {
			app.settle();
			return app.find("Second") == null;
		});
	}

	/** Waits for the condition with the app running; the screen tells what was shown when it is not met. */
	private void awaitShown(java.util.function.BooleanSupplier condition) {
		try {
			AccountApp.await(() -> {
				app.settle();
				return condition.getAsBoolean();
			});
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + "\n" + app.screen());
		}
	}

	/** Back presses until the main screen's tabs show. */
	private void backToMain() {
		for (int i = 0; i < 5 && app.find("navigation_account") == null; i++) {
			app.current().onBackPressed();
			app.settle();
		}
	}

	@Test
	public void invitedUserAcceptsTheReceivedInvitation() throws Exception {
		state.addVehicle(state.findUser("second@example.com"), "WVWZZZ5FZLW000005");
		app.login("demo@example.com", "demo123", VIN);
		app.tap(app.inRowOf("DKY Menuitem", "menuBadgeItemClickContainer"));
		invite("second@example.com");
		app.waitFor("tvEmailAddress");
		app.tap("Done");
		backToMain();

		app.tap("navigation_account");
		app.tap("btnAddSwitchAccount");
		app.webLogin("second@example.com", "second123");
		app.tap("WVWZZZ5FZLW000005");
		app.waitFor(MainActivity_.class);
		app.tap(app.inRowOf("DKY Menuitem", "menuBadgeItemClickContainer"));
		app.waitFor("State Invited SU");
		tapRound("llInvitationAction");
		app.tap(app.waitFor("acceptInvitationCheckBox"));
		app.tap("termsOfUse");
		app.tap("btnAcceptInvitation");
		// the owner's invitation is accepted: the app says so and lists it as accepted
		awaitShown(() -> app.find("Popup Title Accept") != null && app.find("State Accepted SU") != null);
	}

	@Test
	public void digitalKeyTabComesFirstAndTheTabsSelectTheirLists() throws Exception {
		// the car has the digital key: its tab comes before the user list and the invitations
		app.login("demo@example.com", "demo123", "WVWZZZ5FZLW000002");
		app.tap(app.inRowOf("DKY Menuitem", "menuBadgeItemClickContainer"));
		PermissionMainFragment host = (PermissionMainFragment) ((MainActivity_) app.current()).getSupportFragmentManager()
				.findFragmentByTag(PermissionMainFragment.TAG);
		AccountApp.await(() -> {
			app.settle();
			return host.getChildFragmentManager().findFragmentByTag(PermissionTabFragment.TAG) != null;
		});
		PermissionTabFragment tabs = (PermissionTabFragment) host.getChildFragmentManager().findFragmentByTag(PermissionTabFragment.TAG);
		BasicViewPagerAdapter pages = (BasicViewPagerAdapter) tabs.viewPager.getAdapter();
		assertEquals(3, tabs.tabContainer.getTabCount());
		assertTrue(pages.getItem(0) instanceof EvreZaMainFragment);
		assertTrue(pages.getItem(1) instanceof PermissionUserListFragment);

		EventBus.getDefault().postSticky(new PermissionTabFragment.SelectTabEvent(PermissionTabFragment.PermissionsTabType.PERMISSION_INVITATIONS_TAB_INDEX));
		app.settle();
		assertEquals(2, tabs.viewPager.getCurrentItem());
		EventBus.getDefault().postSticky(new PermissionTabFragment.SelectTabEvent(PermissionTabFragment.PermissionsTabType.DIGITAL_KEY_TAB_INDEX));
		app.settle();
		assertEquals(0, tabs.viewPager.getCurrentItem());
	}
}
