/*
 * Shows the fragment's testContainer while the toggle is checked and removes it from the layout
 * while unchecked. testContainer must already be bound when the state changes.
 */
package de.tellero.carnet.app.debug;

import android.view.View;

import de.tellero.carnet.app.base.ui.CheckedStateChangeAdapter;

final class TestContainerToggleListener extends CheckedStateChangeAdapter {
    final GenericUIElementsFragment fragment;

    TestContainerToggleListener(final GenericUIElementsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void stateChanged(View checkbox, boolean isChecked) {
        if (isChecked) {
            fragment.testContainer.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden container takes up no space.
            fragment.testContainer.setVisibility(View.GONE);
        }
    }
}
