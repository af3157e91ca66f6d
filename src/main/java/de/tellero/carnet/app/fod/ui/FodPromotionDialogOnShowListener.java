/*
 * Clears the promotion dialog window's background once the dialog is shown, by making its decor
 * view transparent, so only the inflated layout's own background is visible.
 */
package de.tellero.carnet.app.fod.ui;

import android.content.DialogInterface;
import android.view.Window;

public final class FodPromotionDialogOnShowListener implements DialogInterface.OnShowListener {

    final FodPromotionDialog fodPromotionDialog;
    final Window window;

    public FodPromotionDialogOnShowListener(final FodPromotionDialog fodPromotionDialog, final Window window) {

        this.fodPromotionDialog = fodPromotionDialog;
        this.window = window;
    }

    @Override
    public final void onShow(DialogInterface dialog) {

        window.getDecorView()
              .setBackgroundResource(android.R.color.transparent);
    }
}
