/*
 * A LinearLayout used as the content view of an AlertDialog where the user picks which alert types
 * to delete. show() builds and opens the dialog, then registers the view as the model's
 * UiCallback. Dismissing the dialog removes that registration. The button and text fields are
 * filled by the DeleteAlertsDialog_ subclass after it inflates its layout.
 */
package de.tellero.carnet.app.alerts.messagecenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.utils.Preconditions;

/**
 * Dialog to show with options when cleaning available alerts.
 *
 */
public class DeleteAlertsDialog extends LinearLayout implements DeleteAlertsDialogModel.UiCallback {

	Button cancelButton, deleteButton;

	TextView tvTitle, tvMessage;

	LinearLayout itemContainer;

	DividerView topDivider;

	final DeleteAlertsDialogModel model;

	/**
	 * Set by show(); it stays null until then, and the subclass's button handlers use it to cancel
	 * or dismiss.
	 */
	Dialog dialog;

	public DeleteAlertsDialog(final Context context, final DeleteAlertsDialogModel model) {
		super(context);
		Preconditions.<DeleteAlertsDialogModel>checkArgumentNotNull(model, "Argument >model< must not be null!");
		this.model = model;
	}

	public final void show() {
		dialog = new AlertDialog.Builder(getContext()).setView(this).create();
		// The title bar is turned off before show(), because window features must be requested
		// before the dialog is displayed.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final Window window = dialog.getWindow();
		if (window != null) {
			// The transparent decor background is applied on show, so the inflated layout's own
			// background is the only one visible.
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(final DialogInterface dialog) {
					window.getDecorView().setBackgroundResource(android.R.color.transparent);
				}
			});
		}

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(final DialogInterface dialog) {
				DeleteAlertsDialog.this.model.setUiCallback(null); // clear the reference to this component
			}
		});

		dialog.show();
		// Registering triggers an immediate notifyDeleteButtonEnableState, so the delete button
		// starts in the right enabled state.
		this.model.setUiCallback(this);
	}

	@Override
	public void setDeleteButtonEnabled(final boolean enable) {
		deleteButton.setEnabled(enable);
	}

}
