/*
 * Shared toggle logic for the auxiliary heating remote button: the event-bus handlers and the
 * toggle listener all lead to updateButton, which maps the AuxHeatingManager state onto a
 * ProgressType, while subclasses supply initButton for the disabled look. Starting takes two
 * steps: onCheckedChanged sets shouldStartHeating and calls startHeating, and the next
 * REMOTE_AUX_HEATING data change clears the flag and posts a security PIN request for
 * RAH_START_HEATING. Subclasses can call startTimer to refresh the button once after 60 seconds.
 * The pending flag survives detaching, so the delay is set up again when the view is attached
 * again.
 */
package de.tellero.carnet.app.main.overview.menu.actions;

import android.content.Context;
import android.os.Handler;
import android.widget.CompoundButton;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.combustion.AuxHeatingManager;
import de.tellero.carnet.app.combustion.model.heating.status.AuxHeatingStatus;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.overview.menu.base.ProgressType;
import de.tellero.carnet.app.main.overview.menu.base.ToggleBaseRemoteButton;
import de.tellero.carnet.app.smartwatch.event.SmartwatchTriggeredActionEvent;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.utils.FormatUtils;
import de.tellero.carnet.app.utils.StringFormatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base class for Auxiliary Heating buttons
 */
public abstract class BaseAuxButton extends ToggleBaseRemoteButton {

	AuxHeatingManager auxHeatingManager;

	/**
	 * Set when a start is requested from the toggle and cleared by the first later data change for
	 * REMOTE_AUX_HEATING, so the PIN prompt is posted only once per start.
	 */
	boolean shouldStartHeating;

	private Handler handler = new Handler();

	/**
	 * True while a delayed refresh is scheduled; onDetachedFromWindow drops the callback but
	 * leaves this set, so onAttachedToWindow can schedule it again.
	 */
	private boolean timerPending;

	private Runnable updateClimatisationTime = new Runnable() {
		@Override
		public void run() {
			timerPending = false;
			updateButton();
		}
	};

	protected long lastReceivedRemainingMinutes;

	public BaseAuxButton(Context context) {
		super(context);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(DataChangedEvent event) {
		if (event.isDataChangedForService(Service.REMOTE_AUX_HEATING)
				|| event.isIgnoredServiceUpdate(Service.REMOTE_AUX_HEATING) || event.isMetaDataChanged()) {
			updateButton();
		}
		// Runs after updateButton, so the button already shows the new data when the PIN prompt is
		// requested.
		if (shouldStartHeating && event.isDataChangedForService(Service.REMOTE_AUX_HEATING)) {
			shouldStartHeating = false;
			EventBus.getDefault().post(new Main.StartVerifySecurityPinForServiceOperation(
					ServiceOperation.RAH_START_HEATING));
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(SmartwatchTriggeredActionEvent.UpdateAuxHeating event) {
		updateButton();
	}

	/**
	 * Shows the remaining time with a unit string chosen by a threshold: 45 minutes uses
	 * Overall_Units_86, while 90 minutes uses Overall_Units_85.
	 */
	final void showHeatingActive(long minutes) {

		String remainingTime = FormatUtils.getTimeStringFromMinutes(minutes);

		tvRemoteButtonName.setText(StringFormatter.format(getContext().getString(R.string.Remote_Label_Ready),
				(minutes < 60) ? getContext().getString(R.string.Overall_Units_86)
						: getContext().getString(R.string.Overall_Units_85), remainingTime));
	}

    /**
     * While climatisation runs, heating means not ventilating; while it is idle, the configured
     * start mode decides, so the result is true unless the start mode is ventilation.
     */
    protected static boolean isAuxHeating(final AuxHeatingStatus auxHeatingExtendedStatus) {
        return  auxHeatingExtendedStatus.isClimatisationActive() ? 
                !auxHeatingExtendedStatus.isVentilating() :
                !auxHeatingExtendedStatus.isStartModeVentilation();
    }

	protected abstract void initButton();

	@Override
	public final void updateButton() {
		// A disabled manager skips all status checks: the subclass look is restored and the toggle
		// is cleared without calling onCheckedChanged.
		if (auxHeatingManager.isDisabled()) {
			initButton();
			setCheckedStateWithoutListenerCall(false);
			return;
		}

		boolean isActive = auxHeatingManager.getStatus().isClimatisationActive();

		// When the manager is deactivatable, an active status shows DEACTIVATE_PROGRESS and an
		// inactive one ACTIVATE_PROGRESS; otherwise active maps to IN_PROGRESS and inactive to
		// NO_PROGRESS.
		if (auxHeatingManager.isDeactivatable()) {
			setProgressType(isActive ? ProgressType.DEACTIVATE_PROGRESS : ProgressType.ACTIVATE_PROGRESS);
		} else {
			setProgressType(isActive ? ProgressType.IN_PROGRESS : ProgressType.NO_PROGRESS);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The toggle has already flipped, so after the disabled notification is posted it is set
		// back to !isChecked.
		if (auxHeatingManager.isDisabled()) {
			auxHeatingManager.getDisabledNotification().post();
			initButton();
			setCheckedStateWithoutListenerCall(!isChecked);
			return;
		}

		// Only NO_PROGRESS with checked starts heating; of the other cases, only IN_PROGRESS with
		// unchecked stops it, and taps during pending activate or deactivate states are ignored.
		if (progressType != ProgressType.NO_PROGRESS || !isChecked) {
			if (progressType == ProgressType.IN_PROGRESS && !isChecked) {
				boolean isVentilationOnly = auxHeatingManager.isVentilationOnly()
						&& !auxHeatingManager.isHeatingEnabled();
				if (isVentilationOnly) {
                    analyticsManager.fireStopAuxiliaryVentilation();
				} else {
                    analyticsManager.fireStopRahEvent();
				}
				auxHeatingManager.stopHeating();
				setProgressType(ProgressType.DEACTIVATE_PROGRESS);
			}
			return;
		}

		boolean isVentilationOnly = auxHeatingManager.isVentilationOnly() && !auxHeatingManager.isHeatingEnabled();
		if (isVentilationOnly) {
            analyticsManager.fireStartAuxiliaryVentilation();
		} else {
            analyticsManager.fireStartAuxiliaryHeatingVentilation();
            analyticsManager.fireRahEvent();
		}

		shouldStartHeating = true;
		super.initProgressingState(ProgressType.ACTIVATE_PROGRESS);
		auxHeatingManager.startHeating();

	}

	protected final void startTimer() {
		timerPending = true;
		handler.postDelayed(updateClimatisationTime, 60000);
	}

	protected final void stopTimer() {
		timerPending = false;
		handler.removeCallbacks(updateClimatisationTime);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Schedules the refresh again with a fresh full 60 second delay, because the callback was
		// removed on detach.
		if (timerPending) {
			handler.removeCallbacks(updateClimatisationTime);
			handler.postDelayed(updateClimatisationTime, 60000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(updateClimatisationTime);
		super.onDetachedFromWindow();
	}

}
