/*
 * Builds a two-item list dialog on each call to show. The index of the tapped item chooses which
 * listener method runs.
 */
package de.tellero.carnet.app.combustion.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cupra.connectedcar.mod2connectapp.R;

/**
 * Asks whether the auxiliary heating should heat or ventilate, and tells the listener the choice.
 * Cancelling tells it nothing.
 */
public class AuxHeatingOrVentilationSelectionDialog {

    public interface AuxHeatingOrVentilationDialogListener {
        void onAuxHeatingStartSelected();

        void onAuxVentilationStartSelected();
    }

    public Context context;

    /**
     * Holds the dialog from the latest show; each call replaces it.
     */
    AlertDialog dialog;

    public void show(final AuxHeatingOrVentilationDialogListener listener) {
        // The order of the choices matters: index 0 is heating, and any other index is
        // ventilation.
        final CharSequence[] choices = {
                context.getString(R.string.CarDetails_Label_RAH),
                context.getString(R.string.CarDetails_Label_RAV)
        };
        // Because the dialog is cancelable, back or a tap outside closes it without calling the
        // listener.
        dialog = new AlertDialog.Builder(context)
                .setItems(choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The dialog is dismissed before the callback, so it is gone when the
                        // listener acts.
                        dialogInterface.dismiss();
                        if (which == 0) {
                            listener.onAuxHeatingStartSelected();
                        } else {
                            listener.onAuxVentilationStartSelected();
                        }
                    }
                })
                .setCancelable(true)
                .create();
        dialog.show();
    }
}
