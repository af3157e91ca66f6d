/*
 * Settings screen where the user picks the maximum charge current on a four-position slider and
 * syncs it to the vehicle. init() reads the stored value, sets up the slider and derives the
 * toolbar from the dirty flag and whether a charging-settings action is running. Moving the slider
 * marks the model dirty; the toolbar's sync button or the unsaved-changes dialog on back press
 * posts a synchronize or cancel event. The EventBus handlers push the chosen level, reset from
 * stored settings on cancel, and refresh the slider when a charger sync finishes. Views and
 * managers must be set before init() runs.
 */
package de.tellero.carnet.app.pref;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.SliderView;
import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.electric.ElectricVehicleManager;
import de.tellero.carnet.app.electric.charger.events.ChargerEvent;
import de.tellero.carnet.app.electric.timer.AmpereLevelUtils;
import de.tellero.carnet.app.main.dialogs.UnsavedChangesGuardianDialog;
import de.tellero.carnet.app.pref.event.SettingsToolbar;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.sync.VehicleUpdater;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MaxCurrentSettingsFragment extends BaseSettingsFragment {

    public static final String TAG = MaxCurrentSettingsFragment.class.getName();

    /**
     * Bound from the layout; it is null while no view exists, so init() must not run then.
     */
    SliderView ampereSlider;

    String maxValue;
    String ampereUnit;

    ElectricVehicleManager evManager;
    SessionContext sessionContext;
    VehicleUpdater vehicleUpdater;
    UnitSpec unitSpec;

    public MaxCurrentSettingsFragment() {}

    @Override
    public void updateToolbar() {
        ToolbarEvent.ConfigureToolbarElementsEvent configEvent;

        // Sync and Cancel appear only when there are unsaved changes and no charging-settings
        // action is running; if an action is running the toolbar falls back to back arrow and
        // title even when the model is dirty.
        if (isDirtyModel && !evManager.chargingSettingsActionRunning) {
            configEvent = new ToolbarEvent.ConfigureToolbarElementsEvent().showTwoButtonLayout(getString(R.string.Overall_BTN_Cancel), new SettingsToolbar.CancelSynchronizeEvent(), getString(R.string.Overall_BTN_Sync), new SettingsToolbar.PerformSynchronizeMaxCurrentEvent());
        } else {

            // Show sync message, if sync action is running
            configEvent = new ToolbarEvent.ConfigureToolbarElementsEvent().showArrowBackButton().showTitle(getString(R.string.Settings_EV_Header_Vehicle));

            if (evManager.chargingSettingsActionRunning) {
                // The progress indicator is added on top of the back arrow and title while a
                // charging-settings action runs.
                configEvent.showProgress();
            }
        }

        EventBus.getDefault().post(configEvent);
    }

    @Override
    public final void initReadMode() {
        // Read-only mode disables the slider; setEnabled below never re-enables it in that mode.
        ampereSlider.setEnabled(!isReadOnly);
    }

    @Override
    public final void init() {
        // Reads the read-only argument and applies it (BaseSettingsFragment).
        super.init();

        // This stored value seeds both setValue and getInitialValue, so the slider starts at the
        // position of the saved current.
        final Integer integer = evManager.getCharger().getSettings().getMaxChargeCurrent();

        ampereSlider.setValue(AmpereLevelUtils.getAmpereLevelSliderValue(integer));

        // Init slider view
        ampereSlider.initialize(new SliderView.SliderConfiguration() {
            @Override
            public int getMaxValue() {
                // Positions run up to 3; the top position gets an empty unit text, and every lower
                // one gets the ampere unit.
                return 3;
            }

            @Override
            public CharSequence getTextForValue(final int value) {
                return AmpereLevelUtils.getAmpereLevelSliderText(getContext(), value);
            }

            @Override
            public CharSequence getUnitText(final int value) {
                return value == 3 ? "" : ampereUnit;
            }

            @Override
            public int getTextColorForValue(int value) {
                return ContextCompat.getColor(getContext(), R.color.slider_value_default);
            }

            @Override
            public int getInitialValue() {
                return AmpereLevelUtils.getAmpereLevelSliderValue(integer);
            }
        });

        // Update on slider change
        ampereSlider.setSliderListener(new SliderView.SliderListener() {

            @Override
            public void onValueChanged(final int value) {
                // Any slider change, whatever its value, marks the model dirty; a move back to the
                // original position does not clear the flag.
                MaxCurrentSettingsFragment.this.markDirty();
            }
        });

        updateSyncState();
    }

    private void updateSyncState() {
        // The slider is disabled while a charging-settings action runs and enabled again once it
        // ends, unless the screen is read-only.
        setEnabled(!evManager.chargingSettingsActionRunning);
        updateToolbar();
    }

    @Override
    public boolean handleBackPress() {
        // With unsaved changes the back press is consumed: the dialog posts the synchronize event
        // on confirm or the cancel event on dismiss. Without changes it returns false, so normal
        // back handling goes on.
        if (isDirtyModel) {
            new UnsavedChangesGuardianDialog().withConfirmActionEvent(new SettingsToolbar.PerformSynchronizeMaxCurrentEvent()).withDismissActionEvent(new SettingsToolbar.CancelSynchronizeEvent()).show(getContext());

            return true;
        }

        return false;
    }

    private void setEnabled(boolean isEnabled) {
        if (!isReadOnly) {
            ampereSlider.setEnabled(isEnabled);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SettingsToolbar.CancelSynchronizeEvent event) {
        // The flag is cleared before init() re-reads the stored current, so the slider resets and
        // updateToolbar shows the back arrow rather than the Sync buttons.
        isDirtyModel = false;
        init();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SettingsToolbar.PerformSynchronizeMaxCurrentEvent event) {
        // Turns the slider position into an ampere level with the current vehicle's metadata, so
        // the same position can map to different levels per vehicle.
        final int ampereLevel = AmpereLevelUtils.getAmpereLevelFromSliderValue(dataSyncManager.getCurrentVehicle().getMetadata(), ampereSlider.getValue());

        evManager.setChargingSettings(ampereLevel);

        // Show that the slider values were "synced"
        isDirtyModel = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChargerEvent.ChargerSettingsSyncStarted event) {
        // Disables the slider and refreshes the toolbar with the progress indicator while the sync
        // runs.
        updateSyncState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChargerEvent.ChargerSettingsSyncFinished event) {
        final Integer integer = evManager.getCharger().getSettings().getMaxChargeCurrent();

        // Takes the value the sync left in the charger settings, which may differ from what the
        // user picked.
        ampereSlider.setValue(AmpereLevelUtils.getAmpereLevelSliderValue(integer));

        // Sync finished / enable slider
        isDirtyModel = false;
        // Runs after the dirty flag is cleared, so the toolbar returns to the back arrow and title
        // and the slider is enabled again.
        updateSyncState();
    }

}
