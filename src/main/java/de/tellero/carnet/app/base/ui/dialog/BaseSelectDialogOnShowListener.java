/*
 * Clears the dialog window's background when the dialog is shown, so only the select layout's own
 * background shows.
 */
package de.tellero.carnet.app.base.ui.dialog;

import android.content.DialogInterface;
import android.view.Window;

final class BaseSelectDialogOnShowListener implements DialogInterface.OnShowListener {
    final BaseSelectDialog baseSelectDialog;
    final Window window;

    public BaseSelectDialogOnShowListener(BaseSelectDialog baseSelectDialog, Window window) {
        this.baseSelectDialog = baseSelectDialog;
        this.window = window;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // Runs on each show, once the window's decor view exists.
        this.window.getDecorView().setBackgroundResource(android.R.color.transparent);
    }
}
