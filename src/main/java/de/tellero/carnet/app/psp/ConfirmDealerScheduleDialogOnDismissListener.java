/*
 * Runs each time the confirm-dealer-schedule dialog closes, whether through a button or any other
 * way. It releases the registration held by the DialogManager instance for the dialog's context,
 * then posts an STP DialogDismissedEvent on the default EventBus.
 */
package de.tellero.carnet.app.psp;

import android.content.DialogInterface;

import de.tellero.carnet.app.main.DialogManager;
import de.tellero.carnet.app.main.DialogManager_;

import org.greenrobot.eventbus.EventBus;

final class ConfirmDealerScheduleDialogOnDismissListener implements DialogInterface.OnDismissListener {
  final ConfirmDealerScheduleDialog confirmDealerScheduleDialog;
  
  ConfirmDealerScheduleDialogOnDismissListener(ConfirmDealerScheduleDialog outer) {
    this.confirmDealerScheduleDialog = outer;
  }
  
  @Override
  public final void onDismiss(DialogInterface dialogInterface) {
    DialogManager_.getInstance_(this.confirmDealerScheduleDialog.getContext()).unregisterDialog();
    // Posted after unregistering, so subscribers that react to the event find no dialog still
    // registered.
    EventBus.getDefault().post(new DialogManager.DialogDismissedEvent(DialogManager.DialogType.STP));
  }
}
