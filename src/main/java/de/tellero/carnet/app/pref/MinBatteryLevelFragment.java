/*
 * Edits the minimum charging level of the departure timers with a slider that moves in steps of
 * ten percent. init sets the slider's top step from the departure timer feature, loads the stored
 * level, and marks the model dirty on any slider change. The toolbar then offers cancel and sync.
 * Sync writes the step times ten into the manager's DepartureTimers, sends it through
 * vehicleUpdater and saves the basic setting. Cancel re-runs init. A
 * DepartureTimerManagerStateChangedEvent reloads the slider and clears the dirty flag. While
 * isBasicSettingsActionRunning is true, the slider is disabled and the toolbar shows progress.
 */
package de.tellero.carnet.app.pref;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.SliderView;
import de.tellero.carnet.app.electric.timer.DepartureTimerManager;
import de.tellero.carnet.app.electric.timer.events.DepartureTimerManagerStateChangedEvent;
import de.tellero.carnet.app.electric.timer.model.DepartureTimers;
import de.tellero.carnet.app.main.dialogs.UnsavedChangesGuardianDialog;
import de.tellero.carnet.app.pref.event.SettingsToolbar;
import de.tellero.carnet.app.sync.VehicleUpdater;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MinBatteryLevelFragment extends BaseSettingsFragment {
	public static final String TAG = MinBatteryLevelFragment.class.getName();

    SliderView minBatteryLevelSlider;

    VehicleUpdater vehicleUpdater;

    /**
     * Filled from a string resource in the subclass's onCreate.
     */
    String percent;

    DepartureTimerManager departureTimerManager;


    @Override
	public void updateToolbar() {
	    ToolbarEvent.ConfigureToolbarElementsEvent configureToolbarElementsEvent;
        // Cancel and sync buttons appear only when there are unsaved changes and no basic-settings
        // action is running. Otherwise the toolbar shows the back arrow, with progress during an
        // action.
        if (isDirtyModel && !departureTimerManager.isBasicSettingsActionRunning) {
            configureToolbarElementsEvent = new ToolbarEvent.ConfigureToolbarElementsEvent().showTwoButtonLayout(getString(R.string.Overall_BTN_Cancel),
	                new SettingsToolbar.CancelSynchronizeEvent(), getString(R.string.Overall_BTN_Sync), new SettingsToolbar.PerformSynchronizeMinBatteryLevelEvent());

        } else {
            configureToolbarElementsEvent = new ToolbarEvent.ConfigureToolbarElementsEvent().showArrowBackButton().showTitle(getString(R.string.Settings_EV_Header_Vehicle));
            if (departureTimerManager.isBasicSettingsActionRunning) {
                configureToolbarElementsEvent.showProgress();
            }
        }

        EventBus.getDefault().post(configureToolbarElementsEvent);
	}


	@Override
	public final void initReadMode() {
		minBatteryLevelSlider.setEnabled(!isReadOnly);
	}

    @Override
	public final void init() {
        // Reads the read-only argument and applies it (BaseSettingsFragment).
        super.init();
        // The flag is read once here and captured by the configuration. A later change in the
        // feature only takes effect on the next init.
        boolean shouldUseLowerMaxChargingLevel = departureTimerManager.getDepartureTimerFeature().shouldUseLowerMaxChargingLevel();
        minBatteryLevelSlider.initialize(new SliderView.SliderConfiguration() {

            @Override
            public int getMaxValue() {
                // The top step is 5 (50 %) or 10 (100 %), which matches the cap applied in
                // getSliderValueForDepartureTimers.
                return shouldUseLowerMaxChargingLevel ? 5 : 10;
            }

            @Override
            public int getInitialValue() {
                return getSliderValueForDepartureTimers();
            }

            @Override
            public CharSequence getUnitText(int matchedValue) {
                return "%";
            }

            @Override
            public CharSequence getTextForValue(int matchedValue) {
                // A step of 7 is shown as "70", followed by the "%" unit.
                return String.valueOf(matchedValue * 10);
            }

            @Override
            public int getTextColorForValue(int matchedValue) {
                return ContextCompat.getColor(getContext(), R.color.slider_value_default);
            }
        });

        minBatteryLevelSlider.setSliderListener(new SliderView.SliderListener() {
            @Override
            public void onValueChanged(int newValue) {
                // Every value change marks the model dirty, even when the slider ends back at its
                // original value.
                markDirty();
            }
        });

		updateSyncState();
	}


    final int getSliderValueForDepartureTimers() {
        boolean shouldUseLowerMaxChargingLevel = departureTimerManager.getDepartureTimerFeature().shouldUseLowerMaxChargingLevel();
        DepartureTimers departureTimerAndProfiles = departureTimerManager.getDepartureTimerAndProfiles();
        // Integer division truncates, then the cap applies. A stored level of 35 gives 3 (30 %). A
        // level of 80 under the lower cap gives min(8, 5) = 5.
        return Math.min(departureTimerAndProfiles.getMinChargingLevel() / 10, shouldUseLowerMaxChargingLevel ? 5 : 10);
    }

    private void updateSyncState() {
		// Unlike the max-current screen, this enables the slider before refreshing the toolbar.
		// Both read the same running flag.
		boolean isRunning = departureTimerManager.isBasicSettingsActionRunning;
        setEnabled(!isRunning);
		updateToolbar();
	}

	@Override
	public boolean handleBackPress() {
		if (isDirtyModel) {
            // Returning true consumes the back press. The dialog posts the same sync and cancel
            // events as the toolbar buttons.
            new UnsavedChangesGuardianDialog()
                    .withConfirmActionEvent(new SettingsToolbar.PerformSynchronizeMinBatteryLevelEvent())
                    .withDismissActionEvent(new SettingsToolbar.CancelSynchronizeEvent())
                    .show(getContext());
            return true;
		}

		return false;
	}

	private void setEnabled(boolean enabled) {
        // In read-only mode this does nothing, so the slider stays disabled after an action ends.
        if (!isReadOnly) {
            minBatteryLevelSlider.setEnabled(enabled);
        }
	}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SettingsToolbar.PerformSynchronizeMinBatteryLevelEvent synchronizeEvent) {
        DepartureTimers departureTimerAndProfiles = departureTimerManager.getDepartureTimerAndProfiles();
        // A slider step of 4 is stored as a minimum charging level of 40.
        departureTimerAndProfiles.setMinChargingLevel(minBatteryLevelSlider.getValue() * 10);
        vehicleUpdater.updateDepartureTimers(departureTimerAndProfiles);

        // isDirtyModel is left set here. It is cleared only when a
        // DepartureTimerManagerStateChangedEvent arrives, and until then updateToolbar keeps the
        // buttons hidden only while the action runs.
        departureTimerManager.saveDepartureTimerBasicSettings(departureTimerAndProfiles.getBasicSetting());
        updateSyncState();
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(SettingsToolbar.CancelSynchronizeEvent cancelSynchronizeEvent) {
		// The flag is cleared before init so that the toolbar init produces is the plain one. The
		// slider is rebuilt from the stored level.
		isDirtyModel = false;
		init();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(DepartureTimerManagerStateChangedEvent event) {
		// The slider is reset to the manager's current level before the flag is cleared, so the
		// toolbar and back press no longer report unsaved changes.
		minBatteryLevelSlider.setValue(getSliderValueForDepartureTimers());
		isDirtyModel = false;
		updateSyncState();
	}
}
