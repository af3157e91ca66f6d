package de.tellero.carnet.app.psp;

import android.app.AlertDialog;
import android.content.Context;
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

	AlertDialog dialog;

	/**
	 * Protected so instances come from ConfirmDealerScheduleDialog_.build, which injects the
	 * managers and binds the views.
	 */
	protected ConfirmDealerScheduleDialog(Context context) {
		super(context);
	}
}
