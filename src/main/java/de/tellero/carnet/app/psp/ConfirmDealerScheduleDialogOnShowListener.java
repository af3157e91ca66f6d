package de.tellero.carnet.app.psp;

import android.content.DialogInterface;
import android.view.Window;

final class ConfirmDealerScheduleDialogOnShowListener implements DialogInterface.OnShowListener {
  final ConfirmDealerScheduleDialog confirmDealerScheduleDialog;
  
  final Window window;
  
  ConfirmDealerScheduleDialogOnShowListener(ConfirmDealerScheduleDialog outer, Window window) {
    this.confirmDealerScheduleDialog = outer;
    this.window = window;
  }
  
  @Override
  public final void onShow(DialogInterface dialogInterface) {
    // Clears the decor view's background once shown, so only the inflated layout's own background
    // remains visible.
    this.window.getDecorView().setBackgroundResource(android.R.color.transparent);
  }
}
