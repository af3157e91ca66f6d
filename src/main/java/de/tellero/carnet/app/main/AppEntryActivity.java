/*
 * Entry screen that stacks login-side fragments in one container and drives them from EventBus
 * events that show, pop or clear fragments. onResume checks or refreshes the session after a
 * pause, then either opens the login container for an unconsumed deep link or runs the legal texts
 * update once. Back presses go through a disable flag, the bottom sheet and the top fragment's own
 * handler before the stack is popped. A vehicle switch event leads to handleLoginSuccess, which
 * starts MainActivity in a new task and finishes this activity.
 */
package de.tellero.carnet.app.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cupra.connectedcar.mod2connectapp.R;

import cz.quatano.autofill.setup.AutofillResult;

import de.tellero.carnet.app.account.autofill.AutofillEvent;
import de.tellero.carnet.app.account.autofill.UserAutofillModel;
import de.tellero.carnet.app.account.autofill.Utils;
import de.tellero.carnet.app.account.login.DemoModeFragment;
import de.tellero.carnet.app.account.login.DemoModeFragment_;
import de.tellero.carnet.app.account.login.LoginContainerFragment;
import de.tellero.carnet.app.account.login.LoginContainerFragment_;
import de.tellero.carnet.app.account.login.event.BackButtonDisableEvent;
import de.tellero.carnet.app.account.login.event.LoginProcess;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.BaseActivity;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.cookies.CookiesManager;
import de.tellero.carnet.app.deeplink.DeepLinkManager;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.legal.LegalTextsManager;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.rating.AppStoreRatingManager;
import de.tellero.carnet.app.menu.BottomSheetMenu;
import de.tellero.carnet.app.menu.model.BottomSheetMenuEntryDefinition;
import de.tellero.carnet.app.pref.MainSettingsFragment;
import de.tellero.carnet.app.pref.MainSettingsFragment_;
import de.tellero.carnet.app.root.RootInfoEvents;
import de.tellero.carnet.app.root.RootManager;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.tutorial.TutorialFragment;
import de.tellero.carnet.app.tutorial.TutorialFragment_;
import de.tellero.carnet.app.tutorial.TutorialManager;
import de.tellero.carnet.app.tutorial.events.TutorialEvents;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.L;

import de.tellero.carnet.app.session.event.AppRestartEvent;

import de.tellero.carnet.app.root.LoginStateCode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppEntryActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener
{
	TutorialManager tutorialManager;

	LegalTextsManager legalTextsManager;

	CookiesManager cookiesManager;

	Demonstrator demonstrator;

	AppStoreRatingManager appStoreRatingManager;

	AccountManager accountManager;

	FrameLayout fragmentContainer;

	RootManager rootManager;

	OptionMenuManager optionMenuManager;

	DeepLinkManager deepLinkManager;

	/**
	 * Set in onPause and cleared at the end of onResume, so the session check runs only on resumes
	 * after a pause, not on the first start.
	 */
	private boolean wasInBackground = false;
	private boolean isBackButtonDisabled = false;
	/**
	 * Set on the first resume that has no deep link to handle, so the legal texts update runs at
	 * most once per activity instance.
	 */
	private boolean isUpdateLegalTextsDone = false;
	private Toast closeAppToast;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The saved state is not passed on, so the superclass chain handles every creation as a
		// fresh start.
		super.onCreate(null);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Paired with the removal in onPause so toolbar updates on stack changes happen only while
		// resumed.
		getSupportFragmentManager().addOnBackStackChangedListener(this) ;

		if (wasInBackground)
		{
			// An expired session forces the login state; a valid one is refreshed.
			if (!rootManager.isSessionValid())
			{
				rootManager.setLoginState(LoginStateCode.LOGIN_REQUIRED);
			}
			else
			{
				rootManager.refreshSession();
			}
		}

		// Because deeplinkConsumed is set right after, the same link does not rebuild the stack on
		// later resumes. On this resume the legal texts update is skipped and waits for the next
		// one.
		if ((!deepLinkManager.deeplinkConsumed) && deepLinkManager.hasDeeplinkToHandle()){
			//we start the app with a deeplink
			clearBackStack();
			addFragmentToMainContainer(LoginContainerFragment_.builder().build(), LoginContainerFragment.TAG);
			//consume the deeplink only once - do not handle it again
			deepLinkManager.deeplinkConsumed = true;
		} else if (!isUpdateLegalTextsDone)
		{
			isUpdateLegalTextsDone = true;
			legalTextsManager.updateLegalTexts();
		}

		wasInBackground = false;
	}

	@Override
	public void onPause()
	{
		getSupportFragmentManager().removeOnBackStackChangedListener(this);
		closeKeyboard();
		rootManager.onAppPaused();
		wasInBackground = true;
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Posted sticky so a subscriber that registers after this callback still receives the
		// autofill data.
		if (resultCode == Activity.RESULT_OK && requestCode == Utils.REQUEST_AUTOFILL)
		{
			final UserAutofillModel autofillModel = (UserAutofillModel) AutofillResult.extract(data);
			EventBus.getDefault().postSticky(new AutofillEvent(autofillModel));
		}

	}

	@Override
	public void onBackPressed()
	{
		if (isBackButtonDisabled)
		{
			L.w("BACK BUTTON disabled");
			return;
		}

		// When hideBottomSheet reports it closed a sheet, the press ends there.
		if (bottomSheetContainer.hideBottomSheet())
		{
			return;
		}

		FragmentManager fragmentManager = getSupportFragmentManager();

		int backStackEntryCount = fragmentManager.getBackStackEntryCount();
		// With more than one entry the top fragment may consume the press; otherwise the default
		// handling pops the stack. With exactly one entry nothing is popped, and with none the
		// press is ignored.
		if (backStackEntryCount > 1)
		{
			Fragment fragment = getCurrentVisibleFragmentFromBackStack();
			if (fragment != null && fragment instanceof BaseFragment &&
					((BaseFragment) fragment).handleBackPress()) {
				return;
			}
			super.onBackPressed();
		}
		else if (backStackEntryCount == 1)
		{
			if (closeAppToast != null)
			{
				closeAppToast.cancel();
				finish();
			}
			else
			{
				closeAppToast = Toast.makeText(this, R.string.Overall_Hint_AppClose_And, Toast.LENGTH_SHORT);
				closeAppToast.show();
			}
			resetCloseAppToast();
		}
	}

	@Override
	public void onBackStackChanged()
	{
		// Lets the new top fragment set up the toolbar after every push or pop.
		updateToolbar();
		AndroidUtils.closeKeyboard(this, fragmentContainer);
	}

	@Override
	public final void updateToolbar()
	{
		Fragment fragment = getCurrentVisibleFragmentFromBackStack();
		if (fragment != null && fragment instanceof BaseFragment) {
			((BaseFragment) fragment).updateToolbar();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(Main.ShowFragmentEvent fragmentEvent)
	{
		showFragment(fragmentEvent);
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEvent(Main.ShowFragmentStickyEvent fragmentStickyEvent)
	{
		// Removed first so the sticky event is not delivered again when a subscriber registers
		// later.
		EventBus.getDefault().removeStickyEvent(fragmentStickyEvent);
		showFragment(fragmentStickyEvent);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(Main.ClearBackstackEvent clearBackstackEvent)
	{
		clearBackStack();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(Main.BackPressEvent backPressEvent)
	{
		onBackPressed();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ToolbarEvent.BackArrowClickEvent backArrowClickEvent)
	{
		onBackPressed();
	}

	/**
	 * No thread mode is given, so this runs on the posting thread.
	 */
	@Subscribe
	public void onEvent(BackButtonDisableEvent backButtonDisableEvent)
	{
		isBackButtonDisabled = backButtonDisableEvent.disable;
	}

	/**
	 * Sticky, so a switch posted before this activity registered still continues to the main
	 * screen; the back button is re-enabled first.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEvent(LoginProcess.VehicleSwitchedEvent vehicleSwitchedEvent){
		isBackButtonDisabled = false;
		handleLoginSuccess();
	}

	@Subscribe
	public void onEvent(TutorialEvents.ShowTutorialEvent showTutorialEvent)
	{
		// Avoids stacking a second tutorial when one is already on top.
		if (!((getCurrentVisibleFragmentFromBackStack() instanceof TutorialFragment)))
		{
			addFragmentToMainContainer(TutorialFragment_.builder().build(), TutorialFragment.TAG);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEvent(AppRestartEvent appRestartEvent)
	{
		// Consumed once, then the stack is cut back to the entry fragment.
		EventBus.getDefault().removeStickyEvent(appRestartEvent);
		clearBackStack();
	}

	@Subscribe
	public void onEvent(ToolbarEvent.EnterDemoModeButtonClickEvent enterDemoModeEvent)
	{
		addFragmentToMainContainer(DemoModeFragment_.builder().build(), DemoModeFragment.TAG);
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEvent(RootInfoEvents.NotRootedEvent notRootedEvent)
	{
		// The event is only removed from the sticky cache here; nothing else reacts to it.
		EventBus.getDefault().removeStickyEvent(notRootedEvent);
	}

	@Subscribe
	public void onEvent(ToolbarEvent.OptionMenuButtonClickEvent optionMenuButtonClickEvent)
	{
		BottomSheetMenu.Builder builder = new BottomSheetMenu.Builder();
		builder.title = getString(R.string.Overall_Title_Car_Net_Short);
		builder.addMenuItem(getString(R.string.Tutorial_Menuitem), R.drawable.icn_help_c01,
				new ShowTutorialRunnable(optionMenuManager));
		builder.addMenuItem(getString(R.string.Copyright_Menuitem), R.drawable.icn_paragraph_c01,
				new ShowImprintRunnable(optionMenuManager));
		builder.addMenuItem(getString(R.string.AGB_Menuitem), R.drawable.icn_paragraph_c01,
				new ShowTermsAndConditionsRunnable(optionMenuManager));
		builder.addMenuItem(getString(R.string.Privacy_Menuitem), R.drawable.icn_paragraph_c01,
				new ShowPrivacyPolicyRunnable(optionMenuManager));
		builder.addMenuItem(getString(R.string.SEATconnect_Tracking_CookiesPolicy_Title), R.drawable.icn_paragraph_c01,
				new ShowCookiesPolicyRunnable(optionMenuManager));

		// last regular entry is added without an indented divider
		String licensesTitle = getString(R.string.Licenses_Menuitem);
		// The licenses entry is added directly rather than through addMenuItem so its divider can
		// be made non-indented. It is left out with an error once six entries exist.
		ShowLicenseInfoRunnable licensesListener = new ShowLicenseInfoRunnable(optionMenuManager);
		if (builder.menuEntries.size() < 6)
		{
			BottomSheetMenuEntryDefinition definition = new BottomSheetMenuEntryDefinition(R.drawable.icn_copyright_c01,
					licensesTitle, licensesListener);
			definition.indentedDivider = false;
			builder.menuEntries.add(definition);
		}
		else
		{
			L.e("Only 6 items are supported by BottomSheetMenu");
		}

		String versionText = getString(R.string.Overall_Label_Version) + " " + OptionMenuManager.getVersion(this);
		VersionEntryRunnable versionListener = new VersionEntryRunnable(optionMenuManager);
		// The version line is appended without the size check, so it shows even when licenses was
		// left out.
		builder.menuEntries.add(new BottomSheetMenuEntryDefinition(versionText, -1, R.style.type_05_grey400_text_appversion, versionListener));
		builder.show();
	}

	void handleLoginSuccess()
	{
		// Only continue if a user is logged in or demo mode is active
		if (!accountManager.isUserLoggedIn() && !demonstrator.isInDemoMode())
		{
			L.w("Could not handle login-success. No user logged in / Not in demo mode");
			return;
		}

		// inform app store rating manager that the user is now logged in
		appStoreRatingManager.notifyUserLoggedIn();

		// Clear all in app notifications
		inAppNotificationManager.clearAllNotificationsAndRemoveViews(notificationContainer);

		// Start main app activity
		L.d("Start main activity");
		// NEW_TASK with CLEAR_TASK clears the task before MainActivity starts, and the extras of
		// this activity's intent are passed along; finish() then ends this instance.
		MainActivity_.intent(this)
				.flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
				.extras(getIntent())
				.start()
				.withAnimation(R.anim.in_from_right, R.anim.out_to_left);
		finish();
	}

	void resetCloseAppToast()
	{
		closeAppToast = null;
	}

	/**
	 * When requested, the stack is cut back first so the new fragment is pushed onto the shortened
	 * stack.
	 */
	private void showFragment(final Main.ShowFragmentEvent fragmentEvent)
	{
		if (fragmentEvent.isClearBackstack())
		{
			clearBackStack();
		}

		addFragmentToMainContainer(fragmentEvent.getFragment(), fragmentEvent.getTag());
	}

	/**
	 * Pops every entry above the one named AppEntryFragment.TAG, keeping that entry because flag 0
	 * is not inclusive. With one entry or fewer nothing is popped, and an unknown name pops
	 * nothing.
	 */
	private void clearBackStack()
	{
		final FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 1)
		{
			fm.popBackStackImmediate(AppEntryFragment.TAG, 0);
		}
	}

	/**
	 * Uses add rather than replace, so earlier fragments stay in the container beneath. The back
	 * stack entry takes the same tag, which getCurrentVisibleFragmentFromBackStack relies on.
	 */
	public final void addFragmentToMainContainer(Fragment fragment, String tag)
	{
		getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right)
				.add(R.id.fragmentContainer, fragment, tag)
				.addToBackStack(tag)
				.commit();
	}

	/**
	 * Looks up the fragment whose tag equals the name of the top back stack entry; with three
	 * entries it reads entry 2, and with none it returns null.
	 */
	final Fragment getCurrentVisibleFragmentFromBackStack()
	{
		FragmentManager fragmentManager = getSupportFragmentManager();
		int visibleFragmentIndex = fragmentManager.getBackStackEntryCount() - 1;

		if (visibleFragmentIndex >= 0) {
			return fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(visibleFragmentIndex).getName());
		}
		else {
			return null;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final Main.PopFragmentEvent popFragmentEvent)
	{
		// Pops only above the last entry, so the root fragment is never removed this way; the pop
		// runs asynchronously.
		final FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 1)
		{
			fm.popBackStack();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final Main.PopToFragmentEvent popToFragmentEvent)
	{
		final String tag = popToFragmentEvent.tag;
		final FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 1)
		{
			// Pops back to the entry named by tag, keeping it, with the same single-entry guard as
			// above.
			fm.popBackStack(tag, 0);
		}
	}

	@Subscribe
	public void onEvent(ToolbarEvent.DebugOptionMenuButtonClickEvent optionMenuButtonClickEvent)
	{
		MainSettingsFragment fragment = MainSettingsFragment_.builder().build();
		EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, MainSettingsFragment.TAG));
	}



}
