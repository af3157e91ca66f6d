/*
 * Switches the weekday picker between single and multiple selection according to the toggle's
 * state.
 */
package de.tellero.carnet.app.debug;

import android.view.View;

import de.tellero.carnet.app.base.ui.CheckedStateChangeAdapter;

final class WeekdayMultiselectListener extends CheckedStateChangeAdapter {
    final GenericUIElementsFragment fragment;

    WeekdayMultiselectListener(final GenericUIElementsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void stateChanged(View checkbox, boolean isChecked) {
        // Checked means multiple selection is allowed, so single selection is set to the negation.
        fragment.weekdayPickerView.setSingleSelection(!isChecked);
    }
}
