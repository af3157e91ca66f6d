/*
 * Holds the views and services of a dialog that asks the user to confirm activating a dealer
 * schedule, and shows this layout inside an AlertDialog. show() keeps the AlertDialog in a field
 * so the subclass's button handlers can dismiss it. Closing the dialog goes through a separate
 * dismiss listener.
 */
package de.tellero.carnet.app.psp;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import de.tellero.carnet.app.fod.FodManager;
import de.tellero.carnet.app.main.dialogs.AbstractDialogLayout;
import de.tellero.carnet.app.utils.StringLocalizer;

public class ConfirmDealerScheduleDialog extends AbstractDialogLayout {
	StringLocalizer stringLocalizer;

	FodManager fodManager;

	Button btnDialogActivateDealerSchedule;

	Button btnDialogCancel;

	TextView tvTitle;

	TextView tvText;

	/**
	 * Set only in show(). The button handlers call dismiss() on it, so show() must run before
	 * either button can be tapped.
	 */
	AlertDialog dialog;

	protected ConfirmDealerScheduleDialog(Context context) {
		super(context);
	}

	/**
	 * Shown like SetPreferredServicePartnerDialog: no title, not closed by tapping outside; on
	 * dismissal the dialog manager is released and an STP dismissal is posted.
	 */
	public final void show() {
		dialog = new AlertDialog.Builder(getContext()).setView(this).create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);

		Window window = dialog.getWindow();
		// The show listener needs the window. When getWindow() returns null, no show listener is
		// set, but the dialog is still shown.
		if (window != null) {
			dialog.setOnShowListener(new ConfirmDealerScheduleDialogOnShowListener(this, window));
		}
		dialog.setOnDismissListener(new ConfirmDealerScheduleDialogOnDismissListener(this));
		dialog.show();
	}
}
