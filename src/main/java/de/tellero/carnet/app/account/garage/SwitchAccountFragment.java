/*
 * Shows the accounts stored on the device and lets the user switch to one or start adding a new
 * one. updateUI rebuilds three areas from accountManager.getPersistentUsers(): the logged-in
 * active account in its own view, other logged-in accounts under one headline, and all remaining
 * accounts under another. The fragment is registered on the event bus from onResume to onPause, so
 * persistent-user changes and sticky login errors refresh the screen only while it is resumed.
 * SwitchAccountFragment_ fills the view and manager fields, and its onViewChanged runs the first
 * updateUI.
 */
package de.tellero.carnet.app.account.garage;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.garage.events.PersistentUserChangedEvent;
import de.tellero.carnet.app.account.garage.events.RemovedLastVisiblePersistentUserEvent;
import de.tellero.carnet.app.account.garage.ui.ConnectedAccountView;
import de.tellero.carnet.app.account.garage.ui.SingleAccountListItem;
import de.tellero.carnet.app.account.garage.ui.SingleAccountListItem_;
import de.tellero.carnet.app.account.login.BaseLoginFragment;
import de.tellero.carnet.app.account.login.LoginContainerFragment;
import de.tellero.carnet.app.account.login.event.BackButtonDisableEvent;
import de.tellero.carnet.app.account.login.event.LoginProcess;
import de.tellero.carnet.app.account.login.ui.LoginSplashScreen;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.base.ui.HeadlineViewContainer;
import de.tellero.carnet.app.base.ui.RoundAddButtonView;
import de.tellero.carnet.app.security.SpinCryptoManager;
import de.tellero.carnet.app.state.model.PersistentUser;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringFormatter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Allows the selection of another (already logged in) account or the addition of a new account
 */
public class SwitchAccountFragment extends BaseLoginFragment
{
	public static final String TAG = "SwitchAccountFragment";

	/**
	 * View references bound in SwitchAccountFragment_.onViewChanged and set back to null in its
	 * onDestroyView, so they are only usable while the view exists.
	 */
	ScrollView svAccountList;
	ConnectedAccountView connectedAccount;
	HeadlineViewContainer activeAccounts;
	HeadlineViewContainer recentAccounts;
	RoundAddButtonView btnNewAccount;
	TextView accountHeadLine;

	/**
	 * Assigned in SwitchAccountFragment_.init_ during onCreate, before the view is created.
	 */
	SpinCryptoManager cryptoManager;
	StringFormatter stringFormatter;
	AnalyticsManager analyticsManager;

	LoginSplashScreen loginSplashScreen;

	@Override public final LoginSplashScreen getLoginSplashScreen()
	{
		return loginSplashScreen;
	}

	@Override public final LoginContainerFragment getLoginGarageContainerFragment()
	{
		// Supports the fragment sitting either directly in a LoginContainerFragment or one level
		// below it; in both cases the cast expects that type.
		if( getParentFragment() instanceof LoginContainerFragment) return (LoginContainerFragment) getParentFragment();
		return (LoginContainerFragment) getParentFragment().getParentFragment();
	}

	@Override public void onResume()
	{
		super.onResume();
		// Paired with the unregister in onPause; a sticky LoginErrorEvent posted while the
		// fragment was paused is delivered as soon as it registers here.
		EventBus.getDefault().register(this);

		// Adding a new account is offered only when spin encryption can be used on this device.
		if(!cryptoManager.canUseSpinEncryption())
		{
			btnNewAccount.setVisibility(View.GONE);
		}

		// Fires on every resume, not only the first time the screen is shown.
		analyticsManager.fireSelectAccountLoginEvent();
	}

	@Override public void onPause()
	{
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	@Override public void updateToolbar()
	{
		final ToolbarEvent.ConfigureToolbarElementsEvent toolBarEvent = new ToolbarEvent.ConfigureToolbarElementsEvent()
				.showArrowBackButton()
				.showTitle(getString(R.string.Account_Topbar_SelectAccount));
		EventBus.getDefault().post(toolBarEvent);
	}

	final void updateUI()
	{
		// Resets all three areas so each call, such as one per PersistentUserChangedEvent,
		// rebuilds from scratch; the connected view reappears only if a matching account is found
		// below.
		connectedAccount.setVisibility(View.GONE);
		activeAccounts.clearAllView();
		recentAccounts.clearAllView();

		List<PersistentUser> persistentAccounts = accountManager.getPersistentUsers();

		// With no visible persistent users the lists stay empty, the loop is skipped and the event
		// is posted so another subscriber can react.
		if(!accountManager.hasVisiblePersistentUsers(true))
		{
			L.d("Removed last visible persistent account");
			EventBus.getDefault().post(new RemovedLastVisiblePersistentUserEvent());
			return;
		}

		// Passed to bind as its second argument; each flag is true only for the first item added
		// to its own section.
		boolean firstActiveAccount = true;
		boolean firstRecentAccount = true;
		for (PersistentUser persistentAccount : persistentAccounts)
		{
			// An item is built on every pass, including for the account that is shown in
			// connectedAccount, where it is not added anywhere.
			SingleAccountListItem listItem = SingleAccountListItem_.build(getContext());
			// Example: logged in, active and accountManager reports a logged-in user → connected
			// view; logged in but not active → active list; not logged in → recent list. If
			// several accounts match the first case, each overwrites connectedAccount and the last
			// one remains.
			if( persistentAccount.isLoggedIn() && persistentAccount.isActive() && (accountManager.isUserLoggedIn()) )
			{
				// the currently connected account is shown separately
				connectedAccount.user = persistentAccount;
				if (persistentAccount.hasNickname())
				{
					connectedAccount.tvLabel.setText(persistentAccount.getNickname());
					connectedAccount.tvAccountCircle.setText(persistentAccount.getNickname());
					connectedAccount.tvSubLabel.setText(persistentAccount.getEmail());
					connectedAccount.tvSubLabel.setVisibility(View.VISIBLE);
				}
				else
				{
					String email = persistentAccount.getEmail();
					// Without a nickname and with a null email, the labels keep whatever text they
					// held before.
					if (email != null)
					{
						connectedAccount.tvLabel.setText(email);
						connectedAccount.tvAccountCircle.setText(email);
					}
				}
				connectedAccount.setVisibility(View.VISIBLE);
			}
			else if(persistentAccount.isLoggedIn())
			{
				listItem.bind(persistentAccount, firstActiveAccount);
				activeAccounts.addView(listItem);
				firstActiveAccount = false;
			}
			else
			{
				listItem.bind(persistentAccount, firstRecentAccount);
				recentAccounts.addView(listItem);
				firstRecentAccount = false;
			}
		}
	}

	/**
	 * Delivered on the main thread, so the toolbar and list views can be changed directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(PersistentUserChangedEvent event)
	{
		updateToolbar();
		updateUI();
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEvent(final LoginProcess.LoginErrorEvent event)
	{
		// Removing the sticky event stops it from being delivered again at the next registration;
		// then the login is cancelled, the splash screen hidden, the toolbar restored and the back
		// button re-enabled.
		EventBus.getDefault().removeStickyEvent(event);
		loginManager.cancelLoginProcess(false);
		loginSplashScreen.setVisibility(View.GONE);
		updateToolbar();
		EventBus.getDefault().post(new BackButtonDisableEvent(false));
	}

}
