package de.tellero.carnet.app.electric.timer.ui;

import android.content.DialogInterface;
import android.view.Window;

public final class SelectLocationProfileDialog$1 implements DialogInterface.OnShowListener {

    final SelectLocationProfileDialog this$0;
    final Window window;

    public SelectLocationProfileDialog$1(final SelectLocationProfileDialog this$0, final Window window) {
        this.this$0 = this$0;
        this.window = window;
    }

    /**
     * Makes the decor background transparent, so only the layout's own background is drawn around
     * the dialog.
     */
    @Override
    public final void onShow(DialogInterface dialog) {
        window.getDecorView().setBackgroundResource(android.R.color.transparent);
    }
}
