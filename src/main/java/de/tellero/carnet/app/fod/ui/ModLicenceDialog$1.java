package de.tellero.carnet.app.fod.ui;

import android.content.DialogInterface;
import android.view.Window;

public final class ModLicenceDialog$1 implements DialogInterface.OnShowListener {

    final ModLicenceDialog this$0;
    final Window window;

    public ModLicenceDialog$1(final ModLicenceDialog this$0, final Window window) {

        this.this$0 = this$0;
        this.window = window;
    }

    /**
     * Makes the decor background transparent, so only the layout's own background is drawn around
     * the dialog.
     */
    @Override
    public final void onShow(DialogInterface dialog) {

        // android.R.color.transparent
        window.getDecorView()
              .setBackgroundResource(17170445);
    }
}
