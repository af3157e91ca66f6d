/*
 * Drives a remote climatisation tile that can start either electric or auxiliary climatisation,
 * and shows the climater's state in its icon and label. When the climater is enabled, no action is
 * running and neither mode is active, a tap builds and shows a source-selection dialog. The dialog
 * reports back through onClimatisationStartSelected. Electric starts at once. Aux stores the
 * chosen temperature, then goes to either the error dialog or a PIN-verification event, depending
 * on external power. onEvent later turns the verified PIN into an aux start request, reusing that
 * stored temperature. updateButton, getClimateIcon and getTemperatureLabelValue all derive their
 * output from the same flags on electricVehicleManager.
 */
package de.tellero.carnet.app.main.overview.menu.actions;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.electric.StartClimatisationConfig;
import de.tellero.carnet.app.electric.charger.model.Charger;
import de.tellero.carnet.app.electric.climatisation.model.Climater;
import de.tellero.carnet.app.electric.climatisation.model.ClimaterSettings;
import de.tellero.carnet.app.electric.climatisation.ui.ClimatisationSourceSelectionDialog;
import de.tellero.carnet.app.electric.climatisation.ui.ClimatisationSourceSelectionDialogOnShowListener;
import de.tellero.carnet.app.electric.climatisation.ui.ClimatisationSourceSelectionDialogOnCancelListener;
import de.tellero.carnet.app.electric.climatisation.ui.ClimatisationSourceSelectionDialog_;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.overview.menu.base.ProgressType;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;

import app.remote.climatisation.events.auxiliary.AuxClimatisationStartEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ClimateAuxButton extends BaseClimateButton implements ClimatisationSourceSelectionDialog.ClimatisationDialogListener {

    public ClimateAuxButton(Context context) {
        super(context);
    }

    /**
     * Builds the aux start request from the event's security PIN and isSpinEnteredManually flag,
     * then refreshes the button right after queuing it.
     */
    @Subscribe
    public void onEvent(AuxClimatisationStartEvent climaterAuxStartEvent) {
        StartClimatisationConfig.Builder builder = StartClimatisationConfig.newAuxClimatisationBuilder(climaterAuxStartEvent.getSecurityPin());
        // The manual-entry flag is copied from the event onto the builder unchanged, next to the
        // PIN the builder was created with.
        builder.isSpinEnteredManually = climaterAuxStartEvent.isSpinEnteredManually();

        // onClimatisationStartSelected stores the dialog's temperature in
        // selectedTargetTemperature before PIN verification, so this forwards that choice. Without
        // source selection by vehicle, the builder keeps its own target.
        if (electricVehicleManager.isAllowClimaSourceSelectionByVehicleEnabled()) {
            builder.targetTemperature = electricVehicleManager.selectedTargetTemperature;
        }

        Charger charger = electricVehicleManager.getCharger();
        boolean externalPowerAvailable = charger.getStatus().getChargingStatusData().getExternalPowerSupplyState().isAvailableOrStationConnected();
        // This is the same power test as in onClimatisationStartSelected. The flag is set when the
        // plug is not both connected and locked, or when external supply is neither available nor
        // station-connected. For example, a locked plug with no supply still sets
        // isClimatisationWithoutHVPower.
        if (!charger.getStatus().getPlugStatusData().isPlugConnectedAndLocked() || !externalPowerAvailable) {
            builder.isClimatisationWithoutHVPower = true;
        }

        electricVehicleManager.startClimatisationAsync(builder.build());
        // updateButton runs immediately after the request is handed to the manager, so it
        // re-derives the progress type from whatever flags the manager holds at that moment.
        updateButton();
    }

    /**
     * A disabled climater only posts its notice and resets the tile to its idle look. Otherwise
     * the dialog opens only when no climatisation action is running and neither electric nor aux
     * is active, so a tap on a busy or running tile does nothing here.
     */
    protected View.OnClickListener getOnButtonClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // show clima is not available
                if (electricVehicleManager.isClimaterDisabled()) {
                    electricVehicleManager.getClimaterDisabledInAppNotification().post();
                    // disable start clima button
                    initClimaAuxButton();
                    tvAdditionalInfo.setVisibility(View.GONE);
                } else if (!electricVehicleManager.climatisationActionRunning) {
                    if (!isClimatisationElectricActive() && !isClimatisationAuxilaryActive()) {
                        // The dialog view is wired by hand. The listener is set first so start
                        // choices come back to this button, then a native AlertDialog is created
                        // around the view.
                        ClimatisationSourceSelectionDialog dialog = ClimatisationSourceSelectionDialog_.build(getContext());
                        dialog.listener = ClimateAuxButton.this;
                        dialog.nativeDialog = new AlertDialog.Builder(dialog.getContext()).setView(dialog).create();
                        // requestWindowFeature has to be called before the dialog is shown, and
                        // show() is called only at the end.
                        dialog.nativeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        Window window = dialog.nativeDialog.getWindow();
                        // The show listener is built from the window, so it is attached only when
                        // getWindow() returns one. The cancel listener is attached in every case.
                        if (window != null) {
                            dialog.nativeDialog.setOnShowListener(new ClimatisationSourceSelectionDialogOnShowListener(dialog, window));
                        }
                        dialog.nativeDialog.setOnCancelListener(new ClimatisationSourceSelectionDialogOnCancelListener(dialog));
                        // The default colour is copied into the slider manager before the slider
                        // is initialised from that manager's temperature configuration.
                        dialog.climatisationSliderValueManager.colorDefault = dialog.colorDefault;
                        dialog.sliderView.initialize(dialog.climatisationSliderValueManager.getSliderConfigurationForTemperature());
                        // The alternative checkbox labels are used only when source selection by
                        // vehicle is enabled.
                        if (dialog.electricVehicleManager.isAllowClimaSourceSelectionByVehicleEnabled()) {
                            dialog.auxHeatingCheckbox.setText(dialog.getContext().getString(R.string.Remote_Popup_AuxH_Clima));
                            dialog.electricClimatizationCheckbox.setText(dialog.getContext().getString(R.string.Remote_Popup_BTN_RPC_Electric));
                        }
                        // preselect the currently configured heater source
                        if (dialog.electricVehicleManager.getClimater().getSettings().getHeaterSource() == ClimaterSettings.HeaterSource.ELECTRIC) {
                            // With electric preselected, the slider is enabled and made visible so
                            // a temperature can be picked.
                            dialog.electricClimatizationCheckbox.setChecked(true);
                            dialog.auxHeatingCheckbox.setChecked(false);
                            dialog.sliderView.setEnabled(true);
                            dialog.sliderView.setVisibility(View.VISIBLE);
                        } else {
                            // With aux preselected, the slider is enabled only under source
                            // selection by vehicle, because only then does onEvent send a target
                            // temperature with aux. Its visibility is left as the dialog set it.
                            dialog.electricClimatizationCheckbox.setChecked(false);
                            dialog.auxHeatingCheckbox.setChecked(true);
                            dialog.sliderView.setEnabled(dialog.electricVehicleManager.isAllowClimaSourceSelectionByVehicleEnabled());
                        }
                        dialog.electricClimatizationCheckbox.setIndentDivider(true);
                        // The dialog is registered as change listener only after the preselection,
                        // so the setChecked calls above cannot reach it.
                        dialog.electricClimatizationCheckbox.setCheckedStateChangeListener(dialog);
                        dialog.auxHeatingCheckbox.setCheckedStateChangeListener(dialog);
                        dialog.topDivider.setIndentDivider(true);
                        dialog.bottomDivider.setIndentDivider(true);
                        dialog.nativeDialog.show();
                    }
                }
            }
        };
    }

    /**
     * Sets the idle look for the current source first, then lets updateButton overlay the live
     * progress state.
     */
    final void setupViews() {
        initClimaAuxButton();
        updateButton();
    }

    /**
     * We can decide at this level if we want to start EV or auxilary
     */
    @Override
    public final void onClimatisationStartSelected(final ClimaterSettings.HeaterSource heaterSource, final int temperature) {

        // Electric goes straight to the start path. Aux first stores the temperature so that
        // onEvent can reuse it once the PIN has been verified.
        if (heaterSource == ClimaterSettings.HeaterSource.ELECTRIC) {
            startElectricClimatisation(temperature);
        } else {
            electricVehicleManager.selectedTargetTemperature = temperature;
            // Look if there is power
            Charger charger = electricVehicleManager.getCharger();
            boolean externalPowerAvailable = charger.getStatus().getChargingStatusData().getExternalPowerSupplyState().isAvailableOrStationConnected();
            // Without a locked plug and external power, the error dialog is shown and handed a
            // VerifyPinForClimatisationRunnable bound to this button. Otherwise PIN verification
            // is requested for RPC_START_CLIMA_AU.
            if (!charger.getStatus().getPlugStatusData().isPlugConnectedAndLocked() || !externalPowerAvailable) {
                // No access to external power, show error dialog
                showClimatizationErrorDialog(new VerifyPinForClimatisationRunnable(this), null);
            } else {
                // verify the security PIN before starting
                EventBus.getDefault().post(new Main.StartVerifySecurityPinForServiceOperation(ServiceOperation.RPC_START_CLIMA_AU));
            }
        }
    }

    /**
     * Decides whether the tile presents electric climatisation. It returns true when the climater
     * state is unavailable, when electric is running, or when aux is not running and the heater
     * source is ELECTRIC. For example, aux running with source ELECTRIC gives false.
     */
    @Override
    protected final boolean isClimatisationElectric() {
        Climater climater = electricVehicleManager.getClimater();
        ClimaterSettings climaterSettings = climater.getSettings();
        // An unavailable climater state falls back to the electric presentation.
        if (climater.isStateUnavailable()) {
            return true;
        } else {
            if (isClimatisationElectricActive()) {
                // EV is running
                return true;
            } else if (!isClimatisationAuxilaryActive()) {
                // EV is not running and AUX not running nor AUX selected
                if (climaterSettings.getHeaterSource() == ClimaterSettings.HeaterSource.ELECTRIC) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Stricter test used under source selection by vehicle. An unavailable state counts as not
     * electric, and active ventilation with source ELECTRIC counts as electric. For example,
     * source ELECTRIC with nothing running gives false.
     */
    private boolean isClimatisationElectricForSourceSelection() {
        Climater climater = electricVehicleManager.getClimater();
        if (climater.isStateUnavailable()) {
            return false;
        } else {
            ClimaterSettings climaterSettings = climater.getSettings();
            if (isClimatisationElectricForSourceSelectionActive()){
                // EV is running
                return true;
            } else if (climaterSettings.getHeaterSource() == ClimaterSettings.HeaterSource.ELECTRIC){
                // source is EL
                if (isClimatisationVentilationActive()){
                    // VP is active consider it as electric clima
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    protected String getTemperatureLabelValue() {
        // Without source selection, the base label is used unchanged.
        if (!electricVehicleManager.isAllowClimaSourceSelectionByVehicleEnabled()) {
            return super.getTemperatureLabelValue();
        } else {
            ClimaterSettings settings = electricVehicleManager.getClimater().getSettings();
            int targetTemperatureDeciKelvin = settings.getTargetTemperatureInDeciKelvin();
            // unitSpec converts the deci-kelvin target into a value and unit pair, which fills
            // both placeholders of whichever label format is chosen.
            Pair temperatureValue = unitSpec.temperatureUnitValuePairFromDeciKelvin(targetTemperatureDeciKelvin);
            String electricClimaLabel = getContext().getString(R.string.WOB_Remote_Label_RPCRunning, temperatureValue.first, temperatureValue.second);
            // Three outcomes are possible. Electric for source selection gives the RPC running
            // label, active aux gives the RAH running label, and anything else gives the RAV
            // running label.
            return isClimatisationElectricForSourceSelection() ? electricClimaLabel : getContext().getString(isClimatisationAuxilaryActive() ? R.string.WOB_Remote_Label_RAHRunning : R.string.WOB_Remote_Label_RAVRunning, temperatureValue.first, temperatureValue.second);
        }
    }

    protected final void initClimaAuxButton() {
        // The arrow is hidden here, and initIdleState makes it visible again.
        icnNoStatusArrowOnly.setVisibility(GONE);
        if (isClimatisationElectric()) {
            init(R.drawable.icn_climate_c01, R.string.WOB_Remote_Label_RPC, ProgressType.NO_PROGRESS, true);
            tvRemoteButtonName.setText(getTemperatureLabelValue());
        } else {
            // Under source selection, non-electric uses the aux-air icon and keeps the label
            // passed to init. Without source selection, it uses the RAH icon with the temperature
            // label.
            if (electricVehicleManager.isAllowClimaSourceSelectionByVehicleEnabled() && !isClimatisationElectric()) {
                init(R.drawable.icn_aux_air_c01, R.string.WOB_Remote_Standklimatisieren, ProgressType.NO_PROGRESS, true);
            } else {
                init(R.drawable.icn_rah_c01, R.string.WOB_Remote_Label_RAH, ProgressType.NO_PROGRESS, true);
                tvRemoteButtonName.setText(getTemperatureLabelValue());
            }
        }
    }

    @Override
    public final void initIdleState() {
        // The base idle setup runs first, and this tile's own idle views are adjusted on top of
        // it.
        super.initIdleState();

        tvAdditionalInfo.setVisibility(View.GONE);
        // statusContainer takes the visibility of tvAdditionalInfo, which was set to GONE just
        // above.
        statusContainer.setVisibility(tvAdditionalInfo.getVisibility());
        icnNoStatusArrowOnly.setVisibility(View.VISIBLE);
        imgRemoteIcon.setImageResource(getClimateIcon(ProgressType.NO_PROGRESS));
        // The click listener is bound again each time the tile returns to idle.
        itemClickContainer.setOnClickListener(getOnButtonClickListener());
    }

    @Override
    public final void initProgressingState(ProgressType progressType) {
        super.initProgressingState(progressType);
        // The label and icon are refreshed for the given progress type after the base progressing
        // setup.
        tvRemoteButtonName.setText(getTemperatureLabelValue());
        imgRemoteIcon.setImageResource(getClimateIcon(progressType));
    }

    @Override
    public final void updateButton() {
        // A disabled climater forces the idle look and NO_PROGRESS whatever the running flags say.
        if (electricVehicleManager.isClimaterDisabled()) {
            initClimaAuxButton();
            tvAdditionalInfo.setVisibility(View.GONE);
            setProgressType(ProgressType.NO_PROGRESS);
        } else {
            ProgressType progressType = ProgressType.NO_PROGRESS;

            // While an action runs, the type is DEACTIVATE if either mode is active, else
            // ACTIVATE. With no action running, it is IN_PROGRESS if either mode is active, else
            // NO_PROGRESS. For example, action running with aux active gives DEACTIVATE_PROGRESS.
            if (electricVehicleManager.climatisationActionRunning) {
                if (isClimatisationElectricActive() || isClimatisationAuxilaryActive()) {
                    progressType = ProgressType.DEACTIVATE_PROGRESS;
                } else {
                    progressType = ProgressType.ACTIVATE_PROGRESS;
                }
            } else if (isClimatisationElectricActive() || isClimatisationAuxilaryActive()) {
                progressType = ProgressType.IN_PROGRESS;
            }
            // Under source selection, a busy or non-electric tile shows a plain name:
            // Standklimatisieren when neither electric test holds, RPC otherwise. The temperature
            // label appears only for idle electric, or when source selection is off.
            if (electricVehicleManager.isAllowClimaSourceSelectionByVehicleEnabled()
                    && (progressType != ProgressType.NO_PROGRESS || !isClimatisationElectric())) {
                tvRemoteButtonName.setText(!isClimatisationElectricForSourceSelection() && !isClimatisationElectric() ? R.string.WOB_Remote_Standklimatisieren : R.string.WOB_Remote_Label_RPC);
            } else {
                tvRemoteButtonName.setText(getTemperatureLabelValue());
            }
            // The progress type is applied after the label text is set.
            setProgressType(progressType);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // show no clima selection option if not supported
        if (electricVehicleManager.isClimaterDisabled()) {
            // The disabled case posts the notice, resets the idle look and returns before any stop
            // is attempted.
            electricVehicleManager.getClimaterDisabledInAppNotification().post();
            // disable start clima button
            initClimaAuxButton();
            tvAdditionalInfo.setVisibility(View.GONE);
            return;
        }

        // Climatisation stops when aux is active, whatever the switch position, or when electric
        // is active and the switch was turned off. The button is refreshed right after.
        if (isClimatisationAuxilaryActive() || (isClimatisationElectricActive() && !isChecked)) {
            electricVehicleManager.stopClimatisation();
            updateButton();
        }
    }

    /////////////////////////////
    // UTIL
    /////////////////////////////
    private int getClimateIcon(ProgressType progressType) {
        // The aux icon is the starting fallback. c01 icons serve idle and deactivating, c03 icons
        // serve running, and the setting or time variants replace them while a timer is active.
        int resource = R.drawable.icn_rah_c01;
        switch (progressType) {
            case DEACTIVATE_PROGRESS:
                // Under source selection, three sources are told apart: electric, aux, and
                // otherwise ventilation.
                if (electricVehicleManager.isAllowClimaSourceSelectionByVehicleEnabled()) {
                    if (isClimatisationElectricForSourceSelection()) {
                        resource = isClimatisationTimerActive() ? R.drawable.icn_climate_setting_c01 : R.drawable.icn_climate_c01;
                    } else if (isClimatisationAuxilaryActive()) {
                        resource = isClimatisationTimerActive() ? R.drawable.icn_rah_setting_c01 : R.drawable.icn_rah_c01;
                    } else {
                        resource = isClimatisationTimerActive() ? R.drawable.icn_standlueften_time_c01 : R.drawable.icn_standlueften_c01;
                    }
                } else {
                    if (isClimatisationElectric()) {
                        resource = isClimatisationTimerActive() ? R.drawable.icn_climate_setting_c01 : R.drawable.icn_climate_c01;
                    } else {
                        // Without source selection, deactivating aux keeps the plain aux icon even
                        // with a timer, unlike the IN_PROGRESS case below.
                        resource = R.drawable.icn_rah_c01;
                    }
                }
                break;
            case IN_PROGRESS:
                if (electricVehicleManager.isAllowClimaSourceSelectionByVehicleEnabled()) {
                    if (isClimatisationElectricForSourceSelection()) {
                        resource = isClimatisationTimerActive() ? R.drawable.icn_climate_setting_c03 : R.drawable.icn_climate_c03;
                    } else if (isClimatisationAuxilaryActive()) {
                        resource = isClimatisationTimerActive() ? R.drawable.icn_rah_setting_c03 : R.drawable.icn_rah_c03;
                    } else {
                        resource = isClimatisationTimerActive() ? R.drawable.icn_standlueften_time_c03 : R.drawable.icn_standlueften_c03;
                    }
                } else {
                    if (isClimatisationElectric()) {
                        resource = isClimatisationTimerActive() ? R.drawable.icn_climate_setting_c03 : R.drawable.icn_climate_c03;
                    } else {
                        resource = isClimatisationTimerActive() ? R.drawable.icn_rah_setting_c03 : R.drawable.icn_rah_c03;
                    }
                }
                break;
            case ACTIVATE_PROGRESS:
            case NO_PROGRESS:
            default:
                // ACTIVATE and NO_PROGRESS share the plain icons. Under source selection, either
                // electric test is enough to pick the climate icon.
                if (electricVehicleManager.isAllowClimaSourceSelectionByVehicleEnabled() ?
                        (isClimatisationElectricForSourceSelection() || isClimatisationElectric())
                        : isClimatisationElectric()) {
                    // electric climatisation
                    resource = R.drawable.icn_climate_c01;
                } else {
                    // default AUX
                    resource = R.drawable.icn_rah_c01;
                }
                break;
        }
        return resource;
    }
}
