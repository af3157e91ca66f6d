/*
 * Makes the window's decor background transparent when the time picker dialog appears, so only the
 * picker layout's own background is visible.
 */
package de.tellero.carnet.app.main.dialogs;

import android.content.DialogInterface;
import android.view.Window;

public final class IntervalTimePickerDialogOnShowListener implements DialogInterface.OnShowListener {

    final IntervalTimePickerDialog intervalTimePickerDialog;
    final Window window;

    public IntervalTimePickerDialogOnShowListener(final IntervalTimePickerDialog intervalTimePickerDialog,
            final Window window) {
        this.intervalTimePickerDialog = intervalTimePickerDialog;
        this.window = window;
    }

    @Override
    public void onShow(final DialogInterface dialog) {
        window.getDecorView().setBackgroundResource(android.R.color.transparent);
    }

}
