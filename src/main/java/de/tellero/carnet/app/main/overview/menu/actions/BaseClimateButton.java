/*
 * Shared logic for the electric climatisation remote button: the event-bus handlers refresh the
 * button on climatisation, departure timer, metadata, unit, smartwatch and settings-sync events,
 * and the status helpers read the climater from ElectricVehicleManager for subclasses.
 * startElectricClimatisation starts at once when the plug is connected and locked with external
 * power, and otherwise shows a checkbox dialog whose OK action starts it. Depending on the path,
 * the climatisationWithoutHVpower flag comes from hideOffgridClima (forced to true), from the
 * stored setting, or from the dialog checkbox. The single checkboxDialog field is shared by the
 * dialog builder and the OK runnable that reads its checkbox.
 */
package de.tellero.carnet.app.main.overview.menu.actions;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.electric.ElectricVehicleManager;
import de.tellero.carnet.app.electric.StartClimatisationConfig;
import de.tellero.carnet.app.electric.charger.model.Charger;
import de.tellero.carnet.app.electric.climatisation.events.ClimatisationEvent;
import de.tellero.carnet.app.electric.climatisation.model.ClimaterSettings;
import de.tellero.carnet.app.electric.climatisation.model.ClimaterStatus;
import de.tellero.carnet.app.electric.timer.model.DepartureTimers;
import de.tellero.carnet.app.main.dialogs.CheckboxDialog;
import de.tellero.carnet.app.main.overview.menu.base.ToggleBaseRemoteButton;
import de.tellero.carnet.app.pref.event.PreferenceChange;
import de.tellero.carnet.app.smartwatch.event.SmartwatchTriggeredActionEvent;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.utils.StringFormatter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base class for electric climatisation
 */
public abstract class BaseClimateButton extends ToggleBaseRemoteButton {

	/**
	 * Holds the last dialog built; the OK runnable also reads it, so it must hold the dialog that
	 * runnable belongs to.
	 */
	private CheckboxDialog checkboxDialog;

	ElectricVehicleManager electricVehicleManager;
	UnitSpec unitSpec;

	public BaseClimateButton(Context context) {
		super(context);
	}

	@Override
	public void initIdleState() {
		super.initIdleState();
		icnNoStatusArrowOnly.setVisibility(View.VISIBLE);
		statusContainer.setVisibility(View.GONE);
		tvAdditionalInfo.setVisibility(View.GONE);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(DataChangedEvent event) {
		if (event.isDataChangedForService(Service.REMOTE_PRETRIP_CLIMATISATION)
				|| event.isDataChangedForService(Service.REMOTE_DEPARTURE_TIMER) || event.isMetaDataChanged()) {
			updateButton();
		}
	}

	/**
	 * No thread mode is given, so EventBus runs this handler on the posting thread instead of the
	 * main thread that the other handlers use.
	 */
	@Subscribe
	public void onEvent(PreferenceChange.Units preferenceChange) {
		updateButton();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(SmartwatchTriggeredActionEvent.UpdateClima event) {
		updateButton();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ClimatisationEvent.ClimatisationSettingsSyncStarted event) {
		updateButton();
	}

	/**
	 * Reads the target temperature in deci-Kelvin (2955 means 295.5 K), lets unitSpec turn it into
	 * a value and unit pair for the user's unit setting, and formats both into the running label.
	 */
	protected String getTemperatureLabelValue() {
		int deciKelvin = electricVehicleManager.getClimater().getSettings().getTargetTemperatureInDeciKelvin();

		Pair valueFormated = unitSpec.temperatureUnitValuePairFromDeciKelvin(deciKelvin);

		return StringFormatter.format(getContext().getString(R.string.WOB_Remote_Label_RPCRunning),
				valueFormated.first, valueFormated.second);
	}

	protected final void startElectricClimatisation(final int temperatureInDeciKelvin) {
		Charger charger = electricVehicleManager.getCharger();
		boolean hasActiveChargingCable = charger.getStatus().getChargingStatusData().getExternalPowerSupplyState()
				.isAvailableOrStationConnected();
		final boolean hideOffgridClima = electricVehicleManager.isHideOffgridClima();

		// With a usable cable, the settings decide directly; the dialog is shown only when plug or
		// power cannot be confirmed.
		if (charger.getStatus().getPlugStatusData().isPlugConnectedAndLocked() && hasActiveChargingCable) {
			if (hideOffgridClima) {
				startClimatisation(temperatureInDeciKelvin, true);
			} else {
				startClimatisation(temperatureInDeciKelvin, electricVehicleManager.getClimater().getSettings()
						.isClimatisationWithoutHVpower());
			}
			return;
		}

		// The OK runnable reads checkboxDialog when it is tapped, after
		// showClimatizationErrorDialog has assigned it; no cancel action is passed.
		showClimatizationErrorDialog(new Runnable() {
			@Override
			public void run() {
				if (hideOffgridClima) {
					startClimatisation(temperatureInDeciKelvin, true);
				} else {
					startClimatisation(temperatureInDeciKelvin, checkboxDialog.isChecked());
				}
			}
		}, null);
	}

	/**
	 * will return the information if the climatisation/ventilation is electric and is active or not
	 */
	protected boolean isClimatisationElectric() {
		ClimaterSettings climaterSettings = electricVehicleManager.getClimater().getSettings();
		// True when climatisation or ventilation is running, or when the configured heater source
		// is ELECTRIC even while idle.
		return isClimatisationElectricActive()
				|| climaterSettings.getHeaterSource() == ClimaterSettings.HeaterSource.ELECTRIC;
	}

	/**
	 * used for heater source selection
	 */
	protected final boolean isClimatisationElectricForSourceSelectionActive() {
		ClimaterStatus status = electricVehicleManager.getClimater().getStatus();
		// Unlike isClimatisationElectricActive, running ventilation on its own does not count
		// here.
		boolean isActive = status.isClimatisationActive();

		return isActive;
	}

	/**
	 * used to check whether the electric climatisation is active
	 */
	protected final boolean isClimatisationElectricActive() {
		ClimaterStatus status = electricVehicleManager.getClimater().getStatus();
		boolean isActive = status.isClimatisationActive() || status.isClimatisationVentilationActive();

		return isActive;
	}

	protected final boolean isClimatisationTimerActive() {
		return dataSyncManager.getCurrentVehicle().getDepartureTimerAndProfiles()
				.isTimerActiveFor(DepartureTimers.TimerOperation.CLIMATISATION);
	}

	protected final boolean isClimatisationAuxilaryActive() {
		ClimaterStatus status = electricVehicleManager.getClimater().getStatus();
		return status.isClimatisationAuxilaryActive();
	}

	protected final boolean isClimatisationVentilationActive() {
		ClimaterStatus status = electricVehicleManager.getClimater().getStatus();
		return status.isClimatisationVentilationActive();
	}

	final void showClimatizationErrorDialog(Runnable onOk, Runnable onCancel) {
		// Returns early while a dialog is visible, so the runnables from a second call are dropped
		// and the first dialog's OK action stays in effect.
		if (checkboxDialog != null && checkboxDialog.isShown()) {
			return;
		}
		CheckboxDialog.Builder dialogBuilder = new CheckboxDialog.Builder(getContext())
				.setTitle(R.string.Error_PopupTitle_RPCNotPluggedIn)
				.setMessage(R.string.Error_Popup_RPCNotPluggedIn)
				.setPositiveButton(R.string.Overall_BTN_Start_short, onOk).useReadOnlyMode(true)
				.setCancelButton(R.string.Overall_BTN_Cancel, onCancel);
		// With hideOffgridClima the checkbox is hidden and preset to checked, which matches the
		// forced true flag used at start; otherwise it shows the stored without-HV-power setting
		// for the user to change.
		if (electricVehicleManager.isHideOffgridClima()) {
			checkboxDialog = dialogBuilder.showCheckboxContainer(false, R.string.Error_Popup_RPCCheckbox)
					.setChecked(true).build();
		} else {
			checkboxDialog = dialogBuilder
					.showCheckboxContainer(true, R.string.Error_Popup_RPCCheckbox)
					.setChecked(electricVehicleManager.getClimater().getSettings().isClimatisationWithoutHVpower())
					.build();
		}
		checkboxDialog.show();
	}

	private void startClimatisation(int temperatureInDeciKelvin, boolean climatisationWithoutHVpower) {
		electricVehicleManager.startClimatisationAsync(StartClimatisationConfig
				.newElectricClimatisationBuilder(temperatureInDeciKelvin, climatisationWithoutHVpower).build());
		// Refreshes right after sending the asynchronous request, without waiting for its result.
		updateButton();
	}
}
