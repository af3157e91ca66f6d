package de.tellero.carnet.app.psp;

import android.content.DialogInterface;
import android.view.Window;

final class ConfirmDealerScheduleDialog$1 implements DialogInterface.OnShowListener {
  final ConfirmDealerScheduleDialog this$0;
  
  final Window val$window;
  
  ConfirmDealerScheduleDialog$1(ConfirmDealerScheduleDialog outer, Window window) {
    this.this$0 = outer;
    this.val$window = window;
  }
  
  @Override
  public final void onShow(DialogInterface dialogInterface) {
    // Clears the decor view's background once shown, so only the inflated layout's own background
    // remains visible.
    this.val$window.getDecorView().setBackgroundResource(android.R.color.transparent);
  }
}
