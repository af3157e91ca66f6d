/*
 * Shows and edits the current vehicle's climatisation settings: target temperature, mirror
 * heating, per-seat comfort zones and climatisation without external power. init() takes the
 * settings object from the current vehicle, hides sections that the vehicle's climater feature or
 * missing element settings rule out, loads values into the views and attaches listeners that write
 * changes back into that object and mark the model dirty. The shared dirty flag and the electric
 * vehicle manager's running flag together decide the toolbar and which controls are enabled.
 * EventBus handlers rerun init() on data changes, sync completion or cancel, and the sync event
 * passes the edited settings to the manager for saving.
 */
package de.tellero.carnet.app.pref;

import android.util.Pair;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.features.ClimaterFeature;
import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.CheckedStateChangeListener;
import de.tellero.carnet.app.base.ui.DescriptionTextView;
import de.tellero.carnet.app.base.ui.SliderView;
import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.electric.ElectricVehicleManager;
import de.tellero.carnet.app.electric.climatisation.ClimatisationSliderValueManager;
import de.tellero.carnet.app.electric.climatisation.events.ClimatisationEvent;
import de.tellero.carnet.app.electric.climatisation.model.ClimaterSettings;
import de.tellero.carnet.app.electric.climatisation.model.SeatPosition;
import de.tellero.carnet.app.main.dialogs.UnsavedChangesGuardianDialog;
import de.tellero.carnet.app.pref.event.SettingsToolbar;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClimatisationSettingsFragment extends BaseSettingsFragment {
    public static final String TAG = ClimatisationSettingsFragment.class.getSimpleName();

    /**
     * The view fields below are bound by ClimatisationSettingsFragment_ before init() runs and set
     * back to null when the view is destroyed.
     */
    SliderView targetTempSlider;

    LinearLayout containerComfortClima;

    LinearLayout containerChargingAndClimatisation;

    LinearLayout containerTemperature;

    CheckedTextView cbFrontLeft;

    CheckedTextView cbFrontRight;

    CheckedTextView cbRearLeft;

    CheckedTextView cbRearRight;

    CheckableTextView cbMirrorHeating;

    CheckableTextView cbClimaWithoutExternalPower;

    DescriptionTextView tvClimaWithoutChargeDescription;

    /**
     * The manager and helper fields are assigned by ClimatisationSettingsFragment_ in onCreate.
     */
    ElectricVehicleManager electricVehicleManager;

    DataSyncManager dataSyncManager;

    ClimatisationSliderValueManager climatisationSliderValueManager;

    UnitSpec unitSpec;

    /**
     * A single listener instance serves both checkable toggles and tells them apart by view id.
     */
    private CheckChangedListener checkChangedListener = new CheckChangedListener();

    /**
     * Reloaded from the current vehicle on every init(); the listeners call its setters and the
     * sync event hands it to the manager for saving.
     */
    ClimaterSettings settings;

    /**
     * Shared by the four seat views; it dispatches on the clicked view's id.
     */
    private SeatClickListener seatClickListener = new SeatClickListener();

    @Override
    public final void init() {
        // Reads the read-only argument and applies it (BaseSettingsFragment).
        super.init();

        // init() runs again after data changes, sync completion and cancel, so settings is fetched
        // anew and the listeners below are attached again each time.
        settings = dataSyncManager.getCurrentVehicle().getClimater().getSettings();
        if (dataSyncManager.getCurrentVehicle().getMetadata().getFeatureClimater().isTemperatureNotForTimer()) {
            containerTemperature.setVisibility(View.GONE);
        } else {
            // The slider is configured from the stored target temperature; each move converts the
            // slider position back to a temperature, stores it in settings and marks the model
            // dirty.
            targetTempSlider
                    .initialize(climatisationSliderValueManager.getSliderConfigurationForTemperature(settings
                            .getTargetTemperatureInDeciKelvin()));
            targetTempSlider.setSliderListener(new SliderView.SliderListener() {
                @Override
                public void onValueChanged(int value) {
                    settings.setTargetTemperature(climatisationSliderValueManager.convertToTargetTemperature
                            (targetTempSlider));
                    markDirty();
                }
            });
        }
        if (!dataSyncManager.getCurrentVehicle().getMetadata().getFeatureClimater()
                .isMirrorWindowHeatingPreconditionSupported()) {
            cbMirrorHeating.setVisibility(View.GONE);
        } else {
            // Without element settings there is no mirror value to show or write, and the
            // listener's mirror branch calls into them without a null check, so the toggle is
            // hidden instead.
            if (settings.getClimaterElementSettings() == null) {
                cbMirrorHeating.setVisibility(View.GONE);
            } else {
                cbMirrorHeating.setChecked(settings.getClimaterElementSettings().isMirrorHeatingEnabled());
                cbMirrorHeating.setCheckedStateChangeListener(checkChangedListener);
            }
        }
        ClimaterFeature climaterFeature = dataSyncManager.getCurrentVehicle().getMetadata().getFeatureClimater();
        // The seat section needs at least one supported zone and element settings present, because
        // the seat click listener writes into element settings without a null check.
        if (!climaterFeature.isAnyClimaZoneSettingSupported() || settings.getClimaterElementSettings() == null) {
            containerComfortClima.setVisibility(View.GONE);
        } else {
            // Unsupported seats stay visible but are disabled.
            if (!climaterFeature.isComfortClimaZoneSettingFrontLeftSupported()) {
                cbFrontLeft.setEnabled(false);
            }
            if (!climaterFeature.isComfortClimaZoneSettingFrontRightSupported()) {
                cbFrontRight.setEnabled(false);
            }
            if (!climaterFeature.isComfortClimaZoneSettingRearLeftSupported()) {
                cbRearLeft.setEnabled(false);
            }
            if (!climaterFeature.isComfortClimaZoneSettingRearRightSupported()) {
                cbRearRight.setEnabled(false);
            }
            // A seat shows as checked only when its zone is supported and heating is enabled for
            // it; for example, a rear-left seat with heating enabled but no zone support shows
            // unchecked.
            cbFrontLeft.setChecked(climaterFeature.isComfortClimaZoneSettingFrontLeftSupported()
                    && settings.getClimaterElementSettings().isHeatingForSeatEnabled(SeatPosition.FRONT_LEFT));
            cbFrontRight.setChecked(climaterFeature.isComfortClimaZoneSettingFrontRightSupported()
                    && settings.getClimaterElementSettings().isHeatingForSeatEnabled(SeatPosition.FRONT_RIGHT));
            cbRearLeft.setChecked(climaterFeature.isComfortClimaZoneSettingRearLeftSupported()
                    && settings.getClimaterElementSettings().isHeatingForSeatEnabled(SeatPosition.REAR_LEFT));
            cbRearRight.setChecked(climaterFeature.isComfortClimaZoneSettingRearRightSupported()
                    && settings.getClimaterElementSettings().isHeatingForSeatEnabled(SeatPosition.REAR_RIGHT));

            cbFrontLeft.setOnClickListener(seatClickListener);
            cbFrontRight.setOnClickListener(seatClickListener);
            cbRearLeft.setOnClickListener(seatClickListener);
            cbRearRight.setOnClickListener(seatClickListener);
        }
        if (dataSyncManager.getCurrentVehicle().getMetadata().getFeatureClimater().isHideOffgridClima()) {
            containerChargingAndClimatisation.setVisibility(View.GONE);
        } else {
            // The description's format argument is the pair's first and second strings joined by a
            // single space.
            final Pair<String, String> distanceUnitValuePair = unitSpec.distanceUnitValuePair(7L);
            final String rangeText = distanceUnitValuePair.first + " " + distanceUnitValuePair.second;

            tvClimaWithoutChargeDescription.setText(getString(R.string.Settings_EV_Desc_Power, rangeText));
            cbClimaWithoutExternalPower.setChecked(settings.isClimatisationWithoutHVpower());
            cbClimaWithoutExternalPower.setCheckedStateChangeListener(checkChangedListener);
        }
        // Applies the enabled state and the toolbar that match the current sync and dirty state
        // once the views are filled.
        updateSyncState();
    }

    @Override
    public void updateToolbar() {
        ToolbarEvent.ConfigureToolbarElementsEvent event;
        // Cancel and sync buttons appear only while there are unsaved edits and no save is
        // running; otherwise the back arrow and title show, with a progress indicator added while
        // a save runs.
        if (isDirtyModel && !electricVehicleManager.climatisationSettingsActionRunning) {
            event = new ToolbarEvent.ConfigureToolbarElementsEvent()
                    .showTwoButtonLayout(getString(R.string.Overall_BTN_Cancel), new SettingsToolbar.CancelSynchronizeEvent(),
                            getString(R.string.Overall_BTN_Sync), new SettingsToolbar.PerformSynchronizeClimaEvent());
        } else {
            event = new ToolbarEvent.ConfigureToolbarElementsEvent().showArrowBackButton()
                    .showTitle(getString(R.string.Settings_EV_Header_Vehicle));
            if (electricVehicleManager.climatisationSettingsActionRunning) {
                event.showProgress();
            }
        }
        // The toolbar is configured by posting the event on the default EventBus rather than by
        // changing views here.
        EventBus.getDefault().post(event);
    }

    @Override
    public boolean handleBackPress() {
        // With unsaved edits, the dialog confirms by posting the sync event and dismisses by
        // posting the cancel event, both handled below; the method returns true only when the
        // dialog is shown.
        if (isDirtyModel) {
            new UnsavedChangesGuardianDialog().withConfirmActionEvent(new SettingsToolbar.PerformSynchronizeClimaEvent())
                    .withDismissActionEvent(new SettingsToolbar.CancelSynchronizeEvent()).show(getContext());
            return true;
        }
        return false;
    }

    private void setEnabled(boolean enable) {
        // Does nothing in read-only mode, so controls that initReadMode disabled stay disabled.
        if (!isReadOnly) {
            ClimaterFeature climaterFeature = dataSyncManager.getCurrentVehicle().getMetadata().getFeatureClimater();
            targetTempSlider.setEnabled(enable);
            cbClimaWithoutExternalPower.setEnabled(enable);
            // Feature-dependent controls stay disabled when unsupported even if enable is true;
            // for example, enable true with the front-right zone unsupported still leaves
            // cbFrontRight disabled.
            cbMirrorHeating.setEnabled(enable && climaterFeature.isMirrorWindowHeatingPreconditionSupported());
            cbFrontLeft.setEnabled(enable && climaterFeature.isComfortClimaZoneSettingFrontLeftSupported());
            cbFrontRight.setEnabled(enable && climaterFeature.isComfortClimaZoneSettingFrontRightSupported());
            cbRearLeft.setEnabled(enable && climaterFeature.isComfortClimaZoneSettingRearLeftSupported());
            cbRearRight.setEnabled(enable && climaterFeature.isComfortClimaZoneSettingRearRightSupported());
        }
    }

    @Override
    public final void initReadMode() {
        // Each control is enabled only when the screen is not read-only, and mirror heating and
        // the seats additionally only when the feature supports them.
        ClimaterFeature climaterFeature = dataSyncManager.getCurrentVehicle().getMetadata().getFeatureClimater();
        cbFrontLeft.setEnabled(!isReadOnly && climaterFeature.isComfortClimaZoneSettingFrontLeftSupported());
        cbFrontRight.setEnabled(!isReadOnly && climaterFeature.isComfortClimaZoneSettingFrontRightSupported());
        cbRearLeft.setEnabled(!isReadOnly && climaterFeature.isComfortClimaZoneSettingRearLeftSupported());
        cbRearRight.setEnabled(!isReadOnly && climaterFeature.isComfortClimaZoneSettingRearRightSupported());
        cbMirrorHeating.setEnabled(!isReadOnly && climaterFeature.isMirrorWindowHeatingPreconditionSupported());
        cbClimaWithoutExternalPower.setEnabled(!isReadOnly);
        targetTempSlider.setEnabled(!isReadOnly);
    }

    private void updateSyncState() {
        // Controls are disabled for as long as a climatisation settings save is running.
        setEnabled(!electricVehicleManager.climatisationSettingsActionRunning);
        updateToolbar();
    }

    /**
     * MAIN thread mode runs every handler on the main thread, where the views may be touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent dataChangedEvent) {
        // Only changes to the pre-trip climatisation service reload the screen.
        if (dataChangedEvent.isDataChangedForService(Service.REMOTE_PRETRIP_CLIMATISATION)) {
            init();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClimatisationEvent.ClimatisationSettingsSyncStarted event) {
        // Disables the controls and shows progress while the save runs.
        updateSyncState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClimatisationEvent.ClimatisationSettingsSyncFinished event) {
        // init() ends in updateSyncState, so this reload also re-enables the controls and resets
        // the toolbar.
        init();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SettingsToolbar.CancelSynchronizeEvent event) {
        // The flag is cleared before init() so that updateToolbar inside it shows the back arrow
        // rather than cancel and sync; init() then reloads settings from the vehicle.
        isDirtyModel = false;
        init();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SettingsToolbar.PerformSynchronizeClimaEvent event) {
        // Clears the dirty flag before saving; the toolbar is not refreshed by this handler.
        isDirtyModel = false;
        electricVehicleManager.saveClimatisationSettings(settings);
    }

    final class CheckChangedListener implements CheckedStateChangeListener {

        @Override
        public boolean stateChangeAllowed(View view, boolean isChecked) {
            // Every toggle change is accepted.
            return true;
        }

        @Override
        public void stateChanged(View view, boolean isChecked) {
            // Any view marks the model dirty, but only the two ids below also update settings.
            markDirty();

            switch (view.getId()) {
                case R.id.cbMirrorHeating:
                    // Element settings are non-null here because init() attaches this listener to
                    // mirror heating only when they exist.
                    settings.getClimaterElementSettings().setMirrorHeatingEnabled(isChecked);
                    break;
                case R.id.cbClimaWithoutExternalPower:
                    settings.setClimatisationWithoutHVpower(isChecked);
                    break;
            }
        }
    }

    final class SeatClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Clicks from views of other types are ignored.
            if (!(view instanceof CheckedTextView)) {
                return;
            }
            CheckedTextView chk = (CheckedTextView) view;
            // CheckedTextView does not toggle on click by itself, so the state is flipped here,
            // and the new state is read back to update settings.
            chk.toggle();
            markDirty();
            switch (view.getId()) {
                case R.id.cbFrontLeft:
                    settings.getClimaterElementSettings().setHeatingForSeat(SeatPosition.FRONT_LEFT, chk.isChecked());
                    break;
                case R.id.cbFrontRight:
                    settings.getClimaterElementSettings().setHeatingForSeat(SeatPosition.FRONT_RIGHT, chk.isChecked());
                    break;
                case R.id.cbRearLeft:
                    settings.getClimaterElementSettings().setHeatingForSeat(SeatPosition.REAR_LEFT, chk.isChecked());
                    break;
                case R.id.cbRearRight:
                    settings.getClimaterElementSettings().setHeatingForSeat(SeatPosition.REAR_RIGHT, chk.isChecked());
                    break;
            }
        }
    };
}
