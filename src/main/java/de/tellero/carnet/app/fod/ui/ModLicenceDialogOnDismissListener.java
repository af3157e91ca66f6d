package de.tellero.carnet.app.fod.ui;

import android.content.Context;
import android.content.DialogInterface;

public final class ModLicenceDialogOnDismissListener implements DialogInterface.OnDismissListener {

    final ModLicenceDialog modLicenceDialog;
    final boolean expired;

    public ModLicenceDialogOnDismissListener(final ModLicenceDialog modLicenceDialog, final boolean expired) {

        this.modLicenceDialog = modLicenceDialog;
        this.expired = expired;
    }

    /**
     * Skips the manager callback when getContext returns null. Otherwise it passes the articles,
     * the remind choice and the expiry flag.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        Context context = modLicenceDialog.getContext();
        if(context != null) {
            modLicenceDialog.fodManager.onLicenceDialogDismissed(modLicenceDialog.currentModArticles, modLicenceDialog.remindMeLater, expired);
        }
    }
}
