/*
 * Clears the licence dialog window's background once the dialog is shown, by making its decor view
 * transparent, so only the inflated layout's own background is visible.
 */
package de.tellero.carnet.app.fod.ui;

import android.content.DialogInterface;
import android.view.Window;

public final class ModLicenceDialogOnShowListener implements DialogInterface.OnShowListener {

    final ModLicenceDialog modLicenceDialog;
    final Window window;

    public ModLicenceDialogOnShowListener(final ModLicenceDialog modLicenceDialog, final Window window) {

        this.modLicenceDialog = modLicenceDialog;
        this.window = window;
    }

    @Override
    public final void onShow(DialogInterface dialog) {

        window.getDecorView()
              .setBackgroundResource(android.R.color.transparent);
    }
}
