package de.tellero.carnet.app.fod.ui;

import android.content.Context;
import android.content.DialogInterface;

public final class ModLicenceDialog$2 implements DialogInterface.OnDismissListener {

    final ModLicenceDialog this$0;
    final boolean expired;

    public ModLicenceDialog$2(final ModLicenceDialog this$0, final boolean expired) {

        this.this$0 = this$0;
        this.expired = expired;
    }

    /**
     * Skips the manager callback when getContext returns null. Otherwise it passes the articles,
     * the remind choice and the expiry flag.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        Context context = this$0.getContext();
        if(context != null) {
            this$0.fodManager.onLicenceDialogDismissed(this$0.currentModArticles, this$0.remindMeLater, expired);
        }
    }
}
