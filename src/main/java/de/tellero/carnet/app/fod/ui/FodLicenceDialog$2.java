package de.tellero.carnet.app.fod.ui;

import android.content.DialogInterface;

public final class FodLicenceDialog$2 implements DialogInterface.OnDismissListener {

    final FodLicenceDialog this$0;
    final boolean expired;

    public FodLicenceDialog$2(final FodLicenceDialog this$0, final boolean expired) {

        this.this$0 = this$0;
        this.expired = expired;
    }

    /**
     * Runs on every dismissal: shop, remind or cancel. The manager therefore always learns the
     * article, whether remind was chosen, and the expiry flag.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        this$0.fodManager.onFodLicenceDialogDismissed(this$0.getContext(),
                                                      this$0.currentFodArticle,
                                                      this$0.remindMeLater,
                                                      expired);
    }
}
