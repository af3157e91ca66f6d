package de.tellero.carnet.app.fod.ui;

import android.content.DialogInterface;

public final class FodPromotionDialogOnDismissListener implements DialogInterface.OnDismissListener {

    final FodPromotionDialog fodPromotionDialog;

    public FodPromotionDialogOnDismissListener(final FodPromotionDialog fodPromotionDialog) {

        this.fodPromotionDialog = fodPromotionDialog;
    }

    /**
     * Runs on any dismissal and reports the checkbox state and whether the shop button was used.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {

        fodPromotionDialog.fodManager.onPromotionDialogDismissed(fodPromotionDialog.doNotShowAgainCheckbox.isChecked,
                                                                 fodPromotionDialog.shopWasVisited);
    }
}
