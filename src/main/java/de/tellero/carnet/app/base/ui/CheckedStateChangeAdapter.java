package de.tellero.carnet.app.base.ui;

import android.view.View;

/**
 * A {@link CheckedStateChangeListener} that allows every change and does nothing after it; override
 * what is needed.
 */
public class CheckedStateChangeAdapter implements CheckedStateChangeListener {

    @Override
    public boolean stateChangeAllowed(View view, boolean checkedStateBeforeChange) {
        return true;
    }

    @Override
    public void stateChanged(View view, boolean newCheckedState) {
    }
}
