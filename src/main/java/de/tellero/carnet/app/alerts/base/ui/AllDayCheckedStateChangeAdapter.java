/*
 * Passes each new checked state of the all-day box to the time picker, which then hides or shows
 * its time rows and notifies its listener.
 */
package de.tellero.carnet.app.alerts.base.ui;

import android.view.View;

import de.tellero.carnet.app.base.ui.CheckedStateChangeAdapter;

final class AllDayCheckedStateChangeAdapter extends CheckedStateChangeAdapter {

    final BetweenTimePickerView timePicker;

    AllDayCheckedStateChangeAdapter(final BetweenTimePickerView timePicker) {
        this.timePicker = timePicker;
    }

    @Override
    public final void stateChanged(View view, boolean state) {
        timePicker.setAllDayCheckboxEnable(state);
    }
}
