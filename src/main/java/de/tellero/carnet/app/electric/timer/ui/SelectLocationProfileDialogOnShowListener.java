package de.tellero.carnet.app.electric.timer.ui;

import android.content.DialogInterface;
import android.view.Window;

public final class SelectLocationProfileDialogOnShowListener implements DialogInterface.OnShowListener {

    final SelectLocationProfileDialog selectLocationProfileDialog;
    final Window window;

    public SelectLocationProfileDialogOnShowListener(final SelectLocationProfileDialog selectLocationProfileDialog, final Window window) {
        this.selectLocationProfileDialog = selectLocationProfileDialog;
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
