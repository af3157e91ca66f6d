/*
 * Edits a TimerProfile's night rate. An on/off toggle controls start and end time pickers, and
 * their container is shown only while the toggle is on. updateUI stores the profile and fills the
 * controls from it, then installs listeners that write time edits straight into that profile and
 * notify the optional StateChangedListener. updateModel copies the toggle state back to a profile,
 * along with the times when active. When departureTimerManager reports keep-active mode, off is
 * expressed by the times rather than the flag: start and end both at 23:00 mean inactive.
 */
package de.tellero.carnet.app.electric.timer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.CheckedStateChangeAdapter;
import de.tellero.carnet.app.base.ui.TimePickerTextView;
import de.tellero.carnet.app.electric.timer.DepartureTimerManager;
import de.tellero.carnet.app.electric.timer.model.TimerProfile;

import org.joda.time.LocalTime;

public class LocationProfileNightRateView extends LinearLayout {

    /**
     * Marker time for an inactive night rate in keep-active mode.
     */
    private final static LocalTime HOUR_23 = new LocalTime(23, 0);

    DepartureTimerManager departureTimerManager;

    CheckableTextView nightRateToggle;
    TimePickerTextView nightRateStartInput;
    TimePickerTextView nightRateEndInput;
    LinearLayout nightRateContainer;

    /**
     * Profile last passed to updateUI; the listeners change it directly, before updateModel is
     * ever called.
     */
    private TimerProfile locationProfile;

    private StateChangedListener stateChangedListener;

    public LocationProfileNightRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        nightRateToggle.setEnabled(enabled);
        nightRateStartInput.setEnabled(enabled);
        nightRateEndInput.setEnabled(enabled);
    }

    public final void updateUI(TimerProfile locationProfile) {
        this.locationProfile = locationProfile;
        setupNightRateSection();
    }

    public final void updateModel(TimerProfile locationProfile) {
        locationProfile.setNightRateActive(nightRateToggle.isChecked());
        if (nightRateToggle.isChecked()) { // only set times when night rate is active
            locationProfile.setNightRateTimeStart(nightRateStartInput.getTime());
            locationProfile.setNightRateTimeEnd(nightRateEndInput.getTime());
        }
    }

    public void setStateChangedListener(StateChangedListener stateChangedListener) {
        this.stateChangedListener = stateChangedListener;
    }

    private boolean isNightRateActive() {
        // Outside keep-active mode the stored flag alone decides.
        boolean isNightRateActive = locationProfile.isNightRateActive();

        if (departureTimerManager.isKeepNightRateActive()) {
            // in keep-active mode the night rate counts as off only while start and end are both 23:00
            isNightRateActive = locationProfile.getNightRateTimeStart() == null
                    || !locationProfile.getNightRateTimeStart().equals(locationProfile.getNightRateTimeEnd())
                    || !locationProfile.getNightRateTimeEnd().equals(HOUR_23);
        }

        // Worked cases in keep-active mode: 23:00 to 23:00 gives false, 22:00 to 23:00 gives true,
        // a null start gives true, and a non-null start with a null end gives true.
        return isNightRateActive;
    }

    private void setupNightRateSection() {
        nightRateToggle.setChecked(isNightRateActive());
        // Times are shown even while the toggle is off, so they are in place once it is turned on.
        nightRateStartInput.setTime(locationProfile.getNightRateTimeStart());
        nightRateEndInput.setTime(locationProfile.getNightRateTimeEnd());

        nightRateToggle.setCheckedStateChangeListener(new CheckedStateChangeAdapter() {
            @Override
            public void stateChanged(View v, boolean isChecked) {
                nightRateToggle.setIndentDivider(isChecked);
                // The refresh may rewrite the profile's times, to defaults or both to 23:00,
                // before the listener hears of the change.
                refreshNightRateVisibility();

                if (stateChangedListener != null) {
                    stateChangedListener.nightRateActivationChanged(isChecked);
                }
            }
        });

        nightRateStartInput.setValueChangedListener(new TimePickerTextView.ValueChangedListener() {
            @Override
            public void onValueChanged(TimePickerTextView timePickerTextView, LocalTime time) {
                if (locationProfile != null) {
                    // Picking a start equal to the end resets both times to the profile's defaults
                    // and redisplays them, so this picker never stores equal times; otherwise only
                    // the start is stored.
                    if (time.equals(locationProfile.getNightRateTimeEnd())) {
                        locationProfile.setDefaultNightRateTime();
                        nightRateStartInput.setTime(locationProfile.getNightRateTimeStart());
                        nightRateEndInput.setTime(locationProfile.getNightRateTimeEnd());
                    } else {
                        locationProfile.setNightRateTimeStart(time);
                    }
                }

                if (stateChangedListener != null) {
                    stateChangedListener.nightRateChanged();
                }
            }
        });

        nightRateEndInput.setValueChangedListener(new TimePickerTextView.ValueChangedListener() {
            @Override
            public void onValueChanged(TimePickerTextView timePickerTextView, LocalTime time) {
                if (locationProfile != null) {
                    // Mirror of the start picker: an end equal to the start resets both times to
                    // defaults.
                    if (time.equals(locationProfile.getNightRateTimeStart())) {
                        locationProfile.setDefaultNightRateTime();
                        nightRateStartInput.setTime(locationProfile.getNightRateTimeStart());
                        nightRateEndInput.setTime(locationProfile.getNightRateTimeEnd());
                    } else {
                        locationProfile.setNightRateTimeEnd(time);
                    }
                }
                if (stateChangedListener != null) {
                    stateChangedListener.nightRateChanged();
                }
            }
        });

        // Applies visibility for the initial toggle state; this can already reset the profile's
        // times.
        refreshNightRateVisibility();
    }

    private void refreshNightRateVisibility() {
        if (nightRateToggle.isChecked()) {
            nightRateToggle.setIndentDivider(true);

            // default values for start and end if they are null OR
            // start equals end and night rate is not active (or keep-active mode with end at 23:00)
            if (locationProfile.getNightRateTimeStart() == null || locationProfile.getNightRateTimeEnd() == null
                    || locationProfile.getNightRateTimeStart().isEqual(locationProfile.getNightRateTimeEnd())
                    && (!isNightRateActive()
                    || departureTimerManager.isKeepNightRateActive() && locationProfile.getNightRateTimeEnd().equals(HOUR_23))) {
                // && binds tighter than ||, so defaults apply when either time is null, or when
                // the times are equal and either the rate counts as inactive or keep-active mode
                // has the end at 23:00. For example, switching on in keep-active mode with both
                // times at 23:00 replaces them with defaults.
                locationProfile.setDefaultNightRateTime();
            }

            nightRateStartInput.setTime(locationProfile.getNightRateTimeStart());
            nightRateEndInput.setTime(locationProfile.getNightRateTimeEnd());

            nightRateContainer.setVisibility(View.VISIBLE);
        } else {
            nightRateToggle.setIndentDivider(false);
            nightRateContainer.setVisibility(View.GONE);

            // in keep-active mode an inactive night rate is expressed by start and end both at 23:00
            if (departureTimerManager.isKeepNightRateActive()) {
                locationProfile.setNightRateTimeStart(HOUR_23);
                locationProfile.setNightRateTimeEnd(HOUR_23);
            }
        }
    }

    /**
     * nightRateActivationChanged follows each toggle change, after the refresh. nightRateChanged
     * follows each picker change, including those that reset both times.
     */
    public interface StateChangedListener {
        void nightRateActivationChanged(boolean isActivated);

        void nightRateChanged();
    }
}
