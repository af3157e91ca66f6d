/*
 * Edits the currently selected departure timer: setupViews reads the timer and its location
 * profile from the shared DepartureTimerManager, fills the time picker, recurring toggle, weekday
 * picker, charging-function view and night-rate view, then attaches listeners. Each listener
 * copies the whole form back into the timer with setDepartureTime, pushes the two profile views
 * into the profile model and marks that profile's timers dirty in the manager. While resumed, the
 * fragment listens on EventBus for data changes, rebuilding the form and toolbar, and leaves the
 * screen when the vehicle mode or feature state no longer allows editing. All six views must be
 * bound before setupViews runs.
 */
package de.tellero.carnet.app.electric.timer;

import android.view.View;
import android.widget.ScrollView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.CheckedStateChangeAdapter;
import de.tellero.carnet.app.base.ui.TimePickerTextView;
import de.tellero.carnet.app.base.ui.WeekdayPickerView;
import de.tellero.carnet.app.electric.timer.model.TimerElement;
import de.tellero.carnet.app.electric.timer.model.TimerFrequency;
import de.tellero.carnet.app.electric.timer.model.TimerProfile;
import de.tellero.carnet.app.electric.timer.ui.LocationProfileFunctionView;
import de.tellero.carnet.app.electric.timer.ui.LocationProfileNightRateView;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.Weekday;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class DepartureTimerSimplifiedFragment extends BaseFragment {
    public static final String TAG = DepartureTimerSimplifiedFragment.class.getSimpleName();

    /**
     * Shared manager holding the selected timer, the timer and profile collection, the
     * sync-in-progress flag and dirty marking; it must be non-null before onResume or setupViews
     * is called.
     */
    DepartureTimerManager departureTimerManager;

    ScrollView scrollView;

    TimePickerTextView departureTimePicker;

    CheckableTextView recurringToggle;

    WeekdayPickerView weekdayPicker;

    LocationProfileFunctionView profileFunctionSelection;

    LocationProfileNightRateView nightRateView;

    /**
     * Profile found by the selected timer's profile ID; the function and night-rate views write
     * their state into this object.
     */
    TimerProfile selectedLocationProfile;
    TimerElement selectedDepartureTimer;

    /**
     * True only while setupViews runs; every listener checks it so that view changes made while
     * filling the form are neither written back to the timer nor marked dirty.
     */
    boolean setupViews;


    /**
     * Rereads the selection from the manager on every call, so calling it again after a data
     * change shows the latest timer. Listeners from an earlier call stay attached until they are
     * replaced below, so if the setters fire them, the flag keeps stale form values out of the
     * model.
     */
    final void setupViews() {
        // Suppresses model updates from the listeners while the views are being set up
        setupViews = true;

        selectedDepartureTimer = departureTimerManager.selectedDepartureTimer;
        // The selected timer is dereferenced without a check, so the manager must already hold a
        // selection when this runs.
        selectedLocationProfile = departureTimerManager.departureTimers.getProfileWithId(selectedDepartureTimer.getProfileID());
        profileFunctionSelection.setupChargingFunctionSection(selectedLocationProfile);

        // The write-back happens only outside setup, but the night-rate visibility is always
        // updated, because night rate is shown only for the two charging functions.
        profileFunctionSelection.setStateChangedListener(new LocationProfileFunctionView.StateChangedListener() {
            @Override
            public void selectedFunctionChanged(LocationProfileFunctionView.LocationProfileFunction newFunction) {
                if(!setupViews) {
                    if(selectedDepartureTimer!=null) {
                        // A checked toggle gives CYCLIC, otherwise SINGLE. The date is today
                        // combined with the picked time, e.g. a picker showing 07:30 gives today's
                        // date at 07:30.
                        selectedDepartureTimer.setDepartureTime(
                                recurringToggle.isChecked() ? TimerFrequency.CYCLIC : TimerFrequency.SINGLE,
                                LocalDate.now().toLocalDateTime(departureTimePicker.getTime()),
                                weekdayPicker.getSelectedWeekdays()
                        );
                        profileFunctionSelection.updateModel(selectedLocationProfile);
                        nightRateView.updateModel(selectedLocationProfile);
                    }
                    // Flags this profile's timers as changed in the manager.
                    departureTimerManager.markDepartureTimersDirty(selectedDepartureTimer.getProfileID());
                }

                switch (newFunction) {
                    case CHARGING:
                    case CHARGING_AND_CLIMATISATION:
                        nightRateView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        nightRateView.setVisibility(View.GONE);
                        break;
                }
                nightRateView.updateUI(selectedLocationProfile);
            }
        });

        // Single timers take their clock time from the full departure date-time; recurring and
        // unknown ones take it from the stored time of day.
        switch (selectedDepartureTimer.getTimerFrequency()) {
            case SINGLE:
                departureTimePicker.setTime(selectedDepartureTimer.getDepartureDateTime().toLocalTime());
                break;
            case CYCLIC:
            case UNKNOWN:
                departureTimePicker.setTime(selectedDepartureTimer.getDepartureTimeOfDay());
        }

        departureTimePicker.setValueChangedListener(new TimePickerTextView.ValueChangedListener() {
            @Override
            public void onValueChanged(TimePickerTextView view, LocalTime newValue) {
                // Same write-back as the function listener, triggered by a new departure time.
                if(!setupViews) {
                    if(selectedDepartureTimer!=null) {
                        selectedDepartureTimer.setDepartureTime(
                                recurringToggle.isChecked() ? TimerFrequency.CYCLIC : TimerFrequency.SINGLE,
                                LocalDate.now().toLocalDateTime(departureTimePicker.getTime()),
                                weekdayPicker.getSelectedWeekdays()
                        );
                        profileFunctionSelection.updateModel(selectedLocationProfile);
                        nightRateView.updateModel(selectedLocationProfile);
                    }
                    departureTimerManager.markDepartureTimersDirty(selectedDepartureTimer.getProfileID());
                }
            }
        });

        // Recurring timers allow several weekdays; one-off timers allow only one weekday at a
        // time.
        TimerFrequency timerFrequency = selectedDepartureTimer.getTimerFrequency();
        boolean isRecurring = TimerFrequency.CYCLIC == timerFrequency;
        recurringToggle.setChecked(isRecurring);
        weekdayPicker.setRecurring(isRecurring);
        weekdayPicker.setSingleSelection(!isRecurring);
        recurringToggle.setCheckedStateChangeListener(new CheckedStateChangeAdapter() {
            @Override
            public void stateChanged(View view, boolean checked) {
                // The picker is hidden while it switches between single and multiple selection,
                // and it is shown again after the model update.
                weekdayPicker.setVisibility(View.INVISIBLE);
                weekdayPicker.setRecurring(checked);
                weekdayPicker.setSingleSelection(!checked);
                if(!setupViews) {
                    if(selectedDepartureTimer!=null) {
                        selectedDepartureTimer.setDepartureTime(
                                recurringToggle.isChecked() ? TimerFrequency.CYCLIC : TimerFrequency.SINGLE,
                                LocalDate.now().toLocalDateTime(departureTimePicker.getTime()),
                                weekdayPicker.getSelectedWeekdays()
                        );
                        profileFunctionSelection.updateModel(selectedLocationProfile);
                        nightRateView.updateModel(selectedLocationProfile);
                    }
                    departureTimerManager.markDepartureTimersDirty(selectedDepartureTimer.getProfileID());
                }
                weekdayPicker.setVisibility(View.VISIBLE);
            }
        });

        // Single timers derive their one weekday from the departure date, e.g. a departure on a
        // Tuesday preselects only Tuesday.
        if (TimerFrequency.CYCLIC == selectedDepartureTimer.getTimerFrequency()) {
            weekdayPicker.setSingleSelection(false);
            weekdayPicker.setRecurring(true);
            weekdayPicker.setSelectedWeekdays(selectedDepartureTimer.getActiveWeekdays());
        } else {
            weekdayPicker.setSingleSelection(true);
            weekdayPicker.setRecurring(false);
            weekdayPicker.setSelectedWeekdays(
                    Weekday.forDate(selectedDepartureTimer.getDepartureDateTime().toLocalDate())
            );
        }
        weekdayPicker.setValueChangedListener(new WeekdayPickerView.ValueChangedListener() {
            @Override
            public void onValueChanged(WeekdayPickerView view, Weekday[] activeWeekdays) {
                // Same write-back, triggered by a change of the selected weekdays.
                if(!setupViews) {
                    if(selectedDepartureTimer!=null) {
                        selectedDepartureTimer.setDepartureTime(
                                recurringToggle.isChecked() ? TimerFrequency.CYCLIC : TimerFrequency.SINGLE,
                                LocalDate.now().toLocalDateTime(departureTimePicker.getTime()),
                                weekdayPicker.getSelectedWeekdays()
                        );
                        profileFunctionSelection.updateModel(selectedLocationProfile);
                        nightRateView.updateModel(selectedLocationProfile);
                    }
                    departureTimerManager.markDepartureTimersDirty(selectedDepartureTimer.getProfileID());
                }
            }
        });

        // Hidden here only when the profile is not charging; otherwise the visibility set earlier
        // stays as it is.
        if(!selectedLocationProfile.isOperationCharging()) {
            nightRateView.setVisibility(View.GONE);
        }
        nightRateView.updateUI(selectedLocationProfile);
        nightRateView.setStateChangedListener(new LocationProfileNightRateView.StateChangedListener() {
            @Override
            public void nightRateActivationChanged(boolean newState) {
                if(!setupViews && newState) {
                    // When the user turns night rate on, the view scrolls to the bottom so the
                    // newly shown settings are visible. Posting the scroll defers it until the
                    // current event has been handled, so layout can catch up first.
                    nightRateView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
                if(!setupViews) {
                    if(selectedDepartureTimer!=null) {
                        selectedDepartureTimer.setDepartureTime(
                                recurringToggle.isChecked() ? TimerFrequency.CYCLIC : TimerFrequency.SINGLE,
                                LocalDate.now().toLocalDateTime(departureTimePicker.getTime()),
                                weekdayPicker.getSelectedWeekdays()
                        );
                        profileFunctionSelection.updateModel(selectedLocationProfile);
                        nightRateView.updateModel(selectedLocationProfile);
                    }
                    departureTimerManager.markDepartureTimersDirty(selectedDepartureTimer.getProfileID());
                }
            }

            @Override
            public void nightRateChanged() {
                // Any change to the night-rate value is saved in the same way as the other fields.
                if(!setupViews) {
                    if(selectedDepartureTimer!=null) {
                        selectedDepartureTimer.setDepartureTime(
                                recurringToggle.isChecked() ? TimerFrequency.CYCLIC : TimerFrequency.SINGLE,
                                LocalDate.now().toLocalDateTime(departureTimePicker.getTime()),
                                weekdayPicker.getSelectedWeekdays()
                        );
                        profileFunctionSelection.updateModel(selectedLocationProfile);
                        nightRateView.updateModel(selectedLocationProfile);
                    }
                    departureTimerManager.markDepartureTimersDirty(selectedDepartureTimer.getProfileID());
                }
            }
        });

        // Disable view elements during sync
        boolean shouldEnable = !departureTimerManager.timersAndProfilesSyncInProgress;
        departureTimePicker.setEnabled(shouldEnable);
        recurringToggle.setEnabled(shouldEnable);
        weekdayPicker.setEnabled(shouldEnable);
        profileFunctionSelection.setEnabled(shouldEnable);
        nightRateView.setEnabled(shouldEnable);

        // Cleared last, so that only changes made after setup reach the model.
        setupViews = false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with the unregister in onPause, so data events arrive only while
        // the screen is resumed.
        EventBus.getDefault().register(this);
        dismissOnDeactivation();
    }

    /**
     * In flight or garage mode the app returns to the main menu. Otherwise, if the timer feature
     * is available but disabled, the edit is dropped and this screen is popped. The cast requires
     * the parent fragment to be a DepartureTimerMainFragment.
     */
    private void dismissOnDeactivation() {
        if (isVehicleInFlightOrGarageMode()) {
            EventBus.getDefault().post(new Main.ShowMainMenuEvent());
        } else {
            if (departureTimerManager.getDepartureTimerFeature().isDisabledAndAvailable()) {
                departureTimerManager.cancelTimerEdit();
                ((DepartureTimerMainFragment) getParentFragment()).popCurrentChildFragment();
            }
        }
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }


    @Override
    public void updateToolbar() {
        // The title shows the selected timer's ID, and a progress indicator is added while timers
        // and profiles are syncing.
        TimerElement selectedTimer = departureTimerManager.selectedDepartureTimer;
        ToolbarEvent.ConfigureToolbarElementsEvent ev = new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton()
                .showTitle(getString(R.string.RDT_TopBar_Timersettings, String.valueOf(selectedTimer.getTimerID())));

        if(departureTimerManager.timersAndProfilesSyncInProgress) {
            ev.showProgress();
        }
        EventBus.getDefault().post(ev);
    }

    /**
     * Delivered on the main thread because the handler rebuilds views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent event) {
        // The dismissal check runs first; the form and toolbar are then refreshed from the
        // manager's current data.
        if (event.isDataChangedForService(Service.REMOTE_DEPARTURE_TIMER) || event.isMetaDataChanged()) {
            dismissOnDeactivation();
            setupViews();
            updateToolbar();
        }
    }
}
