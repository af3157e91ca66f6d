/*
 * Ties the read-only toggle to the text field, using the inverse of the toggle's state.
 */
package de.tellero.carnet.app.debug;

import android.view.View;

import de.tellero.carnet.app.base.ui.CheckedStateChangeAdapter;

final class TextfieldEnabledListener extends CheckedStateChangeAdapter {
    final GenericUIElementsFragment fragment;

    TextfieldEnabledListener(final GenericUIElementsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void stateChanged(View checkbox, boolean isChecked) {
        // Checked means read-only, so the field is enabled only while the toggle is unchecked.
        fragment.textfield.setEnabled(!isChecked);
    }
}
