package de.tellero.carnet.app.psp;

import android.content.DialogInterface;

import de.tellero.carnet.app.main.DialogManager;
import de.tellero.carnet.app.main.DialogManager_;

import org.greenrobot.eventbus.EventBus;

final class ConfirmDealerScheduleDialog$2 implements DialogInterface.OnDismissListener {
  final ConfirmDealerScheduleDialog this$0;
  
  ConfirmDealerScheduleDialog$2(ConfirmDealerScheduleDialog outer) {
    this.this$0 = outer;
  }
  
  @Override
  public final void onDismiss(DialogInterface dialogInterface) {
    // Unregisters from the dialog manager first, then posts the dismissal tagged STP for
    // subscribers waiting on dialog changes.
    DialogManager_.getInstance_(this.this$0.getContext()).unregisterDialog();
    EventBus.getDefault().post(new DialogManager.DialogDismissedEvent(DialogManager.DialogType.STP));
  }
}
