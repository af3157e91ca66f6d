/*
 * Permission prompt with a title, a message and two buttons, hosted in a native AlertDialog.
 * Builder gets an inflated instance from EvreZaGrantPermissionDialog_.build and fills in fixed
 * title, message and cancel-label resource ids plus the callback; the dialog is then shown through
 * the public grantPermissionDialog field. On the first show, init creates the AlertDialog, applies
 * the texts and button labels, wires the buttons and a dismiss listener, and indents both
 * dividers. OK calls onGrantPermission and then dismisses, and every dismissal calls onDismiss. So
 * a press on OK reaches the callback twice, in that order.
 */
package de.tellero.carnet.app.evreza.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.dialogs.AbstractDialogLayout;
import de.tellero.carnet.app.main.ui.DividerView;

public class EvreZaGrantPermissionDialog extends AbstractDialogLayout {

    /**
     * onGrantPermission is called from the OK button only; onDismiss is called each time the
     * native dialog is dismissed.
     */
    public interface EvreZaGrantPermissionDialogCallback {
        void onDismiss();

        void onGrantPermission();
    }

    TextView tvTitle;

    TextView tvMessage;

    Button btOk;

    Button btCancel;

    DividerView topDivider;

    DividerView bottomDivider;

    // dialog attributes
    private int confirmButtonTextId;
    private int cancelButtonTextId;

    private Dialog nativeDialog;
    private EvreZaGrantPermissionDialogCallback callback;

    protected EvreZaGrantPermissionDialog(Context context) {
        super(context);

        // init attributes
        confirmButtonTextId = R.string.Overall_BTN_Okay;
        cancelButtonTextId = R.string.Overall_BTN_Cancel;
    }

    private void init() {

        nativeDialog = new AlertDialog.Builder(getContext())
                .setView(this)
                .create();

        // Requested before the dialog is shown, because window features must be requested before
        // its content is installed.
        nativeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Window window = nativeDialog.getWindow();
        if (window != null) {
            // Clears the decor background when the dialog appears, so only this layout's own
            // background is visible.
            nativeDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    window.getDecorView().setBackgroundResource(android.R.color.transparent);
                }
            });
        }

        // Back presses and outside taps do not close it, so one of the two buttons must be
        // pressed.
        nativeDialog.setCancelable(false);

        // Title and message come from the text definitions that the Builder setters filled; with
        // no setter called, whatever defaults AbstractDialogLayout holds are used.
        setText(this.tvTitle, this.titleTextDefinition);
        setText(this.tvMessage, this.messageTextDefinition);

        // setText(int) resolves the string resource id at this point.
        this.btOk.setText(confirmButtonTextId);
        this.btCancel.setText(cancelButtonTextId);

        this.btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EvreZaGrantPermissionDialog.this.callback != null) {
                    // Runs before dismiss, so the dismiss listener's onDismiss follows
                    // onGrantPermission.
                    EvreZaGrantPermissionDialog.this.callback.onGrantPermission();
                }

                EvreZaGrantPermissionDialog.this.nativeDialog.dismiss();
            }
        });


        this.btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EvreZaGrantPermissionDialog.this.callback != null) {
                    EvreZaGrantPermissionDialogCallback callback = EvreZaGrantPermissionDialog.this.callback;
                }

                EvreZaGrantPermissionDialog.this.nativeDialog.dismiss();
            }
        });

        // Registered on the native dialog, so it fires for dismissals from either button.
        nativeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (EvreZaGrantPermissionDialog.this.callback != null) {
                    EvreZaGrantPermissionDialog.this.callback.onDismiss();
                }

            }
        });

        topDivider.setIndentDivider(true);
        bottomDivider.setIndentDivider(true);
    }

    /**
     * Lazy setup: the first call runs init, and later calls reuse the same native dialog.
     */
    public final void show() {
        if (this.nativeDialog == null) {
            init();
        }

        this.nativeDialog.show();
    }

    /**
     * Has no show method; callers show the dialog through the public grantPermissionDialog field
     * after configuring it.
     */
    public static final class Builder {
        public Builder(Context context) {
            grantPermissionDialog = EvreZaGrantPermissionDialog_.build(context);
        }

        public final Builder setDialogCallback(EvreZaGrantPermissionDialog.EvreZaGrantPermissionDialogCallback callback) {
            this.grantPermissionDialog.callback = callback;
            return this;
        }

        /**
         * Takes no argument and always sets the fixed permission title resource; setDefaultTitle
         * only delegates here.
         */
        public final Builder setTitle() {
            grantPermissionDialog.titleTextDefinition.setResourceId(R.string.DKY_Popup_Permission_Title);

            return this;
        }

        public final Builder setMessage() {
            grantPermissionDialog.messageTextDefinition.setResourceId(R.string.DKY_Popup_Permission_Content);

            return this;
        }

        /**
         * Replaces the default cancel label id set in the constructor; this must happen before the
         * first show, because init reads it only once.
         */
        public final Builder setCancelButtonText() {
            grantPermissionDialog.cancelButtonTextId = R.string.DKY_BTN_NoPermission;

            return this;
        }

        public final Builder setDefaultTitle() {
            return setTitle();
        }

        public final Builder setDefaultMessage() {
            return setMessage();
        }

        public final Builder setDefaultCancelButtonText() {
            return setCancelButtonText();
        }

        /**
         * Assigned in the constructor to an instance that is already inflated and bound.
         */
        public EvreZaGrantPermissionDialog grantPermissionDialog;
    }

}
