/*
 * On dialog show, sets the given window's decor view background to transparent, so only the
 * dialog's own layout is drawn.
 */
package de.tellero.carnet.app.electric.timer.ui;

import android.content.DialogInterface;
import android.view.Window;

public final class WindowTransparencyListener implements DialogInterface.OnShowListener {
    final SelectLocationProfileDialog outer;
    final Window window;

    public WindowTransparencyListener(final SelectLocationProfileDialog outer, final Window window) {
        this.outer = outer;
        this.window = window;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        this.window.getDecorView().setBackgroundResource(android.R.color.transparent);
    }
}
