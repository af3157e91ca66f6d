package de.tellero.carnet.app.account.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.SwitchCompat;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBiometricPrompt;

/**
 * The keys-and-permissions screen of the menu: the owner's users and invitations (taken back, confirmed with the security
 * PIN), and the invited user's answer.
 */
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

	/** The user's own call to the stand-in, as another phone of the user would make it. */
	private void callElsewhere(BackendState.User user, String path, String json) throws Exception {
		callElsewhere(user, "PUT", path, json);
	}

	private void callElsewhere(BackendState.User user, String method, String path, String json) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(app.stub.baseUrl() + path).openConnection();
		connection.setRequestMethod(method);
		connection.setDoOutput(true);
		connection.setRequestProperty("Authorization", "Bearer " + state.issueToken(user, "idp-access", 300).value);
		connection.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(204, connection.getResponseCode());
		connection.disconnect();
	}

	/** The owner invites by e-mail to the car. */
	private void inviteElsewhere(String vin, String email, String text) throws Exception {
		callElsewhere(state.findUser("demo@example.com"), "/iaa/sum/v1/vin/" + vin + "/invitation", "{\"email\":\"" + email + "\",\"text\":\"" + text + "\"}");
	}

	/** The invited user accepts the owner's invitation on their own phone. */
	private void acceptElsewhere(BackendState.User user) throws Exception {
		HttpURLConnection list = (HttpURLConnection) new URL(app.stub.baseUrl() + "/iaa/sum/v1/sso/" + user.profileId + "/invitations").openConnection();
		list.setRequestProperty("Authorization", "Bearer " + state.issueToken(user, "idp-access", 300).value);
		Matcher received = Pattern.compile("\"receivedInvitations\":\\[\\{\"id\":\"([^\"]+)\"")
				.matcher(new String(list.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		assertTrue(received.find());
		callElsewhere(user, "POST", "/iaa/sum/v1/vin/" + VIN + "/invitation/" + received.group(1) + "/accept", "{}");
	}

	@Test
	public void ownerConfirmsAnAcceptedInvitationWithThePinAndTheFingerprint() throws Exception {
		inviteElsewhere(VIN, "second@example.com", "Family");
		acceptElsewhere(state.findUser("second@example.com"));
		app.login("demo@example.com", "demo123", VIN);
		app.tap(app.inRowOf("DKY Menuitem", "menuBadgeItemClickContainer"));
		app.tap(AccountApp.find(app.inRowOf("To second@example.com", "llInvitationAction"), "btnContainer"));
		// the phone takes fingerprints: asked after the PIN, the owner wants the finger to unlock it
		app.type("securityPinInput", "1234");
		app.tap(app.waitFor("Use fingerprint"));
		AccountApp.await(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
		ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
		AccountApp.await(() -> {
			app.settle();
			return state.findUser("second@example.com").vehicle(VIN) != null;
		});
		// the PIN is kept, encrypted with the key that the finger unlocked
		assertFalse(TextUtils.isEmpty(app.accountManager().getCurrentUser().getEncryptedSpin()));
	}

	@Test
	public void ownerSeesTheSentInvitationWithoutTheEmptyState() throws Exception {
		inviteElsewhere(VIN, "second@example.com", "Family");
		app.login("demo@example.com", "demo123", VIN);
		app.tap(app.inRowOf("DKY Menuitem", "menuBadgeItemClickContainer"));
		awaitShown(() -> app.find("To second@example.com") != null);
		PermissionMainFragment host = (PermissionMainFragment) ((MainActivity_) app.current()).getSupportFragmentManager()
				.findFragmentByTag(PermissionMainFragment.TAG);
		PermissionTabFragment tabs = (PermissionTabFragment) host.getChildFragmentManager().findFragmentByTag(PermissionTabFragment.TAG);
		BasicViewPagerAdapter pages = (BasicViewPagerAdapter) tabs.viewPager.getAdapter();
		InvitationListFragment invitations = (InvitationListFragment) pages.getItem(pages.getCount() - 1);
		// the list of invitations shows, and the empty state no longer
		assertEquals(View.VISIBLE, invitations.llOverview.getVisibility());
		assertEquals(View.GONE, invitations.emptyOrInvalidStateView.getVisibility());
	}

	@Test
	public void ownerReactivatesAUserInvitesByEmailAndRevokesAUser() throws Exception {
		state.enroll(state.findUser("second@example.com"), state.findVehicle(VIN), BackendState.SECONDARY_USER);
		// the owner has reset the security PIN (the car's secondary users are disabled until confirmed again) and invited earlier
		BackendState.User owner = state.findUser("demo@example.com");
		callElsewhere(owner, "/spin/v1/users/" + owner.profileId + "/spin/reset", "{\"spin\":\"1234\"}");
		inviteElsewhere(VIN, "fourth@example.com", "Earlier");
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
		// the owner takes the invitation back
		app.tap(app.inRowOf("To third@example.com", "btnMoreOptions"));
		app.tap(app.waitFor("Option Revoke"));
		app.tap(app.waitFor("Invitation Popup Revoke"));
		awaitShown(() -> app.find("To third@example.com") == null && app.find("To fourth@example.com") != null);
		// and the earlier one, the last of the list
		app.tap(app.inRowOf("To fourth@example.com", "btnMoreOptions"));
		app.tap(app.waitFor("Option Revoke"));
		app.tap(app.waitFor("Invitation Popup Revoke"));
		awaitShown(() -> app.find("To fourth@example.com") == null);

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

	@Test
	public void ownerGivesTheSpeechConsentOfTheCarWithOnlineSpeech() throws Exception {
		app.login("demo@example.com", "demo123", "WVWZZZ5FZLW000002");
		app.tap(app.inRowOf("DKY Menuitem", "menuBadgeItemClickContainer"));
		// the consent is still to be given: the row's badge counts it
		View badge = app.inRowOf("Permissions Speech Consent", "tvBadge");
		awaitShown(() -> badge.getVisibility() == View.VISIBLE);
		app.tap(app.inRowOf("Permissions Speech Consent", "switchToggle"));
		app.tap(app.waitFor("btnAccept"));
		SwitchCompat consent = (SwitchCompat) app.inRowOf("Permissions Speech Consent", "switchToggle");
		awaitShown(() -> consent.isChecked() && badge.getVisibility() == View.GONE);

		// back on the list from another screen, the consent opens only from its row
		invite("second@example.com");
		app.waitFor("tvEmailAddress");
		app.tap("Done");
		awaitShown(() -> app.find("Permissions Speech Consent") != null);
		assertNull(app.find("btnAccept"));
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
	public void invitedUserRejectsOneReceivedInvitationAndAcceptsTheOther() throws Exception {
		state.addVehicle(state.findUser("second@example.com"), "WVWZZZ5FZLW000005");
		inviteElsewhere("WVWZZZ5FZLW000002", "second@example.com", "Electric car");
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
		app.tap(app.inRowOf("Electric car", "btnMoreOptions"));
		app.tap(app.waitFor("Option Reject"));
		app.tap(app.waitFor("Invitation Popup Reject"));
		awaitShown(() -> app.find("State Rejected SU") != null);

		View accept = app.inRowOf("Stand-in - Demo", "llInvitationAction");
		app.tap(AccountApp.find(accept, "btnContainer"));
		View terms = app.waitFor("acceptInvitationCheckBox");
		// accepting waits for the terms and the privacy consent to be ticked
		assertFalse(app.find("btnAcceptInvitation").isEnabled());
		app.tap(terms);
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
