/*
 * Drives the remote battery charging toggle. updateButton reads the charger's disabled flag, plug,
 * external power and charging state, then picks the icon, label, progress type and row click
 * handler. It runs again on main-thread data-change and smartwatch events. onCheckedChanged turns
 * switch flips into a start, either directly or through a timer confirm dialog, or into a stop. A
 * stop goes through one of four dialogs, chosen by whether a timer is driving the charge, whether
 * departure timers exist and whether one is scheduled next. electricVehicleManager and
 * stringFormatter are used from the first setupViews on, so they must be assigned before it runs.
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
import de.tellero.carnet.app.electric.timer.DepartureTimerMainFragment;
import de.tellero.carnet.app.electric.timer.DepartureTimerMainFragment_;
import de.tellero.carnet.app.electric.timer.model.DepartureTimers;
import de.tellero.carnet.app.electric.timer.model.TimerElement;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.helper.ChargingInvalidReasonHelper;
import de.tellero.carnet.app.main.overview.menu.base.ProgressType;
import de.tellero.carnet.app.main.overview.menu.base.ToggleBaseRemoteButton;
import de.tellero.carnet.app.smartwatch.event.SmartwatchTriggeredActionEvent;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.utils.FormatUtils;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringFormatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

public class BatteryChargeModeButton extends ToggleBaseRemoteButton {
    /**
     * Supplies the charger state, the disabled flag, the chargingActionRunning flag and the
     * start/stop commands. It is read fresh on every render.
     */
    ElectricVehicleManager electricVehicleManager;
    StringFormatter stringFormatter;
    /**
     * Each dialog path stores its dialog here before show. The button Runnables dismiss through
     * this field, so it refers to whichever dialog was built last.
     */
    private ConfirmDialog dialog;

    public BatteryChargeModeButton(Context context) {
        super(context);
    }

    /**
     * Delivered on the main thread because it touches views. It refreshes only for battery
     * charging, departure timer or metadata changes; changes to other services leave the button as
     * it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent event) {
        if (event.isDataChangedForService(Service.REMOTE_BATTERY_CHARGING) ||
                event.isDataChangedForService(Service.REMOTE_DEPARTURE_TIMER) ||
                event.isMetaDataChanged()) {
            updateButton();
        }
    }

    /**
     * A charging update from the smartwatch forces a full re-render; the event's contents are not
     * read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SmartwatchTriggeredActionEvent.UpdateCharging event) {
        updateButton();
    }

    /**
     * First render, run once the child views are bound.
     */
    final void setupViews() {
        updateButton();
    }

    @Override
    public final void updateButton() {
        // Decision order: disabled, then plug locked with power, then whether an action is
        // pending, then the charging state. Example: plug locked, power available, no timer, state
        // CHARGING, no action running → charging icon, IN_PROGRESS, and a tap goes to
        // stopCharging.
        Charger charger = electricVehicleManager.getCharger();
        PlugStatusData plugStatus = charger.getStatus().getPlugStatusData();
        ChargingStatusData.ExternalPowerSupplyState externalPowerSupplyState = charger.getStatus().getChargingStatusData().getExternalPowerSupplyState();
        // True when external power is reported as available or a station is connected. Both this
        // and a connected, locked plug are required to offer charging.
        boolean canStartRbc = externalPowerSupplyState.isAvailableOrStationConnected();

        // Disabled charging overrides every other state: the switch is forced off and no progress
        // is shown, whatever the plug state.
        if (electricVehicleManager.isBatteryChargingDisabled()) {
            init(R.drawable.icn_charging_c01, R.string.WOB_Remote_Label_RBC, ProgressType.NO_PROGRESS, false);
            switchToggle.setChecked(false);
        } else {
            // If either condition fails, initInvalidButtonState shows which one blocks charging
            // instead of the switch.
            if (plugStatus.isPlugConnectedAndLocked() && canStartRbc) {
                // A scheduled charging timer changes the icon and the info text. A row tap then
                // opens the timer confirm dialog instead of charging at once.
                boolean isDepartureTimerActive = getNextTimer() != null;
                if (isDepartureTimerActive) {
                    init(R.drawable.icn_departure_time_c01, R.string.WOB_Remote_Label_RBC, ProgressType.NO_PROGRESS, true);
                    tvAdditionalInfo.setText(R.string.WOB_Remote_Label_TimerOn);
                    itemClickContainer.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startChargingFromTimer();
                        }
                    });
                } else {
                    init(R.drawable.icn_charging_c01, R.string.WOB_Remote_Label_RBC, ProgressType.NO_PROGRESS, true);
                }

                boolean isRemoteBatteryProtectionActivated;
                ChargingStatusData.ChargingState chargingState = null;
                // With the state unavailable, chargingState stays null, so the branch below treats
                // it as "not charging" and clears the progress.
                if (charger.isChargingStateUnavailable()) {
                    isRemoteBatteryProtectionActivated = false;
                } else {
                    chargingState = charger.getStatus().getChargingStatusData().getChargingState();
                    // True for every state other than CHARGING. It is only used to choose the
                    // progress direction while a command is pending.
                    isRemoteBatteryProtectionActivated = chargingState != ChargingStatusData.ChargingState.CHARGING;
                }

                // While a start or stop command is pending, show its direction. Example: state
                // CHARGING and action running → flag false → DEACTIVATE_PROGRESS.
                if (electricVehicleManager.chargingActionRunning) {
                    setProgressType(isRemoteBatteryProtectionActivated ? ProgressType.ACTIVATE_PROGRESS : ProgressType.DEACTIVATE_PROGRESS);
                } else if (chargingState != ChargingStatusData.ChargingState.CHARGING) {
                    // Without a timer, re-init with false as the last argument, overriding the
                    // true init above. With a timer, the timer icon and TimerOn text from above
                    // are kept.
                    if (!isDepartureTimerActive) {
                        init(R.drawable.icn_charging_c01, R.string.WOB_Remote_Label_RBC, ProgressType.NO_PROGRESS, false);
                    }
                    setProgressType(ProgressType.NO_PROGRESS);
                } else {
                    // While charging, a row tap goes through the stop dialogs. This replaces the
                    // timer listener set earlier in this method.
                    itemClickContainer.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stopCharging();
                        }
                    });
                    setProgressType(ProgressType.IN_PROGRESS);
                }
            } else {
                initInvalidButtonState();
            }
        }
    }

    @Override
    public final void initProgressingState(final ProgressType progressType) {
        // The base class does the shared setup first; each case below only adjusts the label, icon
        // and visibilities for its type.
        super.initProgressingState(progressType);

        switch (progressType) {
            case ACTIVATE_PROGRESS:
                tvRemoteButtonName.setText(R.string.WOB_Remote_Label_RBC);
                break;
            case IN_PROGRESS:
                // showAsStatusCell decides the layout. In status-cell mode the switch is hidden,
                // the info text and arrow are shown, and the row is clickable. Otherwise the
                // switch is shown and the row is not clickable.
                icnNoStatusArrowOnly.setVisibility(View.VISIBLE);
                switchToggle.setVisibility(showAsStatusCell ? View.GONE : View.VISIBLE);
                tvAdditionalInfo.setVisibility(showAsStatusCell ? View.VISIBLE : View.GONE);
                icnArrow.setVisibility(showAsStatusCell ? View.VISIBLE : View.GONE);
                itemClickContainer.setClickable(showAsStatusCell);
                long remainingChargingTime = electricVehicleManager.getCharger().getStatus().getBatteryStatusData().getRemainingChargingTime();
                // Positive minutes are rounded by the five-minute helper. Zero or negative values
                // (unknown or finished) are clamped to 0, so the text never shows a negative time.
                if (remainingChargingTime > 0) {
                    remainingChargingTime = FormatUtils.roundMinutesUpTo5MinutesStep(remainingChargingTime);
                } else {
                    remainingChargingTime = 0;
                }
                String timeString = FormatUtils.getTimeStringFromMinutes(remainingChargingTime);
                // The unit is chosen from the rounded value. Example: 0 → under one hour →
                // Overall_Units_86; 75 → Overall_Units_85.
                boolean underOneHour = remainingChargingTime < 60;
                String timeUnit = underOneHour ? getContext().getString(R.string.Overall_Units_86) : getContext().getString(R.string.Overall_Units_85);

                // The icon shows a timer when the charge reason is a timer, or when the fallback
                // in isChargingTimerActive reports an active charging timer.
                int drawable = isChargingTimerActive() ? R.drawable.icn_departure_time_c03 : R.drawable.icn_charging_c03;
                tvRemoteButtonName.setText(stringFormatter.getString(R.string.Remote_Label_Ready, timeUnit, timeString));
                imgRemoteIcon.setImageResource(drawable);
                break;
            case DEACTIVATE_PROGRESS:
                boolean isDepartureTimerActive = isChargingTimerActive();
                int departureTimerDrawable = isDepartureTimerActive ? R.drawable.icn_departure_time_c01 : R.drawable.icn_charging_c01;
                tvRemoteButtonName.setText(R.string.WOB_Remote_Label_RBC);
                imgRemoteIcon.setImageResource(departureTimerDrawable);
                break;
            default:
                // Reached for NO_PROGRESS. It only logs, leaving the views as the base class set
                // them.
                L.e("no progress but init progress called");
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // With charging disabled, no command is sent: the user is notified, the button is reset,
        // and the switch is flipped back to its previous position.
        if (electricVehicleManager.isBatteryChargingDisabled()) {
            electricVehicleManager.getBatteryChargingDisabledInAppNotification().post();
            init(R.drawable.icn_charging_c01, R.string.WOB_Remote_Label_RBC, ProgressType.NO_PROGRESS, false);
            switchToggle.setChecked(!isChecked);
        } else {
            // Only "on" from NO_PROGRESS starts and only "off" from IN_PROGRESS stops. Any other
            // pairing, such as "on" during ACTIVATE_PROGRESS, does nothing.
            if (progressType == ProgressType.NO_PROGRESS && isChecked) {
                // The analytics event fires before the plug check below, so it is counted even
                // when the start is then refused.
                analyticsManager.fireOnRemoteBatteryEvent();
                Charger charger = electricVehicleManager.getCharger();
                PlugStatusData plugStatus = charger.getStatus().getPlugStatusData();
                ChargingStatusData.ExternalPowerSupplyState externalPowerSupplyState = charger.getStatus().getChargingStatusData().getExternalPowerSupplyState();
                // Re-checked at flip time because the state may have changed since the last
                // render. On failure, updateButton redraws the blocked state.
                if (plugStatus.isPlugConnectedAndLocked() && externalPowerSupplyState.isAvailableOrStationConnected()) {
                    TimerElement nextTimer = getNextTimer();
                    if (nextTimer != null) {
                        startChargingFromTimer();
                    } else {
                        startCharging();
                    }
                } else {
                    updateButton();
                }
            } else if (progressType == ProgressType.IN_PROGRESS && !isChecked) {
                stopCharging();
                // Fires after stopCharging, which may only have opened a dialog rather than
                // stopped anything.
                analyticsManager.fireOffRemoteBatteryEvent();
            }
        }
    }

    /**
     * Requires a next timer: with none, getNextScheduledTime throws. Both callers only reach this
     * when getNextTimer was non-null a moment earlier. The buttons: Charge now starts charging,
     * Edit Timers opens the timer screen with the switch left on, and Cancel turns the switch off.
     */
    private void startChargingFromTimer() {
        TimerElement nextTimer = getNextTimer();
        LocalDateTime nextScheduledTime = nextTimer.getNextScheduledTime();
        // Shown as the medium date followed by the short time, separated by a comma.
        String date = FormatUtils.getDateAsMediumDateString(nextScheduledTime) + ", " + FormatUtils.getDateAsShortTimeString(nextScheduledTime);
        String confirmationDescription = getContext().getString(R.string.RBC_Popup_TimerChargingProg_Desc) + "\n" + stringFormatter.getString(R.string.RBC_Popup_TimerChargingProg_Label_NextTimer, date);

        dialog = new ConfirmDialog.Builder(getContext()).setTitle(R.string.RBC_Popup_TimerChargingProg_Title)
                .setMessage(confirmationDescription)
                .addButton(R.string.RBC_Popup_BTN_ChargeNow, true, new Runnable() {
                    @Override
                    public void run() {
                        startCharging();
                    }
                }).addButton(R.string.RBC_Popup_BTN_EditTimers, false, new Runnable() {
                    @Override
                    public void run() {
                        // Edit Timers leaves the switch on and Cancel turns it off before closing
                        // the dialog.
                        switchToggle.setChecked(true);
                        // Navigation is requested over EventBus: the toolbar event is posted
                        // first, then the timer screen fragment. Whatever subscribes to these
                        // events performs it.
                        EventBus.getDefault().post(new Main.ShowToolbarEvent());
                        DepartureTimerMainFragment fragment = DepartureTimerMainFragment_.builder().build();
                        EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, DepartureTimerMainFragment.TAG));
                        dialog.dismiss();
                    }
                }).addButton(R.string.Overall_BTN_Cancel, false, new Runnable() {
                    @Override
                    public void run() {
                        switchToggle.setChecked(false);
                        dialog.dismiss();
                    }
                }).build();

        dialog.show();
    }

    /**
     * The progress type is set right away so the row shows a pending start until a data-change
     * event re-renders it with real state.
     */
    private void startCharging() {
        electricVehicleManager.startCharging();
        setProgressType(ProgressType.ACTIVATE_PROGRESS);
    }

    private void stopCharging() {
        // A charge driven by a timer only needs an OK/Cancel confirmation. OK stops charging and
        // shows DEACTIVATE_PROGRESS.
        if (isChargingTimerActive()) {
            dialog = new ConfirmDialog.Builder(getContext()).setTitle(R.string.RBC_Popup_TimerCharging_Title)
                    .setMessage(R.string.RBC_Popup_TimerCharging_Desc)
                    .addButton(R.string.Overall_BTN_Okay, true, new Runnable() {
                        @Override
                        public void run() {
                            electricVehicleManager.stopCharging();
                            setProgressType(ProgressType.DEACTIVATE_PROGRESS);
                        }
                    })
                    .addButton(R.string.Overall_BTN_Cancel, false, new Runnable() {
                        @Override
                        public void run() {
                            // The user turned the switch off to get here, so Cancel turns it back
                            // on to match the still-running charge.
                            switchToggle.setChecked(true);
                            dialog.dismiss();
                        }
                    })
                    .build();
            dialog.show();
        } else {
            boolean isDepartureTimerAvailable = dataSyncManager.getCurrentVehicle().getMetadata().getFeatureDepartureTimer().isAvailable();
            // Without the departure timer feature, only an informational dialog with a single
            // button is shown. Its button turns the switch back on and nothing is stopped.
            if (!isDepartureTimerAvailable) {
                dialog = new ConfirmDialog.Builder(getContext()).setTitle(R.string.RBC_Popup_ImmCharging_Title)
                        .setMessage(R.string.RBC_Popup_ImmChargingNoRDT_Desc)
                        .addButton(R.string.Overall_BTN_Okay, true, new Runnable() {
                            @Override
                            public void run() {
                                switchToggle.setChecked(true);
                                dialog.dismiss();
                            }
                        }).build();
                dialog.show();
            } else {
                TimerElement nextTimer = getNextTimer();
                // With a timer scheduled next, the dialog offers stop (OK), Edit Timers or Cancel.
                // Both non-stop choices turn the switch back on.
                if (nextTimer != null) {
                    LocalDateTime nextScheduledTime = nextTimer.getNextScheduledTime();
                    String date = FormatUtils.getDateAsMediumDateString(nextScheduledTime) + ", " + FormatUtils.getDateAsShortTimeString(nextScheduledTime);
                    String confirmationDescription = getContext().getString(R.string.RBC_Popup_ImmCharging_Desc) + "\n" + stringFormatter.getString(R.string.RBC_Popup_ImmCharging_Label_NextTimer, date);

                    dialog = new ConfirmDialog.Builder(getContext()).setTitle(R.string.RBC_Popup_ImmCharging_Title)
                            .setMessage(confirmationDescription)
                            .addButton(R.string.Overall_BTN_Okay, true, new Runnable() {
                                @Override
                                public void run() {
                                    electricVehicleManager.stopCharging();
                                    setProgressType(ProgressType.DEACTIVATE_PROGRESS);
                                }
                            })

                            .addButton(R.string.RBC_Popup_BTN_EditTimers, false, new Runnable() {
                                @Override
                                public void run() {
                                    switchToggle.setChecked(true);
                                    EventBus.getDefault().post(new Main.ShowToolbarEvent());
                                    DepartureTimerMainFragment fragment = DepartureTimerMainFragment_.builder().build();
                                    EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, DepartureTimerMainFragment.TAG));
                                    dialog.dismiss();
                                }
                            }).addButton(R.string.Overall_BTN_Cancel, false, new Runnable() {
                                @Override
                                public void run() {
                                    switchToggle.setChecked(true);
                                    dialog.dismiss();
                                }
                            }).build();
                    dialog.show();
                } else {
                    // No timer scheduled: this dialog has no stop button, only Edit Timers or
                    // Cancel. Charging continues either way.
                    dialog = new ConfirmDialog.Builder(getContext()).setTitle(R.string.RBC_Popup_ImmCharging_Title)
                            .setMessage(R.string.RBC_Popup_ImmChargingNoRBC_Desc)
                            .addButton(R.string.RBC_Popup_BTN_EditTimers, true, new Runnable() {
                                @Override
                                public void run() {
                                    switchToggle.setChecked(true);
                                    EventBus.getDefault().post(new Main.ShowToolbarEvent());
                                    DepartureTimerMainFragment fragment = DepartureTimerMainFragment_.builder().build();
                                    EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, DepartureTimerMainFragment.TAG));
                                    dialog.dismiss();
                                }
                            }).addButton(R.string.Overall_BTN_Cancel, false, new Runnable() {
                                @Override
                                public void run() {
                                    switchToggle.setChecked(true);
                                    dialog.dismiss();
                                }
                            }).build();
                    dialog.show();
                }
            }
        }
    }

    /**
     * Timer reasons are TIMER_1 to TIMER_3; any other reason gives false. Reads come from
     * dataSyncManager's current vehicle, not electricVehicleManager.
     */
    private boolean isChargingTimerActive() {
        Vehicle vehicle = dataSyncManager.getCurrentVehicle();
        try {
            ChargingStatusData.ChargingReason chargingReason = vehicle.getCharger().getStatus().getChargingStatusData().getChargingReason();
            return chargingReason == ChargingStatusData.ChargingReason.TIMER_1 ||
                    chargingReason == ChargingStatusData.ChargingReason.TIMER_2 ||
                    chargingReason == ChargingStatusData.ChargingReason.TIMER_3;
        } catch (Exception e) {
            return vehicle.getDepartureTimerAndProfiles().isTimerActiveFor(DepartureTimers.TimerOperation.CHARGING);
        }
    }

    /**
     * Returns null when no charging timer is active. Callers either null-check it or reach it only
     * after such a check.
     */
    private TimerElement getNextTimer() {
        Vehicle vehicle = dataSyncManager.getCurrentVehicle();
        return vehicle.getDepartureTimerAndProfiles().getNextActiveTimerForOperation(DepartureTimers.TimerOperation.CHARGING);
    }

    /**
     * Reason precedence: unplugged, then plugged but not locked, then no power, then unknown.
     * Example: plug CONNECTED and LOCKED with power UNAVAILABLE → PlugNoPower with the info icon.
     */
    private void initInvalidButtonState() {
        Status status = dataSyncManager.getCurrentVehicle().getCharger().getStatus();
        PlugStatusData plugStatus = status.getPlugStatusData();
        ChargingStatusData.ExternalPowerSupplyState externalPowerSupplyState = status.getChargingStatusData().getExternalPowerSupplyState();

        PlugStatusData.LockState lockState = plugStatus.getLockState();
        // Only LOCKED counts; every other lock state is treated as not locked.
        boolean isLocked = lockState == PlugStatusData.LockState.LOCKED;

        int infoDrawable = R.drawable.icn_charging_info_c01;
        int additionalInformation = 0;

        switch (plugStatus.getPlugState()) {
            case DISCONNECTED:
                additionalInformation = R.string.WOB_Remote_Label_PlugNotConnected;
                infoDrawable = R.drawable.icn_charging_unplugged_c01;
                break;
            case CONNECTED:
                if (!isLocked) {
                    additionalInformation = R.string.WOB_Remote_Label_PlugNotLocked;
                }
                break;
            // Other plug states leave the reason to the power checks below.
            default:
                break;
        }

        if (additionalInformation == 0) {
            if (externalPowerSupplyState == ChargingStatusData.ExternalPowerSupplyState.UNAVAILABLE) {
                additionalInformation = R.string.WOB_Remote_Label_PlugNoPower;
            } else if (externalPowerSupplyState != ChargingStatusData.ExternalPowerSupplyState.STATION_CONNECTED && externalPowerSupplyState != ChargingStatusData.ExternalPowerSupplyState.AVAILABLE) {
                additionalInformation = R.string.WOB_Remote_Label_PlugUnknown;
            }
        }

        init(infoDrawable, R.string.WOB_Remote_Label_RBC, ProgressType.NO_PROGRESS, true);
        // Zero means no reason was found, for example plug locked with power available. The label
        // then falls back to PlugUnknown.
        tvAdditionalInfo.setText(additionalInformation != 0 ? additionalInformation : R.string.WOB_Remote_Label_PlugUnknown);
        itemClickContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog explains the blocking reason from the Status read at render time, not
                // at tap time. Start Anyway calls startCharging despite the blocked state.
                new ChargingInvalidReasonHelper(getContext()).buildPlugStatusRemoteButtonInformationDialog(status)
                        .addButton(R.string.Error_Popup_BTN_StartAnyway, false, new Runnable() {
                            @Override
                            public void run() {
                                startCharging();
                            }
                        }).addButton(R.string.Overall_BTN_Cancel, false).build().show();
            }
        });
    }

}
