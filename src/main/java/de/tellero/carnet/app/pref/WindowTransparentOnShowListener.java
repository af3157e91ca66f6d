/*
 * Listens for the dialog being shown and then makes the window's decor view background
 * transparent, so the window's default background does not show behind the content; the trip-data
 * view and window given at construction are stored in fields.
 */
package de.tellero.carnet.app.pref;

import android.content.DialogInterface;
import android.view.Window;

final class WindowTransparentOnShowListener implements DialogInterface.OnShowListener {
    final DeleteTripDataDialog dialog;
    final Window window;

    WindowTransparentOnShowListener(final DeleteTripDataDialog dialog, final Window window) {
        this.dialog = dialog;
        this.window = window;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        window.getDecorView().setBackgroundResource(android.R.color.transparent);
    }
}
