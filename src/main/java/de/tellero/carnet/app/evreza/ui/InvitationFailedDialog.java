/*
 * Shows an error dialog with a fixed title and message, an OK button and, only when a callback is
 * set, a row with mail and share icons. Builder obtains a bound instance through
 * InvitationFailedDialog_.build, sets the two string resources and calls show, which wraps this
 * layout in a fresh AlertDialog.
 */
package de.tellero.carnet.app.evreza.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.dialogs.AbstractDialogLayout;

public class InvitationFailedDialog extends AbstractDialogLayout {

    public interface DKYInvitationsFailedDialogCallback {
        void sendMailButtonClicked();

        void shareButtonClicked();
    }

    public static final class Builder {
        public InvitationFailedDialog dialog;

        public Builder(Context context) {
            // build has already inflated and bound the views, so the setters below can use the
            // text definitions right away.
            dialog = InvitationFailedDialog_.build(context);
        }

        public final Builder setTitle() {
            // Takes no argument; the title is always the same resource, as is the message in
            // setMessage.
            dialog.titleTextDefinition.setResourceId(R.string.DKY_Error_KeyNotSent_Header);
            return this;
        }

        public final Builder setMessage() {
            dialog.messageTextDefinition.setResourceId(R.string.DKY_Error_KeyNotSent_Content);
            return this;
        }

        public final void show() {
            dialog.show();
        }
    }

    protected Button btnOk;
    protected TextView tvMessage;
    protected TextView tvTitle;
    protected Dialog dialog;
    /**
     * Label for the confirm button, applied by show.
     */
    protected int confirmButtonTextId = R.string.Overall_BTN_Okay;
    protected ImageView ivSendMail;
    protected ImageView ivShare;
    protected LinearLayout informUserContainer;

    /**
     * Must be set before show for the mail and share row to appear; the icon clicks read it at
     * click time.
     */
    public DKYInvitationsFailedDialogCallback dialogCallback;

    protected InvitationFailedDialog(Context context) {
        super(context);
    }

    /**
     * Each call builds a new AlertDialog and replaces the dialog field, so handleFinish dismisses
     * only the latest one.
     */
    protected final void show() {
        dialog = new AlertDialog.Builder(getContext()).setView(this).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = dialog.getWindow();
        if (window != null) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface di) {
                    // The decor background is made transparent once the dialog shows, so only the
                    // layout's own background is visible.
                    window.getDecorView().setBackgroundResource(android.R.color.transparent);
                }
            });
        }
        // -------------- title + message --------------
        setText(tvTitle, titleTextDefinition);
        setText(tvMessage, messageTextDefinition);

        informUserContainer.setVisibility(dialogCallback == null ? GONE : VISIBLE);
        // ---------- text on confirm button -----------
        btnOk.setText(confirmButtonTextId);
        dialog.show();
    }

    protected final void handleFinish() {
        // Assumes show has run first, since dialog is assigned there.
        dialog.dismiss();
    }
}
