/*
 * Remote battery charging toggle: updateButton chooses between the disabled look, the invalid-plug
 * state and a normal state, then maps the charger's charging state and the manager's
 * chargingActionRunning flag onto a ProgressType. Toggling on starts charging when the plug is
 * connected, locked and powered. Toggling off while charging opens a confirm dialog whose buttons
 * run StopChargingRunnable or CancelChargingRunnable, which reach back into this button's dialog,
 * toggle and manager fields. initProgressingState then writes the label, and for IN_PROGRESS it
 * also shows the remaining charge time and an icon that depends on the charging departure timer.
 */
package de.tellero.carnet.app.main.overview.menu.actions;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.electric.ElectricVehicleManager;
import de.tellero.carnet.app.electric.charger.model.Charger;
import de.tellero.carnet.app.electric.charger.model.ChargingStatusData;
import de.tellero.carnet.app.electric.charger.model.PlugStatusData;
import de.tellero.carnet.app.electric.charger.model.Status;
import de.tellero.carnet.app.electric.timer.model.DepartureTimers;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.helper.ChargingInvalidReasonHelper;
import de.tellero.carnet.app.main.overview.menu.base.ProgressType;
import de.tellero.carnet.app.main.overview.menu.base.ToggleBaseRemoteButton;
import de.tellero.carnet.app.smartwatch.event.SmartwatchTriggeredActionEvent;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.utils.FormatUtils;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringFormatter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Remote battery charge button
 */
public class BatteryChargeButton extends ToggleBaseRemoteButton {

	ElectricVehicleManager electricVehicleManager;
	StringFormatter stringFormatter;

	/**
	 * Confirm dialog for stopping; kept as a field because CancelChargingRunnable dismisses it.
	 */
	ConfirmDialog dialog;

	public BatteryChargeButton(Context context) {
		super(context);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(DataChangedEvent event) {
		if (event.isDataChangedForService(Service.REMOTE_BATTERY_CHARGING)
				|| event.isDataChangedForService(Service.REMOTE_DEPARTURE_TIMER) || event.isMetaDataChanged()) {
			updateButton();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(SmartwatchTriggeredActionEvent.UpdateCharging event) {
		updateButton();
	}

	final void setupViews() {
		updateButton();
	}

	/**
	 * Builds the not-ready state: the plug state sets the icon and message first, the external
	 * power state fills the message only when the plug gave none, and PlugUnknown is the fallback.
	 * For example, a CONNECTED but unlocked plug shows PlugNotLocked, and a CONNECTED, locked plug
	 * with UNAVAILABLE power shows PlugNoPower.
	 */
	private void initInvalidButtonState() {

		// status is captured here, so the info dialog opened later shows the plug data from when
		// this state was built.
		final Status status = dataSyncManager.getCurrentVehicle().getCharger().getStatus();
		PlugStatusData plugStatusData = status.getPlugStatusData();
		ChargingStatusData.ExternalPowerSupplyState externalPowerState = status.getChargingStatusData()
				.getExternalPowerSupplyState();

		int additionalInfo = 0;
		int icon = R.drawable.icn_charging_info_c01;

		boolean lockStateLocked = (plugStatusData.getLockState() == PlugStatusData.LockState.LOCKED);

		switch (plugStatusData.getPlugState()) {
		case CONNECTED:
			if (!lockStateLocked) {
				additionalInfo = R.string.WOB_Remote_Label_PlugNotLocked;
			}
			break;
		case DISCONNECTED:
			icon = R.drawable.icn_charging_unplugged_c01;
			additionalInfo = R.string.WOB_Remote_Label_PlugNotConnected;
			break;
		default:
			break;
		}

		int defaultInfo = R.string.WOB_Remote_Label_PlugUnknown;

		if (additionalInfo == 0) {
			if (externalPowerState == ChargingStatusData.ExternalPowerSupplyState.UNAVAILABLE) {
				additionalInfo = R.string.WOB_Remote_Label_PlugNoPower;
			} else if (externalPowerState == ChargingStatusData.ExternalPowerSupplyState.STATION_CONNECTED
					|| externalPowerState == ChargingStatusData.ExternalPowerSupplyState.AVAILABLE) {
				// Assume everything is ok
			} else {
				additionalInfo = R.string.WOB_Remote_Label_PlugUnknown;
			}
		}

		init(icon, R.string.WOB_Remote_Label_RBC, ProgressType.NO_PROGRESS, true);
		// additionalInfo stays 0 when the plug is connected and locked and power is available or
		// station connected, and then the default PlugUnknown text is shown.
		tvAdditionalInfo.setText(additionalInfo != 0 ? additionalInfo : defaultInfo);
		// Tapping the item opens the plug status explanation with a start-anyway choice that calls
		// startCharging without checking the plug.
		itemClickContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChargingInvalidReasonHelper invalidReasonHelper = new ChargingInvalidReasonHelper(getContext());
				ConfirmDialog infoDialog = invalidReasonHelper.buildPlugStatusRemoteButtonInformationDialog(status)
						.addButton(R.string.Error_Popup_BTN_StartAnyway, true, new Runnable() {
							@Override
							public void run() {
								startCharging();
							}
						}).addButton(R.string.Overall_BTN_Cancel, false).build();
				infoDialog.show();
			}
		});
	}

	@Override
	public final void updateButton() {
		Charger charger = electricVehicleManager.getCharger();
		boolean hasActiveChargingCable = charger.getStatus().getChargingStatusData().getExternalPowerSupplyState()
				.isAvailableOrStationConnected();
		boolean isDisabled = electricVehicleManager.isBatteryChargingDisabled();

		ChargingStatusData.ChargingState chargingState = null;

		// Only a connected and locked plug with available or station-connected power goes on to
		// the progress mapping; the other two branches return early.
		if (isDisabled) {
			init(R.drawable.icn_charging_c01, R.string.WOB_Remote_Label_RBC, ProgressType.NO_PROGRESS, false);
			switchToggle.setChecked(false);
			return;
		} else if (charger.getStatus().getPlugStatusData().isPlugConnectedAndLocked() && hasActiveChargingCable) {
			init(R.drawable.icn_charging_c01, R.string.WOB_Remote_Label_RBC, ProgressType.NO_PROGRESS, false);
		} else {
			initInvalidButtonState();
			return;
		}

		// A null state stands for an unknown charging state, and the branches below treat it
		// differently.
		if (charger.isChargingStateUnavailable()) {
			chargingState = null;
		} else {
			chargingState = charger.getStatus().getChargingStatusData().getChargingState();
		}

		// notCharging is false for null, so an unknown state during a running action shows
		// DEACTIVATE_PROGRESS. Without a running action, only CHARGING gives IN_PROGRESS, and null
		// or any other state gives NO_PROGRESS.
		boolean notCharging = chargingState != null && chargingState != ChargingStatusData.ChargingState.CHARGING;
		if (electricVehicleManager.chargingActionRunning) {
			setProgressType(notCharging ? ProgressType.ACTIVATE_PROGRESS : ProgressType.DEACTIVATE_PROGRESS);
		} else {
			if (chargingState != ChargingStatusData.ChargingState.CHARGING) {
				setProgressType(ProgressType.NO_PROGRESS);
			} else {
				setProgressType(ProgressType.IN_PROGRESS);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (electricVehicleManager.isBatteryChargingDisabled()) {
			electricVehicleManager.getBatteryChargingDisabledInAppNotification().post();
			// When charging is disabled, the toggle is set back to its previous value after the
			// notification is posted.
			init(R.drawable.icn_charging_c01, R.string.WOB_Remote_Label_RBC, ProgressType.NO_PROGRESS, false);
			switchToggle.setChecked(!isChecked);
		} else if (progressType != ProgressType.NO_PROGRESS || !isChecked) {
			if (progressType == ProgressType.IN_PROGRESS && !isChecked) {
				dialog = new ConfirmDialog.Builder(getContext())
						.setTitle(R.string.RPC_Popup_CancelCharging_Title).setMessage(R.string.RPC_Popup_CancelCharging_Text)
						.addButton(R.string.Overall_BTN_Okay, true, new StopChargingRunnable(this))
						.addButton(R.string.Overall_BTN_Cancel, false, new CancelChargingRunnable(this)).build();
				dialog.show();
			}
		} else {
			analyticsManager.fireOnRemoteBatteryEvent();

			Charger charger = electricVehicleManager.getCharger();
			boolean hasActiveChargingCable = charger.getStatus().getChargingStatusData().getExternalPowerSupplyState()
					.isAvailableOrStationConnected();

			// The plug is checked again at tap time; if it is no longer ready, updateButton
			// switches to the invalid state instead of starting.
			if (!charger.getStatus().getPlugStatusData().isPlugConnectedAndLocked() || !hasActiveChargingCable) {
				updateButton();
				return;
			}
			startCharging();
		}
	}

	@Override
	public final void initProgressingState(ProgressType progressType) {
		super.initProgressingState(progressType);

		switch (progressType) {
		case ACTIVATE_PROGRESS: // no break
		case DEACTIVATE_PROGRESS:
			tvRemoteButtonName.setText(R.string.WOB_Remote_Label_RBC);
			break;
		case IN_PROGRESS:
			Charger charger = electricVehicleManager.getCharger();
			long minutes = charger.getStatus().getBatteryStatusData().getRemainingChargingTime();

			String remainingTime = null;
			String units = null;

			// With the limited feature flag, values of 630 or more are shown as more than 630
			// minutes: 700 becomes '>' plus the string for 630, always with Overall_Units_85.
			if (dataSyncManager.getCurrentVehicle().getMetadata().getFeatureBatteryCharging()
					.isRemainingChargingTimeLimited() && minutes >= 630L) {
				remainingTime = ">" + FormatUtils.getTimeStringFromMinutes(630L);
				units = getContext().getString(R.string.Overall_Units_85);
			} else {
				// Positive minutes are rounded in 5 minute steps, zero and negative values show as
				// 0, and the unit string switches at 60 minutes.
				minutes = minutes > 0 ? FormatUtils.roundMinutesUpTo5MinutesStep(minutes) : 0;

				remainingTime = FormatUtils.getTimeStringFromMinutes(minutes);
				units = (minutes < 60) ? getContext().getString(R.string.Overall_Units_86)
						: getContext().getString(R.string.Overall_Units_85);
			}

			tvRemoteButtonName.setText(stringFormatter.getString(R.string.Remote_Label_Ready, units, remainingTime));

			// Set icon
			int drawableRes;
			// An active charging departure timer replaces the charging icon with the departure
			// time icon.
			if (dataSyncManager.getCurrentVehicle().getDepartureTimerAndProfiles()
					.isTimerActiveFor(DepartureTimers.TimerOperation.CHARGING)) {
				drawableRes = R.drawable.icn_departure_time_c01;
			} else {
				drawableRes = R.drawable.icn_charging_c01;
			}
			imgRemoteIcon.setImageResource(drawableRes);

			break;
		default:
			L.e("no progress but init progress called");
			break;
		}
	}

	private void startCharging() {
		// Progress is set right after the request, without waiting for the vehicle to confirm.
		electricVehicleManager.startCharging();
		setProgressType(ProgressType.ACTIVATE_PROGRESS);
	}

	@Override
	public final void initIdleState() {
		super.initIdleState();
		// Unlike the climate buttons, the idle state here hides the arrow-only icon.
		icnNoStatusArrowOnly.setVisibility(View.GONE);
	}
}
