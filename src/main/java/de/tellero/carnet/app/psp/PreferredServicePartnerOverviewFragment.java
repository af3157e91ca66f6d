/*
 * Renders the preferred service partner screen: an item naming the chosen partner or inviting the
 * user to pick one, a map, demo image or empty-state text, a contact-channel item, and a toggle
 * for dealer service scheduling. updatePreferredServicePartnerItem rebuilds the whole screen from
 * PreferredServicePartnerManager, AccountManager and Demonstrator state, and it calls
 * updateContactChannel and updateDealerState. EventBus events about metadata, profile updates and
 * dealer state trigger those refreshes. The fragment receives them only between onResume and
 * onPause. A toggle of cbSTP goes through stateChanged, which creates or deletes the schedule,
 * reports analytics and redraws the toggle.
 */
package de.tellero.carnet.app.psp;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.profile.UserProfileUpdateManager;
import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.features.DealerFeature;
import de.tellero.carnet.app.base.ui.CheckedStateChangeListener;
import de.tellero.carnet.app.base.ui.ToggleProgressTextView;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.events.MapData;
import de.tellero.carnet.app.main.search.model.PreferredServicePartnerGeoModel;
import de.tellero.carnet.app.pref.event.UserProfileUpdate;
import de.tellero.carnet.app.pref.ui.SimpleListItem;
import de.tellero.carnet.app.psp.event.ActivateDealerScheduleEvent;
import de.tellero.carnet.app.psp.event.UpdateDealerState;
import de.tellero.carnet.app.psp.ui.ServicePartnerMapView;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.ServiceDisabledReason;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.StringFormatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the CheckedStateChangeListener of cbSTP, so scheduling toggles arrive in stateChanged.
 */
public class PreferredServicePartnerOverviewFragment extends BaseFragment implements CheckedStateChangeListener {
    public static final String TAG = "PreferredServicePartnerOverviewFragment";

    AccountManager accountManager;

    Demonstrator demonstrator;

    PreferredServicePartnerManager preferredServicePartnerManager;

    StringFormatter stringFormatter;

    UserProfileUpdateManager userProfileUpdateManager;

    /**
     * View fields are bound once the view exists and are nulled when it is destroyed, so every
     * update method assumes a live view.
     */
    SimpleListItem itemPreferredServicePartner;

    SimpleListItem itemContactChannel;

    ServicePartnerMapView mapView;

    TextView tvEmptyState;

    TextView tvSTPExplanation;

    RelativeLayout headerContainer;

    ImageView ivDemoMap;

    View pspClickContainer;

    /**
     * Scheduling toggle; when no schedule request is running, its checked state follows
     * accountManager.isPspSchedulingEnabled, or is always on in demo mode.
     */
    ToggleProgressTextView cbSTP;

    @Override
    public void updateToolbar() {
        ToolbarEvent.ConfigureToolbarElementsEvent event = new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton()
                .showTitle(getString(R.string.VP_Headline_PSP));
        EventBus.getDefault().post(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // Refreshes the contact channel on each resume, since profile changes made while paused
        // produced no events here.
        updateContactChannel();
    }

    @Override
    public void onPause() {
        // Unregisters before the view can be destroyed, so no handler touches the view fields
        // after they are nulled.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent dataChangedEvent) {
        // Only metadata changes are handled, because the dealer feature and the vehicle alias
        // shown here come from metadata.
        if (dataChangedEvent.isMetaDataChanged()) {
            updatePreferredServicePartnerItem();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserProfileUpdate.UserProfileUpdateFailedEvent userProfileUpdateFailedEvent) {
        // Both a failed and a successful profile update end the save state, so the toolbar and the
        // item are rebuilt; the start event only refreshes the item to show the saving hint.
        updateToolbar();
        updatePreferredServicePartnerItem();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserProfileUpdate.UserProfileStartUpdateEvent userProfileStartUpdateEvent) {
        updatePreferredServicePartnerItem();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserProfileUpdate.UserProfileUpdateSuccessfulEvent userProfileUpdateSuccessfulEvent) {
        updateToolbar();
        updatePreferredServicePartnerItem();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateDealerState updateDealerState) {
        updateDealerState();
    }

    /**
     * Sticky delivery hands over an activation posted before this fragment registered; removing it
     * at once stops setServiceSchedule from running again on every later resume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ActivateDealerScheduleEvent activateDealerScheduleEvent) {
        EventBus.getDefault().removeStickyEvent(activateDealerScheduleEvent);
        preferredServicePartnerManager.setServiceSchedule();
        updateDealerState();
    }

    /**
     * Visibilities are first reset to defaults and then overridden by the branches below, so the
     * order of these blocks decides what stays visible.
     */
    final void updatePreferredServicePartnerItem() {
        updateContactChannel();
        ivDemoMap.setVisibility(View.GONE);

        itemPreferredServicePartner.hideDisabledHint(true);
        headerContainer.setVisibility(demonstrator.isInDemoMode() ? View.GONE : View.VISIBLE);
        tvEmptyState.setVisibility(View.VISIBLE);
        tvSTPExplanation.setVisibility(View.GONE);
        cbSTP.setVisibility(View.GONE);

        DealerFeature dealerFeature = dataSyncManager.getCurrentVehicle().getMetadata().getFeatureDealer();
        // The scheduling explanation and toggle appear only in demo mode or when the vehicle
        // offers the dealer feature.
        if (demonstrator.isInDemoMode() || dealerFeature.isAvailable()) {
            tvSTPExplanation.setVisibility(View.VISIBLE);
            cbSTP.setVisibility(View.VISIBLE);
            updateDealerState();
        }

        // Invalid data shows a disabled default item with an error hint and returns early,
        // skipping the map and the progress handling below.
        if (preferredServicePartnerManager.isInvalidData()) {
            itemPreferredServicePartner.setText(getString(R.string.PSP_Name_Default));
            itemPreferredServicePartner.setTvDisabledHintText(getString(R.string.PSP_BTN_Error));
            headerContainer.setVisibility(View.GONE);
            itemPreferredServicePartner.setEnabled(false);
            itemPreferredServicePartner.setEndIcon(R.drawable.icn_arrow_right_c02);
            return;
        } else {
            itemPreferredServicePartner.setEndIcon(R.drawable.icn_arrow_right_c03);
        }

        // Demo mode replaces the live map with a static image and hides the empty-state text.
        if (demonstrator.isInDemoMode()) {
            String demoPreferredServicePartnerName = preferredServicePartnerManager.getPreferredServicePartnerName(getContext(), true);
            itemPreferredServicePartner.setText(demoPreferredServicePartnerName);
            mapView.setVisibility(View.GONE);
            tvEmptyState.setVisibility(View.GONE);
            ivDemoMap.setVisibility(View.VISIBLE);
        } else {
            // The map is shown only when there is a valid partner and its geo model is valid;
            // otherwise the item asks the user to set a partner.
            if (preferredServicePartnerManager.hasValidServicePartner() && !preferredServicePartnerManager.isGeoModelInvalid()) {
                String preferredServicePartnerName = preferredServicePartnerManager.getPreferredServicePartnerName(getContext(), true);
                itemPreferredServicePartner.setText(preferredServicePartnerName);
                tvEmptyState.setVisibility(View.GONE);
                mapView.setVisibility(View.VISIBLE);
                mapView.bindServicePartner(preferredServicePartnerManager.getSelectedServicePartnerGeoModel());
            } else {
                itemPreferredServicePartner.setText(getString(R.string.VP_Menuitem_SetPSP));
                // INVISIBLE rather than GONE keeps the map's space in the layout while the
                // empty-state text is shown.
                mapView.setVisibility(View.INVISIBLE);
                // An expelled partner or a bad geo model gets the expelled text; otherwise the
                // text names the vehicle by its alias.
                if (preferredServicePartnerManager.isServicePartnerExpelled() || preferredServicePartnerManager.isGeoModelInvalid()) {
                    tvEmptyState.setText(R.string.VP_PSP_Text_Expelled);
                } else {
                    VehicleMetadata vmd = dataSyncManager.getCurrentVehicle().getMetadata();
                    tvEmptyState.setText(stringFormatter.getString(R.string.PSP_EmptyState, vmd.getAlias(getContext())));
                }
            }
        }
        // A pending save overrides any text set above with the save hint and disables the item;
        // the spinner runs only for a partner update, not for a profile-only update.
        if (preferredServicePartnerManager.isUpdateUserProfileInProgress() || preferredServicePartnerManager.isUpdateServicePartnerInProgress()) {
            itemPreferredServicePartner.setText(getString(R.string.VP_PSP_Hint_Save));
            itemPreferredServicePartner.setEnabled(false);
            if (preferredServicePartnerManager.isUpdateServicePartnerInProgress()) {
                itemPreferredServicePartner.startProgress();
            }
        } else {
            itemPreferredServicePartner.stopProgress();
            itemPreferredServicePartner.setEnabled(true);
        }
    }

    /**
     * Shows progress while a schedule request runs and leaves the checked state alone until it
     * finishes; outside demo mode it disables the toggle with its sub-text when the partner or geo
     * model is unusable, and disables it while the partner itself is being updated.
     */
    private void updateDealerState() {
        cbSTP.showSubText(false);
        cbSTP.showProgress(preferredServicePartnerManager.isDealerScheduleInProgress());

        if (!preferredServicePartnerManager.isDealerScheduleInProgress()) {
            cbSTP.setChecked(demonstrator.isInDemoMode() || accountManager.isPspSchedulingEnabled());
        }

        if (!demonstrator.isInDemoMode() && (!preferredServicePartnerManager.hasValidServicePartner() || preferredServicePartnerManager.isGeoModelInvalid())) {
            cbSTP.showSubText(true);
            cbSTP.setEnabled(false);
            return;
        }

        if (preferredServicePartnerManager.isUpdateServicePartnerInProgress()) {
            cbSTP.setEnabled(false);
            return;
        }

        cbSTP.setEnabled(true);
    }

    /**
     * Demo mode only shows an info dialog. With a usable partner, three events pop this screen,
     * switch to the map tab and show the partner there, in that order. Otherwise the parent
     * switches to its child fragment 1.
     */
    final void showPreferredServicePartner() {
        if (demonstrator.isInDemoMode()) {
            new ConfirmDialog.Builder(getContext())
                    .setTitle(R.string.Login_Title_Demo)
                    .setMessage(R.string.MSG_Short_DemoMode)
                    .addButton(R.string.Overall_BTN_Okay, true)
                    .show();
            return;
        }

        if (preferredServicePartnerManager.hasValidServicePartner() && !preferredServicePartnerManager.isGeoModelInvalid()) {
            EventBus.getDefault().post(new Main.PopFragmentEvent());
            EventBus.getDefault().post(new Main.SwitchToMapTabEvent());
            EventBus.getDefault().post(new MapData.ShowSelectedServicePartner());
        } else {
            ((PreferredServicePartnerMainFragment) getParentFragment()).showFragment(1);
        }
    }

    /**
     * The item is shown only in demo mode, or for the primary user of the active vehicle whose
     * stage is a Mod3 stage. Its divider indent follows dealer-feature availability, the same
     * condition that shows the scheduling toggle outside demo mode.
     */
    private void updateContactChannel() {
        final User user = accountManager.getCurrentUser();
        if (demonstrator.isInDemoMode() || (user.isPrimaryUserForActiveVehicle() && user.getStage().isMod3Stage())) {
            itemContactChannel.setVisibility(View.VISIBLE);
        } else {
            itemContactChannel.setVisibility(View.GONE);
            return;
        }
        itemContactChannel.setIndentDivider(dataSyncManager.getCurrentVehicle().getMetadata().getFeatureDealer().isAvailable());
        itemContactChannel.setOptionalInfoColor(R.color.seat_orange);
        UserProfile userprofile = user.getUserProfile();

        // Phone is reported only when a phone number exists and phone is the preferred channel;
        // otherwise mail is assumed, unless the channel is missing entirely.
        boolean isPhoneChannel = userprofile.hasPreferredContactChannelPhoneNumber() && userprofile.isPhonePreferredContactChannel();
        // While any profile update runs the item is disabled, with a spinner only if that update
        // changes the contact channel; the info text is refreshed only when idle.
        if (userProfileUpdateManager.updateUserProfileInProgress) {
            itemContactChannel.setEnabled(false);
            if (preferredServicePartnerManager.isUpdateContactChannelInProgress()) {
                this.itemContactChannel.startProgress();
            }
        } else {
            this.itemContactChannel.stopProgress();
            itemContactChannel.setEnabled(true);
            itemContactChannel.setInfoText(userprofile.isContactChannelMissing()
                    ? getString(R.string.VALUE_NO_DATA)
                    : getString(isPhoneChannel ? R.string.PSP_Contact_Option_Phone : R.string.PSP_Contact_Option_Mail));
        }
    }

    @Override
    public boolean stateChangeAllowed(View view, boolean stateBeforeChange) {
        return true;
    }

    @Override
    public void stateChanged(View view, boolean checked) {
        if(demonstrator.isInDemoMode()) {
            return;
        }

        final DealerFeature dealerFeature = dataSyncManager.getCurrentVehicle().getMetadata().getFeatureDealer();
        String isServiceSchedulingEnabled;
        if (checked) {
            if (dealerFeature.isDisabledAndAvailable() && dealerFeature.getDisabledReason() == ServiceDisabledReason.DISABLED_BY_CUSTOMER_VIA_MIB) {
                cbSTP.setChecked(false);
                final Stage stage = accountManager.getCurrentUser().getStage();
                dealerFeature.getDisabledInAppNotification(getContext(), stage).post();
                return;
            }
            preferredServicePartnerManager.setServiceSchedule();
            isServiceSchedulingEnabled = "True";
        } else {
            preferredServicePartnerManager.deleteServiceSchedule();
            isServiceSchedulingEnabled = "False";
        }
        UserProfile userprofile = accountManager.getCurrentUser().getUserProfile();
        boolean isPhoneChannel = userprofile.hasPreferredContactChannelPhoneNumber() && userprofile.isPhonePreferredContactChannel();
        final String contactChannel = isPhoneChannel ? "phone call" : "email";
        final PreferredServicePartnerGeoModel pspgeo = preferredServicePartnerManager.getSelectedServicePartnerGeoModel();
        // Analytics is skipped when no partner is selected, but the schedule change above has
        // already been requested.
        if (pspgeo != null) {
            analyticsManager.firePspAutoSchedulingEvent(
                    pspgeo.getAddress().getStreet(),
                    pspgeo.getAddress().getCity(),
                    pspgeo.getName(),
                    pspgeo.getKvpsid(),
                    pspgeo.getAddress().getZipCode(),
                    contactChannel,
                    isServiceSchedulingEnabled);
        }
        updateDealerState();
    }
}
