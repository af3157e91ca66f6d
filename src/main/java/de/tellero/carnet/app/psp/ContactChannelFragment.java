/*
 * Lets the user choose phone or e-mail as the preferred contact channel and writes the choice to
 * the user profile. The two checkable views act as a radio pair: a view can only be switched on,
 * and switching one on switches the other off. isContactChannelChanged switches the toolbar
 * between back-and-title and cancel-and-sync. A user toggle sets it; cancel, update success or
 * failure, and refresh events clear it and redraw from the stored profile. Events are received
 * only between onResume and onPause.
 */
package de.tellero.carnet.app.psp;

import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.profile.UserProfileUpdateManager;
import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.CheckedStateChangeListener;
import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.session.event.ServiceDialogsRefreshEvent;
import de.tellero.carnet.app.main.search.model.PreferredServicePartnerGeoModel;
import de.tellero.carnet.app.pref.event.UserProfileUpdate;
import de.tellero.carnet.app.psp.event.ContactChannelToolbar;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.L;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactChannelFragment extends BaseFragment implements CheckedStateChangeListener {
	public static final String TAG = "ContactChannelFragment";

	CheckableTextView eMail;

	CheckableTextView phone;

	ClickableTextView linkToUserProfile;

	AccountManager accountManager;

	UserProfileUpdateManager userProfileUpdateManager;

	PreferredServicePartnerManager preferredServicePartnerManager;

	/**
	 * True once the user has toggled a channel and neither cancelled nor finished a sync since.
	 * While true, the toolbar offers Cancel and Sync.
	 */
	private boolean isContactChannelChanged;

	@Override
	public void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	@Override
	public boolean stateChangeAllowed(View tv, boolean currentState) {
		// Allows a change only from unchecked to checked. Tapping the already checked view does
		// nothing, so exactly one of the pair stays checked.
		return !currentState;
	}

	@Override
	public void stateChanged(View tv, boolean newState) {
		// For example, tapping phone gives newState true, so e-mail is set unchecked. Each case
		// clears the other view of the pair.
		switch (tv.getId()) {
			case R.id.tvContactChannelPhoneNumber:
				eMail.setChecked(!newState);
				break;
			case R.id.tvContactChannelEMail:
				phone.setChecked(!newState);
				break;
			// An unknown id returns before the flag is set, so the toolbar stays as it was.
			default:
				L.i(TAG, "No matching View-Id");
				return;
		}

		isContactChannelChanged = true;
		updateToolbar();
	}

	@Override
	public void updateToolbar() {
		ToolbarEvent.ConfigureToolbarElementsEvent e = new ToolbarEvent.ConfigureToolbarElementsEvent();

		// An update in progress outranks a pending change: the toolbar shows back, title and
		// progress even while the flag is set.
		if (userProfileUpdateManager.updateUserProfileInProgress) {
			e.showArrowBackButton();
			e.showTitle(getString(R.string.PSP_Contact_Topbar));
			e.showProgress();
		} else if (isContactChannelChanged) {
			e.showTwoButtonLayout(getString(R.string.Overall_BTN_Cancel), new ContactChannelToolbar.CancelClicked(),
					getString(R.string.Overall_BTN_Sync), new ContactChannelToolbar.SynchronizeClicked());
		} else {
			e.showArrowBackButton();
			e.showTitle(getString(R.string.PSP_Contact_Topbar));
		}

		EventBus.getDefault().post(e);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ContactChannelToolbar.CancelClicked cancelClickedEvent) {
		isContactChannelChanged = false;
		updateUi();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ContactChannelToolbar.SynchronizeClicked synchronizeClickedEvent) {
		// Edits a clone rather than the profile held by the account manager. The stored profile
		// changes only through the update manager.
		UserProfile updatedUserProfile = accountManager.getCurrentUser().getUserProfile().clone();

		String prefferedChannel;
		// Since one of the pair is always checked, phone unchecked means e-mail was chosen.
		if (phone.isChecked()) {
			updatedUserProfile.setPhoneAsPreferredContactChannel();
			prefferedChannel = "phone call";
		} else {
			updatedUserProfile.setEMailAsPreferredContactChannel();
			prefferedChannel = "email";
		}

		PreferredServicePartnerGeoModel selectedPartner = preferredServicePartnerManager.getSelectedServicePartnerGeoModel();
		// Without a selected partner, the analytics event still fires, with empty strings for the
		// address, name and id fields.
		if(selectedPartner != null) {
			analyticsManager.firePspSyncEvent(selectedPartner.getAddress().getStreet(),
					selectedPartner.getAddress().getCity(),
					selectedPartner.getName(),
					selectedPartner.getKvpsid(),
					selectedPartner.getAddress().getZipCode(),
					prefferedChannel);
		} else {
			analyticsManager.firePspSyncEvent("","","","","",prefferedChannel);
		}

		// Runs asynchronously. The start, failure and success events handled below report the
		// outcome.
		userProfileUpdateManager.updateUserProfileAsync(updatedUserProfile, R.string.Task_ContactChannel_Change);
		// The selected partner is saved right after the update starts, without waiting for the
		// update's result.
		if (preferredServicePartnerManager.getSelectedServicePartnerGeoModel() != null) {
			preferredServicePartnerManager.save(preferredServicePartnerManager.getSelectedServicePartnerGeoModel());
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(UserProfileUpdate.UserProfileStartUpdateEvent startUpdateEvent) {
		updateUi();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(UserProfileUpdate.UserProfileUpdateFailedEvent updateFailedEvent) {
		// On an ETag error, the profile is refreshed and the flag stays set, so the Sync button
		// remains. Other failures discard the user's choice and redraw.
		if (updateFailedEvent.hasETagError) {
			refreshUserProfile();
		}else {
			isContactChannelChanged = false;
			updateUi();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(UserProfileUpdate.UserProfileUpdateSuccessfulEvent updateSucceededEvent) {
		isContactChannelChanged = false;
		updateUi();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ServiceDialogsRefreshEvent refreshEvent) {
		isContactChannelChanged = false;
		updateUi();
	}
	
	/**
	 * The subclass overrides this to run it on a background thread.
	 */
	public void refreshUserProfile() {
		accountManager.refreshUserProfile();
	}

	private void updateUi() {
		updateToolbar();
		setupPreferredTextViews();
	}

	final void setupPreferredTextViews() {
		eMail.hideDisabledHint(false);
		eMail.setTvDisabledHintText(getPreferredContactChannelEMail());

		String phoneNumber = getPreferredContactChannelPhoneNumber();
		phone.hideDisabledHint(false);
		// An empty number shows a hint string instead, e.g. a null stored number becomes "" and
		// gets the hint.
		phone.setTvDisabledHintText(phoneNumber.isEmpty() ? getString(R.string.PSP_Contact_Hint_PhoneNo) : phoneNumber);

		//Update only if sync is not in progress
		boolean updateInProgress = userProfileUpdateManager.updateUserProfileInProgress;
		// While a sync runs, the checked state the user picked is left as it is, so the UI doesn't
		// jump back to the old profile value.
		if (!updateInProgress) {
			// Phone is checked only when a number exists and phone is the preferred channel.
			// Otherwise e-mail is checked, so exactly one of the two ends up checked.
			boolean isPhoneCheckedAsPreferredContactChannel = isPreferredContactPhoneNumberAvailable() && isPhonePreferredContactChannel();
			phone.setChecked(isPhoneCheckedAsPreferredContactChannel);
			eMail.setChecked(!isPhoneCheckedAsPreferredContactChannel);
		}

		//only make checkable if there is something that can be checked.
		phone.setEnabled(!updateInProgress && !phoneNumber.isEmpty());
		eMail.setEnabled(!updateInProgress);
	}

	private boolean isPreferredContactPhoneNumberAvailable() {
		return accountManager.getCurrentUser().getUserProfile().hasPreferredContactChannelPhoneNumber();
	}

	private boolean isPhonePreferredContactChannel() {
		UserProfile userProfile = accountManager.getCurrentUser().getUserProfile();
		return userProfile.isPhonePreferredContactChannel();
	}

	private String getPreferredContactChannelPhoneNumber() {
		String preferredPhoneNumber = accountManager.getCurrentUser().getUserProfile().getPreferredContactChannelPhoneNumber();
		// Null is mapped to "" so callers can use isEmpty() without a null check.
		return preferredPhoneNumber != null ? preferredPhoneNumber : "";
	}

	private String getPreferredContactChannelEMail() {
		return accountManager.getCurrentUser().getUserProfile().getEmail();
	}
}
