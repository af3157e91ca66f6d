/*
 * Passes the toggle's checked state straight to the weekday picker's recurring mode, with no
 * inversion.
 */
package de.tellero.carnet.app.debug;

import android.view.View;

import de.tellero.carnet.app.base.ui.CheckedStateChangeAdapter;

final class WeekdayRecurringListener extends CheckedStateChangeAdapter {
    final GenericUIElementsFragment fragment;

    WeekdayRecurringListener(final GenericUIElementsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void stateChanged(View checkbox, boolean isChecked) {
        fragment.weekdayPickerView.setRecurring(isChecked);
    }
}
