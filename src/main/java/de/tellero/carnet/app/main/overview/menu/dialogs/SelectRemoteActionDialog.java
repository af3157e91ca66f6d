/*
 * Presents a modal choice between up to two remote actions, each with an icon on a round
 * background and a label, plus a title, an optional clickable message and a cancel button. Callers
 * create it through Builder, which gets an inflated and bound instance from
 * SelectRemoteActionDialog_.build and fills its views. They then call show, which wraps the view
 * in an AlertDialog. Tapping an action runs its Runnable and then dismisses the dialog. The back
 * button and outside touches cannot cancel the dialog, so the cancel button is the only other way
 * to close it.
 */
package de.tellero.carnet.app.main.overview.menu.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.ClickableTextView;

public class SelectRemoteActionDialog extends LinearLayout {
    /**
     * Null until show runs; the cancel and action listeners read it only when clicked, which can
     * happen only after show has assigned it.
     */
    public Dialog dialog;
    public TextView tvRightText;
    public TextView tvLeftText;
    LinearLayout leftContainer;
    LinearLayout rightContainer;
    ClickableTextView tvText;
    ImageView ivLeftImage;
    ImageView ivRightImage;

    TextView tvTitle;
    Button btnCancel;

    // ----------------------------------------------------------------------------
    // INITIALISE
    // ----------------------------------------------------------------------------
    protected SelectRemoteActionDialog(final Context context) {
        super(context);
    }

    private void init() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public final void show() {
        dialog = new AlertDialog.Builder(getContext())
                .setView(this)
                .create();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();

        if (window != null) {
            // The transparent decor background is applied in onShow, once the window is showing,
            // so only the layout's own background is visible.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    window.getDecorView().setBackgroundResource(android.R.color.transparent);
                }
            });
        }

        dialog.setCancelable(false);
        // init sets the cancel handler only now, because the handler dismisses the dialog field
        // assigned just above.
        init();
        dialog.show();
    }

    public static final class Builder {
        public SelectRemoteActionDialog dialog;

        public Builder(final Context context) {
            dialog = SelectRemoteActionDialog_.build(context);
        }

        public final Builder setTitle(int title) {
            dialog.tvTitle.setText(title);
            return this;
        }

        public final Builder setMessage(int message, Integer clickableSize, ClickableSpan clickableSpan) {
            dialog.tvText.setVisibility(View.VISIBLE);
            dialog.tvText.setText(message, clickableSize, clickableSpan);
            return this;
        }

        public final Builder addRightButton(int drawable, int text, boolean isActivated, Runnable lockAction) {
            dialog.rightContainer.setVisibility(VISIBLE);
            dialog.rightContainer.setOnClickListener(onClick(lockAction));
            dialog.tvRightText.setText(text);
            dialog.ivRightImage.setImageResource(drawable);
            // isActivated true picks the filled round background and false picks the lined one.
            dialog.ivRightImage.setBackgroundResource(isActivated ? R.drawable.background_round_filled : R.drawable.background_round_lined);

            return this;
        }

        public final Builder addLeftButton(int drawable, int text, boolean isActivated, Runnable lockAction) {
            dialog.leftContainer.setVisibility(VISIBLE);
            dialog.leftContainer.setOnClickListener(onClick(lockAction));
            dialog.tvLeftText.setText(text);
            dialog.ivLeftImage.setImageResource(drawable);
            dialog.ivLeftImage.setBackgroundResource(isActivated ? R.drawable.background_round_filled : R.drawable.background_round_lined);

            return this;
        }

        private View.OnClickListener onClick(final Runnable lockAction) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null action is allowed and just dismisses the dialog; a non-null action
                    // runs before the dialog is dismissed.
                    if (lockAction != null) {
                        lockAction.run();
                    }
                    dialog.dialog.dismiss();
                }
            };
        }
    }
}
