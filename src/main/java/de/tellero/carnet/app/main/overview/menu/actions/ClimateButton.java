/*
 * Drives a remote tile for electric climatisation only. An idle tap opens a temperature slider
 * dialog, and its confirm starts electric climatisation at the chosen value. Turning the switch
 * off while climatisation runs stops it and shows deactivation progress at once. updateButton maps
 * the manager's running-action flag and the electric-active state onto a ProgressType.
 * initProgressingState picks the icon from that type and the timer state.
 */
package de.tellero.carnet.app.main.overview.menu.actions;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.electric.climatisation.ui.ClimatisationSliderViewDialog;
import de.tellero.carnet.app.main.dialogs.SliderViewDialog;
import de.tellero.carnet.app.main.overview.menu.base.ProgressType;

public class ClimateButton extends BaseClimateButton {

    public ClimateButton(Context context) {
        super(context);
    }

    final void setupViews() {
        // setupViews applies the idle electric look first, then overlays the live state through
        // updateButton.
        init(R.drawable.icn_climate_c01, R.string.WOB_Remote_Label_RPC, ProgressType.NO_PROGRESS, true);

        updateButton();
    }

    @Override
    public final void initIdleState() {
        super.initIdleState();

        tvAdditionalInfo.setVisibility(View.GONE);
        tvRemoteButtonName.setText(getTemperatureLabelValue());
        imgRemoteIcon.setImageResource(R.drawable.icn_climate_c01);
        // The listener is bound again on each return to idle. A start is allowed only from
        // NO_PROGRESS, so a tap in any other state does nothing.
        itemClickContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // show clima is not available
                if (electricVehicleManager.isClimaterDisabled()) {
                    electricVehicleManager.getClimaterDisabledInAppNotification().post();
                    // disable start clima button
                    init(R.drawable.icn_climate_c01, R.string.WOB_Remote_Label_RPC, ProgressType.NO_PROGRESS, true);
                    tvRemoteButtonName.setText(getTemperatureLabelValue());
                    tvAdditionalInfo.setVisibility(View.GONE);
                } else if (progressType == ProgressType.NO_PROGRESS) {
                    analyticsManager.fireOnRemoteClimatisationEvent();
                    showStartClimatisationDialog();
                }
            }
        });
    }

    @Override
    public final void initProgressingState(ProgressType progressType) {
        super.initProgressingState(progressType);
        int resource = R.drawable.icn_climate_c01;
        // ACTIVATE keeps the plain c01 icon. IN_PROGRESS uses c03, and DEACTIVATE uses c01; in
        // both, an active timer swaps in the setting variant.
        switch (progressType) {
            case IN_PROGRESS:
                resource = isClimatisationTimerActive() ? R.drawable.icn_climate_setting_c03 : R.drawable.icn_climate_c03;
                break;
            case ACTIVATE_PROGRESS:
                break;
            case DEACTIVATE_PROGRESS:
                resource = isClimatisationTimerActive() ? R.drawable.icn_climate_setting_c01 : R.drawable.icn_climate_c01;
                break;
        }
        tvRemoteButtonName.setText(getTemperatureLabelValue());
        imgRemoteIcon.setImageResource(resource);
    }

    /**
     * update the button ui according to the clima status
     */
    @Override
    public final void updateButton() {
        if (electricVehicleManager.isClimaterDisabled()) {
            init(R.drawable.icn_climate_c01, R.string.WOB_Remote_Label_RPC, ProgressType.NO_PROGRESS, true);
            tvRemoteButtonName.setText(getTemperatureLabelValue());
            tvAdditionalInfo.setVisibility(View.GONE);
        } else if (electricVehicleManager.climatisationActionRunning) {
            // For example, an action running with electric active gives DEACTIVATE_PROGRESS, and
            // without electric active it gives ACTIVATE_PROGRESS.
            setProgressType(isClimatisationElectricActive() ? ProgressType.DEACTIVATE_PROGRESS : ProgressType.ACTIVATE_PROGRESS);
        } else {
            setProgressType(isClimatisationElectricActive() ? ProgressType.IN_PROGRESS : ProgressType.NO_PROGRESS);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // show no clima selection option if not supported
        if (electricVehicleManager.isClimaterDisabled()) {
            electricVehicleManager.getClimaterDisabledInAppNotification().post();
            // disable start clima button
            init(R.drawable.icn_climate_c01, R.string.WOB_Remote_Label_RPC, ProgressType.NO_PROGRESS, true);
            tvRemoteButtonName.setText(getTemperatureLabelValue());
            tvAdditionalInfo.setVisibility(View.GONE);
        } else if (progressType == ProgressType.IN_PROGRESS && !isChecked) {
            analyticsManager.fireOffRemoteClimatisationEvent();
            electricVehicleManager.stopClimatisation();
            setProgressType(ProgressType.DEACTIVATE_PROGRESS);
        }
    }

    final void showStartClimatisationDialog() {
        // The running-action and electric-active checks are repeated here, so no second dialog
        // opens if state changed after the tap.
        if (!electricVehicleManager.climatisationActionRunning) {
            if (!isClimatisationElectricActive()) {
                final SliderViewDialog.Builder climatisationSliderDialog = new ClimatisationSliderViewDialog.Builder(getContext())
                        .setTitle()
                        .setMessage()
                        .setConfirmButtonText();

                climatisationSliderDialog.setOnConfirmButtonCallback((dialogInterface, which) -> {
                    // The temperature is read from the builder when confirm fires, so it reflects
                    // the slider's final position.
                    int temperature = climatisationSliderDialog.getSliderValue();
                    startElectricClimatisation(temperature);
                });

                climatisationSliderDialog.show();
            }
        }
    }
}
