/*
 * Shows a dialog for reviewing and adjusting the pending climatisation start request: mirror
 * heating, comfort seat zones, auxiliary heating and the target temperature. show() wraps this
 * view in an AlertDialog, registers it on the default EventBus once the window appears, and calls
 * init(), which fills the controls from electricVehicleManager.pendingStartClimaConfig and the
 * current vehicle's ClimaterFeature. Checkbox changes are written straight into that shared
 * pending config. Cancelling sets it to null, while the comfort checkbox or settings button opens
 * ExtendedClimatisationSettingsFragment and closes the dialog. A data change for
 * REMOTE_PRETRIP_CLIMATISATION reloads the config and redraws the controls.
 */
package de.tellero.carnet.app.electric.climatisation.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.features.ClimaterFeature;
import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.CheckedStateChangeListener;
import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.base.ui.ValueUnitView;
import de.tellero.carnet.app.electric.ElectricVehicleManager;
import de.tellero.carnet.app.electric.StartClimatisationConfig;
import de.tellero.carnet.app.electric.climatisation.ClimatisationSliderValueManager;
import de.tellero.carnet.app.electric.climatisation.model.ClimaterSettings;
import de.tellero.carnet.app.main.dialogs.AbstractDialogLayout;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExtendedClimatisationDialog extends AbstractDialogLayout {

    public interface ClimatisationDialogListener {
        void onClimatisationStartSelected();
    }

    /**
     * View fields are bound by ExtendedClimatisationDialog_.onViewChanged once the layout is
     * inflated, so instances must come from ExtendedClimatisationDialog_.build() before show() is
     * called.
     */
    CheckableTextView cbMirrorHeating;
    CheckableTextView cbComfortClimatisation;
    CheckableTextView cbAllowAuxHeating;
    ValueUnitView tvTemperature;
    Button btnDialogSettings;
    Button btnDialogOk;
    Button btnDialogCancel;

    /**
     * Injected in the ExtendedClimatisationDialog_ constructor;
     * electricVehicleManager.pendingStartClimaConfig is the shared state this dialog edits in
     * place.
     */
    ElectricVehicleManager electricVehicleManager;
    ClimatisationSliderValueManager climatisationSliderValueManager;
    DataSyncManager dataSyncManager;
    UnitSpec unitSpec;

    /**
     * Created in show(); settingsClicked and the OK and Cancel handlers dismiss it, so they rely
     * on show() having run.
     */
    Dialog nativeDialog;
    /**
     * Invoked only by the OK button handler in ExtendedClimatisationDialog_.
     */
    ClimatisationDialogListener listener;

    public ExtendedClimatisationDialog(Context context) {
        super(context);
    }

    public final void show(final ClimatisationDialogListener listener) {
        this.listener = listener;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The inflated layout view itself becomes the dialog's content.
        builder.setView(ExtendedClimatisationDialog.this);
        this.nativeDialog = builder.create();
        // Requested before show() because Android rejects window feature requests once the dialog
        // content is installed.
        nativeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = nativeDialog.getWindow();
        // When getWindow() returns null no show listener is set, so the background stays opaque
        // and the dialog never registers for DataChangedEvent.
        if(window != null) {
            nativeDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    window.getDecorView().setBackgroundResource(android.R.color.transparent);
                    // register event listener only if the dialog really is shown
                    EventBus.getDefault().register(ExtendedClimatisationDialog.this);
                }
            });
        }
        // Back press or outside touch discards the pending request by setting it to null, then
        // closes the dialog and drops its EventBus subscription.
        nativeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                electricVehicleManager.pendingStartClimaConfig = null;
                nativeDialog.dismiss();
                EventBus.getDefault().unregister(ExtendedClimatisationDialog.this);
            }
        });
        nativeDialog.show();
        // init() dereferences pendingStartClimaConfig and the current vehicle's metadata without
        // null checks, so both must be set before show().
        init();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent dataChangedEvent) {
        if(dataChangedEvent.isDataChangedForService(Service.REMOTE_PRETRIP_CLIMATISATION)) {
            // The config is reloaded first so that init() reads the refreshed values.
            electricVehicleManager.updatePendingClimatisationConfig();
            init();
        }
    }

    /**
     * Every optional control is hidden first and only re-shown when the vehicle supports it, so
     * repeated calls after a data change leave no stale visibility. The settings button is shown
     * only for mirror heating or clima zone support, not for aux heating.
     */
    private void init() {
        ClimaterFeature climaterFeature = dataSyncManager.getCurrentVehicle().getMetadata().getFeatureClimater();
        StartClimatisationConfig settings = electricVehicleManager.pendingStartClimaConfig;

        CheckChangedListener checkChangedListener = new CheckChangedListener();
        btnDialogSettings.setVisibility(View.GONE);
        cbMirrorHeating.setVisibility(View.GONE);
        cbAllowAuxHeating.setVisibility(View.GONE);
        cbComfortClimatisation.setVisibility(View.GONE);

        if(climaterFeature.isMirrorHeatingPreconditionSupported()) {
            btnDialogSettings.setVisibility(View.VISIBLE);
            cbMirrorHeating.setVisibility(VISIBLE);
            cbMirrorHeating.setChecked(settings.isMirrorHeatingEnabled);
            cbMirrorHeating.setCheckedStateChangeListener(checkChangedListener);
        }

        if(climaterFeature.isAnyClimaZoneSettingSupported()) {
            btnDialogSettings.setVisibility(View.VISIBLE);
            cbComfortClimatisation.setVisibility(VISIBLE);
            // Any one of the four seat flags is enough; for example, only rear-right enabled gives
            // a checked box. Support is not checked here, unlike in the description text.
            boolean isAnySeatHeatingEnabled = settings.isFrontLeftSeatHeatingEnabled || settings.isFrontRightSeatHeatingEnabled || settings.isRearLeftSeatHeatingEnabled || settings.isRearRightSeatHeatingEnabled;
            cbComfortClimatisation.setChecked(isAnySeatHeatingEnabled);
            cbComfortClimatisation.setSecondLineTextVisibility(VISIBLE);
            cbComfortClimatisation.setSecondLineText(getComfortClimatisationDescriptionText(settings, climaterFeature));
            cbComfortClimatisation.setCheckedStateChangeListener(checkChangedListener);
        }

        if(climaterFeature.isAuxHeatingSupported()) {
            cbAllowAuxHeating.setVisibility(VISIBLE);
            // Checked only for AUTOMATIC; unchecking later writes ELECTRIC.
            cbAllowAuxHeating.setChecked(settings.heaterSource == ClimaterSettings.HeaterSource.AUTOMATIC);
            cbAllowAuxHeating.setCheckedStateChangeListener(checkChangedListener);
        }

        final int onTemperature = settings.targetTemperature;
        // The first element of the pair is the display value and the second is the unit label,
        // both cast to CharSequence for the view.
        final Pair temperatureUnit = unitSpec.temperatureUnitValuePairFromDeciKelvin(onTemperature);
        tvTemperature.setValue((CharSequence) temperatureUnit.first);
        tvTemperature.setUnit((CharSequence) temperatureUnit.second);
    }

    /**
     * Collects seat labels in the fixed order FL, FR, RL, RR, keeping only zones that are both
     * supported and enabled. Front-left plus rear-right, for example, gives the FL label, ", ",
     * then the RR label. With no match it returns the select-seat hint instead.
     */
    private String getComfortClimatisationDescriptionText(StartClimatisationConfig climaConfig, ClimaterFeature climaterFeature) {
        List<String> temp = new ArrayList<>();
        String joinedText;

        if(climaterFeature.isComfortClimaZoneSettingFrontLeftSupported() && climaConfig.isFrontLeftSeatHeatingEnabled) {
            temp.add(getContext().getString(R.string.Remote_Popup_ExtPrecond_Label_SeatH_FL));
        }
        if(climaterFeature.isComfortClimaZoneSettingFrontRightSupported() && climaConfig.isFrontRightSeatHeatingEnabled) {
            temp.add(getContext().getString(R.string.Remote_Popup_ExtPrecond_Label_SeatH_FR));
        }
        if(climaterFeature.isComfortClimaZoneSettingRearLeftSupported() && climaConfig.isRearLeftSeatHeatingEnabled) {
            temp.add(getContext().getString(R.string.Remote_Popup_ExtPrecond_Label_SeatH_RL));
        }
        if(climaterFeature.isComfortClimaZoneSettingRearRightSupported() && climaConfig.isRearRightSeatHeatingEnabled) {
            temp.add(getContext().getString(R.string.Remote_Popup_ExtPrecond_Label_SeatH_RR));
        }

        if(!temp.isEmpty()) {
            joinedText = StringUtils.join(temp, ", ");
        } else {
            joinedText = getContext().getString(R.string.Remote_Popup_ExtPrecond_Hint_SelectSeat);
        }
        return joinedText;
    }

    /**
     * Maps each checkbox change onto the shared pending config; it does nothing once that config
     * has been set to null, for example after a cancel.
     */
    final class CheckChangedListener implements CheckedStateChangeListener {
        @Override
        public void stateChanged(View v, boolean isChecked) {
            StartClimatisationConfig settings = electricVehicleManager.pendingStartClimaConfig;
            if (settings == null) return;

            switch(v.getId()) {
                case R.id.cbMirrorHeating:
                    settings.isMirrorHeatingEnabled = isChecked;
                    break;
                case R.id.cbAllowAuxHeating:
                    settings.heaterSource = isChecked ? ClimaterSettings.HeaterSource.AUTOMATIC : ClimaterSettings.HeaterSource.ELECTRIC;
                    break;
                case R.id.cbComfortClimatisation:
                    // Checking does not set any seat flag itself; it hands off to the settings
                    // screen, where seats are chosen. Unchecking clears all four flags and
                    // refreshes the second line, which then shows the hint.
                    if (isChecked) {
                        settingsClicked();
                    } else {
                        settings.isFrontLeftSeatHeatingEnabled = false;
                        settings.isFrontRightSeatHeatingEnabled = false;
                        settings.isRearLeftSeatHeatingEnabled = false;
                        settings.isRearRightSeatHeatingEnabled = false;
                        cbComfortClimatisation.setSecondLineText(getComfortClimatisationDescriptionText(settings, dataSyncManager.getCurrentVehicle().getMetadata().getFeatureClimater()));
                    }
                    break;
            }
        }

        @Override
        public boolean stateChangeAllowed(View v, boolean isCheckedCurrently) {
            // Every toggle is accepted.
            return true;
        }
    }

    /**
     * Leaves pendingStartClimaConfig in place so the settings fragment can edit it, then closes
     * the dialog and unsubscribes it from EventBus.
     */
    final void settingsClicked() {
        EventBus.getDefault().post(new Main.ShowFragmentEvent(
                ExtendedClimatisationSettingsFragment_.builder().build(),
                ExtendedClimatisationSettingsFragment.TAG));
        nativeDialog.dismiss();
        EventBus.getDefault().unregister(ExtendedClimatisationDialog.this);
    }
}
