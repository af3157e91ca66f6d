package de.tellero.carnet.app.base.ui;

import android.view.View;

/**
 * Told by the checkable views before and after their checked state changes. A change is asked for
 * with the state before it; a refused change is undone by the view.
 */
public interface CheckedStateChangeListener {

    boolean stateChangeAllowed(View view, boolean checkedStateBeforeChange);

    void stateChanged(View view, boolean newCheckedState);
}
