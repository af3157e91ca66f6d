package de.tellero.carnet.app.fod.ui;

import android.content.DialogInterface;

public final class FodLicenceDialogOnDismissListener implements DialogInterface.OnDismissListener {

    final FodLicenceDialog fodLicenceDialog;
    final boolean expired;

    public FodLicenceDialogOnDismissListener(final FodLicenceDialog fodLicenceDialog, final boolean expired) {

        this.fodLicenceDialog = fodLicenceDialog;
        this.expired = expired;
    }

    /**
     * Runs on every dismissal: shop, remind or cancel. The manager therefore always learns the
     * article, whether remind was chosen, and the expiry flag.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        fodLicenceDialog.fodManager.onFodLicenceDialogDismissed(fodLicenceDialog.getContext(),
                                                                fodLicenceDialog.currentFodArticle,
                                                                fodLicenceDialog.remindMeLater,
                                                                expired);
    }
}
