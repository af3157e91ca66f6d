/*
 * Message dialog with OK and Cancel buttons, drawn by this layout inside a native AlertDialog.
 * Builder gets an inflated, view-bound instance from EvreZaDeviceCheckStateDialog_.build, stores
 * the callback and the message text, and then calls init and show. init creates the AlertDialog
 * around this view, makes it non-cancelable with a transparent window background, copies the
 * message into tvMessage and wires both buttons to dismiss. Cancel also reports to the callback's
 * onCancel. Because nativeDialog is non-null after init, show does not run init again.
 */
package de.tellero.carnet.app.evreza.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.main.dialogs.AbstractDialogLayout;

public class EvreZaDeviceCheckStateDialog extends AbstractDialogLayout {


    /**
     * onCancel is invoked only from the Cancel button's listener.
     */
    public interface EvreZaDeviceCheckStateDialogCallback {
        void onCancel();

    }
    Button btOk;
    Button btCancel;
    ClickableTextView tvMessage;

    /**
     * Null until init runs; show uses that null to decide whether setup is still needed.
     */
    private Dialog nativeDialog;
    private EvreZaDeviceCheckStateDialogCallback callback;

    /**
     * The button and message fields are bound only by the EvreZaDeviceCheckStateDialog_ subclass,
     * so instances should come from Builder or EvreZaDeviceCheckStateDialog_.build.
     */
    protected EvreZaDeviceCheckStateDialog(Context context) {
        super(context);
    }

    private void init() {

        nativeDialog = new AlertDialog.Builder(getContext())
                .setView(this)
                .create();

        // Requested before the dialog is first shown, because Android requires window features to
        // be requested before the content is installed.
        nativeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Window window = nativeDialog.getWindow();
        if (window != null) {
            // The decor background is cleared when the dialog appears, so only this layout's own
            // background shows around the content.
            nativeDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    window.getDecorView().setBackgroundResource(android.R.color.transparent);
                }
            });
        }

        // Back presses and taps outside do not close the dialog; the user must press one of the
        // two buttons.
        nativeDialog.setCancelable(false);

        // Copies the message stored by Builder.setMessage, so setMessage must be called before
        // init or show to take effect.
        setText(tvMessage, this.messageTextDefinition);

        this.btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(EvreZaDeviceCheckStateDialog.this.callback != null) {
                    EvreZaDeviceCheckStateDialogCallback callback = EvreZaDeviceCheckStateDialog.this.callback;
                }

                EvreZaDeviceCheckStateDialog.this.nativeDialog.dismiss();
            }
        });


        this.btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(EvreZaDeviceCheckStateDialog.this.callback != null) {
                    // Callback is optional; when it is null, Cancel only dismisses the dialog.
                    EvreZaDeviceCheckStateDialog.this.callback.onCancel();
                }

                EvreZaDeviceCheckStateDialog.this.nativeDialog.dismiss();
            }
        });
    }

    /**
     * Lazy setup: the first call builds the native dialog, and later calls show that same dialog
     * again.
     */
    public final void show() {
        if(this.nativeDialog == null) {
            init();
        }

        this.nativeDialog.show();
    }

    public static final class Builder {

        private EvreZaDeviceCheckStateDialog deviceCheckStateDialog;

        public Builder(Context context) {
            // build returns an instance that is already inflated and bound, so Builder setters can
            // write to its fields at once.
            deviceCheckStateDialog = EvreZaDeviceCheckStateDialog_.build(context);
        }

        public final EvreZaDeviceCheckStateDialog.Builder setDialogCallback(EvreZaDeviceCheckStateDialog.EvreZaDeviceCheckStateDialogCallback callback) {
            this.deviceCheckStateDialog.callback = callback;
            return this;
        }

        public final EvreZaDeviceCheckStateDialog.Builder setMessage(CharSequence message) {
            deviceCheckStateDialog.messageTextDefinition.setText(message);

            return this;
        }

        public final void show() {
            // init runs here unconditionally; the following show skips init because nativeDialog
            // is now set.
            this.deviceCheckStateDialog.init();
            this.deviceCheckStateDialog.show();
        }

    }

}
