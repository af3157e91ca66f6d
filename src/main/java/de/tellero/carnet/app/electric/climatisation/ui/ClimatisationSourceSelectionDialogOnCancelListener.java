/*
 * Cancel listener that dismisses the selection dialog's native dialog when the dialog is
 * cancelled. nativeDialog must already be set on the selection dialog at that point.
 */
package de.tellero.carnet.app.electric.climatisation.ui;

import android.content.DialogInterface;

public final class ClimatisationSourceSelectionDialogOnCancelListener
    implements DialogInterface.OnCancelListener {
    final ClimatisationSourceSelectionDialog selectionDialog;

    public ClimatisationSourceSelectionDialogOnCancelListener(final ClimatisationSourceSelectionDialog selectionDialog) {
        this.selectionDialog = selectionDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        selectionDialog.nativeDialog.dismiss();
    }
}
