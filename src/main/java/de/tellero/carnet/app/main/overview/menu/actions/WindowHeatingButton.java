/*
 * Toggle row for starting and stopping window heating through the vehicle's climater. The shown
 * state comes from ElectricVehicleManager: whether the climater is disabled, whether a window
 * heating action is running, and whether the climater status reports window heating. Data change
 * events for pre-trip climatisation or metadata re-run updateButton, and toggling sends a start or
 * stop command only from a settled state. The icon is the same in every state.
 */
package de.tellero.carnet.app.main.overview.menu.actions;

import android.content.Context;
import android.widget.CompoundButton;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.electric.ElectricVehicleManager;
import de.tellero.carnet.app.electric.climatisation.model.ClimaterStatus;
import de.tellero.carnet.app.main.overview.menu.base.ProgressType;
import de.tellero.carnet.app.main.overview.menu.base.ToggleBaseRemoteButton;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WindowHeatingButton extends ToggleBaseRemoteButton {

    /**
     * Assigned in the subclass constructor; read by every update and toggle.
     */
    ElectricVehicleManager electricVehicleManager;

    public WindowHeatingButton(Context context) {
        super(context);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent dataChangedEvent) {
        // Changes for other services are ignored.
        if (dataChangedEvent.isDataChangedForService(Service.REMOTE_PRETRIP_CLIMATISATION) || dataChangedEvent.isMetaDataChanged()) {
            updateButton();
        }
    }

    final void setupViews() {
        // Starts from the idle, unchecked state and then derives the real state from the manager.
        init(R.drawable.icn_window_defroster_c01, R.string.WOB_Remote_Label_WH, ProgressType.NO_PROGRESS, false);
        updateButton();
    }

    @Override
    public final void initIdleState() {
        super.initIdleState();
        imgRemoteIcon.setImageResource(R.drawable.icn_window_defroster_c01);
        icnNoStatusArrowOnly.setVisibility(GONE);
    }

    @Override
    public final void initProgressingState(ProgressType progressType) {
        super.initProgressingState(progressType);
        // Each progress type sets the same icon after the base class has laid out the state.
        switch (progressType) {
            case ACTIVATE_PROGRESS:
                imgRemoteIcon.setImageResource(R.drawable.icn_window_defroster_c01);
                break;
            case DEACTIVATE_PROGRESS:
                imgRemoteIcon.setImageResource(R.drawable.icn_window_defroster_c01);
                break;
            case IN_PROGRESS:
                imgRemoteIcon.setImageResource(R.drawable.icn_window_defroster_c01);
                break;
            case NO_PROGRESS:
                imgRemoteIcon.setImageResource(R.drawable.icn_window_defroster_c01);
                break;
        }
    }

    @Override
    public final void updateButton() {
        // A disabled climater overrides any running action: the toggle is unchecked and the row
        // reset to no progress.
        if (electricVehicleManager.isClimaterDisabled()) {
            switchToggle.setChecked(false);
            init(R.drawable.icn_window_defroster_c01, R.string.WOB_Remote_Label_WH, ProgressType.NO_PROGRESS, false);
        } else {
            ClimaterStatus climaterStatus = electricVehicleManager.getClimater().getStatus();

            // While an action runs, the type shows the expected transition: heating reported means
            // it is being turned off (deactivate), not reported means it is being turned on
            // (activate); without a running action, heating reported gives in-progress and
            // otherwise no progress.
            if (electricVehicleManager.windowHeatingActionRunning) {
                if (climaterStatus.isWindowHeating()) {
                    setProgressType(ProgressType.DEACTIVATE_PROGRESS);
                } else {
                    setProgressType(ProgressType.ACTIVATE_PROGRESS);
                }
            } else if (climaterStatus.isWindowHeating()) {
                setProgressType(ProgressType.IN_PROGRESS);
            } else {
                setProgressType(ProgressType.NO_PROGRESS);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // With the climater disabled, the user gets a notification and the switch is flipped back
        // to undo the tap.
        if (electricVehicleManager.isClimaterDisabled()) {
            electricVehicleManager.getClimaterDisabledInAppNotification().post();
            switchToggle.setChecked(!isChecked);
            init(R.drawable.icn_window_defroster_c01, R.string.WOB_Remote_Label_WH, ProgressType.NO_PROGRESS, false);
        } else {
            // Only two moves send a command: checking from no progress starts heating, unchecking
            // from in-progress stops it; toggles during activate or deactivate progress send
            // nothing and leave the type as is.
            if (progressType == ProgressType.NO_PROGRESS && isChecked) {
                electricVehicleManager.startWindowHeating();
                setProgressType(ProgressType.ACTIVATE_PROGRESS);
                analyticsManager.fireOnWindowHeatingEvent();
            } else if (progressType == ProgressType.IN_PROGRESS && !isChecked) {
                electricVehicleManager.stopWindowHeating();
                setProgressType(ProgressType.DEACTIVATE_PROGRESS);
                analyticsManager.fireOffWindowHeatingEvent();
            }
        }
    }
}
