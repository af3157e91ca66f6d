/*
 * Lets the user pick exactly one of three profile functions (charging, climatisation, or both)
 * with checkable toggles, and maps that choice to and from a TimerProfile's two operation flags.
 * setupChargingFunctionSection checks one toggle from the profile, then installs listeners that
 * keep the choice exclusive and report it to the optional StateChangedListener. updateModel writes
 * the flags back, and getSelectedFunction reads the current choice. The headline text comes from
 * the first styled attribute and is applied by afterViews once the views exist.
 */
package de.tellero.carnet.app.electric.timer.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import de.tellero.carnet.app.R;
import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.CheckedStateChangeListener;
import de.tellero.carnet.app.base.ui.HeadlineView;
import de.tellero.carnet.app.electric.timer.model.TimerProfile;

public class LocationProfileFunctionView extends LinearLayout {

    public interface StateChangedListener {
        /**
         * Receives the newly chosen function after a user toggle change; the toggles checked
         * inside setupChargingFunctionSection are set before that call installs its listeners.
         */
        void selectedFunctionChanged(LocationProfileFunction selectedFunction);
    }

    public enum LocationProfileFunction {
        CHARGING,
        CLIMATISATION,
        CHARGING_AND_CLIMATISATION,
        /**
         * Returned by getSelectedFunction when no toggle is checked.
         */
        INVALID
    }

    HeadlineView headlineView;
    CheckableTextView chargingFunctionToggle;
    CheckableTextView climaFunctionToggle;
    CheckableTextView chargingClimaFunctionToggle;

    String headlineText;

    private StateChangedListener stateChangedListener;

    public LocationProfileFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 0 of the styleable holds the headline text, which is null when the attribute is
        // absent; the array is recycled right after reading, as TypedArray requires.
        final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.LocationProfileFunctionView_);

        headlineText = styledAttributes.getString(0);

        styledAttributes.recycle();
    }

    /**
     * Runs once the views are bound; without a headline attribute the layout's own headline text
     * stays.
     */
    void afterViews() {
        if (headlineText != null) {
            this.headlineView.setText(headlineText);
        }
    }

    public final void updateModel(TimerProfile locationProfile) {
        // The combined toggle sets both flags. For example, only climaFunctionToggle checked gives
        // charging false and climatisation true.
        locationProfile.setOperationCharging(chargingFunctionToggle.isChecked() || chargingClimaFunctionToggle.isChecked());
        locationProfile.setOperationClimatisation(climaFunctionToggle.isChecked() || chargingClimaFunctionToggle.isChecked());
    }

    public void setStateChangedListener(StateChangedListener stateChangedListener) {
        this.stateChangedListener = stateChangedListener;
    }

    public LocationProfileFunction getSelectedFunction() {

        // Checked in the order climatisation, charging, both, so if several were checked the first
        // match in that order wins.
        if (climaFunctionToggle.isChecked()) {
            return LocationProfileFunction.CLIMATISATION;
        }

        if (chargingFunctionToggle.isChecked()) {
            return LocationProfileFunction.CHARGING;
        }

        if (chargingClimaFunctionToggle.isChecked()) {
            return LocationProfileFunction.CHARGING_AND_CLIMATISATION;
        }

        return LocationProfileFunction.INVALID;
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        climaFunctionToggle.setEnabled(enabled);
        chargingClimaFunctionToggle.setEnabled(enabled);
        chargingFunctionToggle.setEnabled(enabled);
    }

    public void setupChargingFunctionSection(TimerProfile locationProfile) {
        // reset all toggles
        chargingFunctionToggle.setChecked(false);
        climaFunctionToggle.setChecked(false);
        chargingClimaFunctionToggle.setChecked(false);

        // Flag mapping: both flags check the combined toggle, charging alone checks charging,
        // climatisation alone checks climatisation, and neither falls back to charging.
        if (!locationProfile.isOperationCharging()) {
            if (!locationProfile.isOperationClimatisation()) {
                // XXX: at default charging
                chargingFunctionToggle.setChecked(true);
            } else {
                climaFunctionToggle.setChecked(true);
            }
        } else {
            if (locationProfile.isOperationClimatisation()) {
                chargingClimaFunctionToggle.setChecked(true);
            } else {
                chargingFunctionToggle.setChecked(true);
            }
        }

        chargingFunctionToggle.setCheckedStateChangeListener(new CheckedStateChangeListener() {
            @Override
            public boolean stateChangeAllowed(View v, boolean oldCheckedState) {
                // Permits only unchecked to checked, so tapping the already selected toggle cannot
                // leave all three unchecked.
                return !oldCheckedState;
            }

            @Override
            public void stateChanged(View v, boolean isChecked) {
                // Clearing the other two keeps exactly one toggle checked. CHARGING is reported
                // without looking at isChecked, because only checking is allowed.
                climaFunctionToggle.setChecked(false);
                chargingClimaFunctionToggle.setChecked(false);

                if (stateChangedListener != null) {
                    stateChangedListener.selectedFunctionChanged(LocationProfileFunction.CHARGING);
                }
            }
        });

        climaFunctionToggle.setCheckedStateChangeListener(new CheckedStateChangeListener() {
            @Override
            public boolean stateChangeAllowed(View v, boolean oldCheckedState) {
                return !oldCheckedState;
            }

            @Override
            public void stateChanged(View v, boolean isChecked) {
                // Same exclusivity for climatisation: the other two are cleared before the
                // listener is told.
                chargingFunctionToggle.setChecked(false);
                chargingClimaFunctionToggle.setChecked(false);

                if (stateChangedListener != null) {
                    stateChangedListener.selectedFunctionChanged(LocationProfileFunction.CLIMATISATION);
                }
            }
        });
        chargingClimaFunctionToggle.setCheckedStateChangeListener(new CheckedStateChangeListener() {
            @Override
            public boolean stateChangeAllowed(View v, boolean oldCheckedState) {
                return !oldCheckedState;
            }

            @Override
            public void stateChanged(View v, boolean isChecked) {
                // Same exclusivity for the combined function.
                chargingFunctionToggle.setChecked(false);
                climaFunctionToggle.setChecked(false);

                if (stateChangedListener != null) {
                    stateChangedListener.selectedFunctionChanged(LocationProfileFunction.CHARGING_AND_CLIMATISATION);
                }
            }
        });
    }
}
