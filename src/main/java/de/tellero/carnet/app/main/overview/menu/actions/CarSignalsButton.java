/*
 * Shows the remote "car signals" button that lets the user flash the vehicle's lights or honk and
 * flash. The button's progress state follows `honkAndFlashManager`, and EventBus handlers refresh
 * it when vehicle data, distance validity or smartwatch-triggered actions change. A tap runs a
 * chain of checks, each able to stop with its own dialog: feature disabled, location permission,
 * GPS enabled, then a known current location. Only after all of them does a
 * `SelectRemoteActionDialog` offer the actions the configuration allows. A clickable help link in
 * that dialog closes the dialog and opens the help screen.
 */
package de.tellero.carnet.app.main.overview.menu.actions;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.base.ui.dialog.helper.BaseClickableSpan;
import de.tellero.carnet.app.help.HelpMainFragment;
import de.tellero.carnet.app.help.HelpMainFragment_;
import de.tellero.carnet.app.help.HelpTypes;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.overview.menu.base.ProgressType;
import de.tellero.carnet.app.main.overview.menu.base.StatusBaseRemoteButton;
import de.tellero.carnet.app.main.overview.menu.dialogs.SelectRemoteActionDialog;
import de.tellero.carnet.app.permissions.PermissionManagementFragment;
import de.tellero.carnet.app.pref.MainSettingsFragment;
import de.tellero.carnet.app.smartwatch.event.SmartwatchTriggeredActionEvent;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.StringFormatter;
import de.tellero.carnet.app.utils.UnitUtils;
import de.tellero.carnet.app.vehicle.honk.HonkAndFlashManager;
import de.tellero.carnet.app.vehicle.honk.events.MaxDistanceToVehicleInvalidEvent;
import de.tellero.carnet.app.vehicle.honk.model.HonkAndFlashConfiguration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CarSignalsButton extends StatusBaseRemoteButton {

    protected UnitSpec unitSpec;
    /**
     * Supplies the running flags, the forbidden/disabled state and the maximum vehicle distance;
     * read on every refresh and tap.
     */
    protected HonkAndFlashManager honkAndFlashManager;
    LocationManager locationManager;

    /**
     * Holds the selection dialog shown last, so the help link can close it before moving to the
     * help screen; null until the first selection dialog is shown.
     */
    private SelectRemoteActionDialog selectRemoteActionDialog;

    /**
     * Used inside the selection dialog's message; dismisses the dialog when it is still shown,
     * then posts an event to open the help screen preselected to the honk-and-flash topic.
     */
    private ClickableSpan helpLinkClickableSpan = new BaseClickableSpan() {

        @Override
        public void onClick(View view) {
            if ((selectRemoteActionDialog != null) && selectRemoteActionDialog.isShown()) {
                if (selectRemoteActionDialog.dialog != null) {
                    selectRemoteActionDialog.dialog.dismiss();
                }
            }
            final HelpMainFragment fragment = HelpMainFragment_.builder().preselectedHelpType(HelpTypes.HELP_RHF).build();
            EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, MainSettingsFragment.TAG));
        }
    };

    public CarSignalsButton(Context context) {
        super(context);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent dataChangedEvent) {
        // Other services' data changes are ignored; metadata changes also refresh because they can
        // change the configuration that picks the label.
        if (dataChangedEvent.isDataChangedForService(Service.REMOTE_HONK_FLASH) || dataChangedEvent.isMetaDataChanged()) {
            updateButton();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MaxDistanceToVehicleInvalidEvent event) {
        updateButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SmartwatchTriggeredActionEvent.UpdateHonkAndFlash event) {
        updateButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SmartwatchTriggeredActionEvent.UpdateFlash event) {
        updateButton();
    }

    /**
     * Expects views bound; starts with no progress, then `updateButton` corrects label and
     * progress from the current manager state.
     */
    void setupViews() {
        init(R.drawable.icn_car_horn_flash_c01, getButtonTextId(), ProgressType.NO_PROGRESS, false);
        updateButton();
    }

    @Override
    public void updateButton() {
        tvRemoteButtonName.setText(getButtonTextId());
        // Either action (honk-and-flash or flash only) counts as running, so the button shows
        // progress for both.
        boolean anyActionRunning = honkAndFlashManager.honkAndFlashIsRunning || honkAndFlashManager.flashIsRunning;
        if (anyActionRunning) {
            setProgressType(ProgressType.IN_PROGRESS);
        } else {
            setProgressType(ProgressType.NO_PROGRESS);
        }
    }

    @Override
    public void onClick(View v) {
        // A disabled feature posts the vehicle's disabled notification and stops before any
        // permission or GPS prompt.
        if (honkAndFlashManager.isDisabled()) {
            honkAndFlashManager.dataSyncManager.getCurrentVehicle().getMetadata().getFeatureRemoteHonkFlash()
                    .getDisabledInAppNotification(honkAndFlashManager.context,
                            honkAndFlashManager.sessionContext.getStage()).post();
            return;
        }

        // Without location access, the user is sent to the app settings screen instead of starting
        // an action.
        if (!PermissionManagementFragment.hasLocationAccess(getContext())) {
            new ConfirmDialog.Builder(getContext())
                    .setTitle(R.string.Error_PopupTitle_GeoCDPositionAllow)
                    .setMessage(R.string.Error_Popup_GeoCDPositionAllow)
                    .addButton(R.string.Remote_BTN_Settings, true, () -> AndroidUtils.openAppSettingsScreen(getContext()))
                    .addButton(R.string.Overall_BTN_Cancel)
                    .show();
            return;
        }

        if (!AndroidUtils.isGPSEnabled(getContext())) {
            // The configured distance is in meters; for non-metric units it is converted and cast
            // to int, which drops the fraction (for example 1640.4 feet shows as 1640).
            final int maximumDistanceInMeters = honkAndFlashManager.getHonkAndFlashConfiguration().getMaximumDistanceToVehicle();
            String messageString;
            if (unitSpec.isKilometerMetrics()) {
                messageString = StringFormatter.format(getString(R.string.Error_Popup_HFNoCDP), getString(R.string.Overall_Units_120), maximumDistanceInMeters);
            } else {
                final int maximumDistanceInFeet = (int) UnitUtils.metersToFeet(maximumDistanceInMeters);
                messageString = StringFormatter.format(getString(R.string.Error_Popup_HFNoCDP), getString(R.string.Overall_Units_125), maximumDistanceInFeet);
            }

            new ConfirmDialog.Builder(getContext())
                    .setTitle(R.string.Error_PopupTitle_HFNoCDP)
                    .setMessage(messageString)
                    .addButton(R.string.Overall_BTN_Device_Settings, true, () -> AndroidUtils.openLocationSourceSettings(getContext()))
                    .addButton(R.string.Overall_BTN_Cancel)
                    .show();
            return;
        }

        // Taps while an action is in progress do nothing beyond the checks above.
        if (getCurrentButtonState() == ProgressType.NO_PROGRESS) {
            // Both actions need the phone's current location, so a pending fix shows an info
            // dialog and no selection.
            if (!locationManager.hasCurrentLocation()) {
                new ConfirmDialog.Builder(getContext())
                        .setTitle(R.string.Generic_Popup_CDP_Pending_Title)
                        .setMessage(R.string.Generic_Popup_CDP_Pending_Text)
                        .addButton(R.string.Generic_Popup_CDP_Pending_BTN)
                        .build().show();
                return;
            }

            final SelectRemoteActionDialog.Builder builder = new SelectRemoteActionDialog.Builder(getContext());

            if (dataSyncManager.getCurrentVehicle().getMetadata().getFeatureRemoteHonkFlash().isAvailable()) {
                final HonkAndFlashConfiguration honkAndFlashConfiguration = honkAndFlashManager.getHonkAndFlashConfiguration();
                // Flash-only is offered whenever flash is allowed, even if honk is forbidden.
                if (!honkAndFlashConfiguration.isFlashForbidden()) {
                    builder.setTitle(R.string.RHF_Popup_StartFlash_Title);
                    builder.setMessage(R.string.RHF_Popup_StartFlash_Text, R.string.Help_PlaceholderText_531, helpLinkClickableSpan);
                    builder.addLeftButton(R.drawable.icn_car_flash_c02, R.string.RHF_Popup_Flash_BTN, false, () -> {
                        analyticsManager.fireFlashEvent();
                        honkAndFlashManager.startFlash();
                    });
                }

                // Flash being forbidden rules out both buttons. When honk and flash are both
                // allowed, the title and message set for flash-only are overwritten with the
                // combined texts, and the dialog offers both buttons.
                final boolean isHonkFlashTriggeringPossible = !(honkAndFlashConfiguration.isHonkForbidden() || honkAndFlashConfiguration.isFlashForbidden());
                if (isHonkFlashTriggeringPossible) {
                    builder.setTitle(R.string.RHF_Popup_CombiStartHonkFlash_Title);
                    builder.setMessage(R.string.RHF_Popup_CombiStartHonkFlash_Text, R.string.Help_PlaceholderText_531, helpLinkClickableSpan);
                    builder.addRightButton(R.drawable.icn_car_horn_flash_c02, R.string.RHF_Popup_HonkFlash_BTN, false, () -> {
                        analyticsManager.fireHonkFlashEvent();
                        honkAndFlashManager.startHonkAndFlash();
                    });
                }
            }

            // Stored before `show` so the help link can reach this dialog while it is open.
            selectRemoteActionDialog = builder.dialog;
            selectRemoteActionDialog.show();
        }
    }

    private String getString(int id) {
        return getContext().getString(id);
    }

    private int getButtonTextId() {
        final HonkAndFlashConfiguration honkAndFlashConfiguration = honkAndFlashManager.getHonkAndFlashConfiguration();
        final boolean isHonkFlashTriggeringPossible = !(honkAndFlashConfiguration.isHonkForbidden() || honkAndFlashConfiguration.isFlashForbidden());
        // Example: honk forbidden and flash allowed with the feature enabled gives the flash
        // label; if the feature is disabled, the generic car-signals label is shown whatever the
        // configuration says.
        return isHonkFlashTriggeringPossible || honkAndFlashManager.isDisabled() ? R.string.WOB_Remote_Label_CarSignals : R.string.RHF_Popup_Flash_BTN;
    }

}
