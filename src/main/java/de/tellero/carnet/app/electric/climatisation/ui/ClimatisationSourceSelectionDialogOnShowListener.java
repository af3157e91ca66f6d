/*
 * Show listener that makes the window's decor view background transparent as the dialog appears,
 * so the window's default background does not show around the inflated layout.
 */
package de.tellero.carnet.app.electric.climatisation.ui;

import android.content.DialogInterface;
import android.view.Window;

public final class ClimatisationSourceSelectionDialogOnShowListener
    implements DialogInterface.OnShowListener {
    final ClimatisationSourceSelectionDialog selectionDialog;
    final Window window;

    public ClimatisationSourceSelectionDialogOnShowListener(final ClimatisationSourceSelectionDialog selectionDialog, final Window window) {
        this.selectionDialog = selectionDialog;
        this.window = window;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        window.getDecorView().setBackgroundResource(android.R.color.transparent);
    }
}
