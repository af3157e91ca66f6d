package de.tellero.carnet.app.fod.ui;

import android.content.DialogInterface;

public final class FodPromotionDialog$2 implements DialogInterface.OnDismissListener {

    final FodPromotionDialog this$0;

    public FodPromotionDialog$2(final FodPromotionDialog this$0) {

        this.this$0 = this$0;
    }

    /**
     * Runs on any dismissal and reports the checkbox state and whether the shop button was used.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {

        this$0.fodManager.onPromotionDialogDismissed(this$0.doNotShowAgainCheckbox.isChecked,
                                                     this$0.shopWasVisited);
    }
}
