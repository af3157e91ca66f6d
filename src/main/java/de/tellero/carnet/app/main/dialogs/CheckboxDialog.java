/*
 * A dialog body with a headline, a message or link text, an optional checkbox row and two buttons.
 * The Builder gets an already inflated instance from CheckboxDialog_ and configures the views
 * directly. Titles and messages go into text definitions that are applied only in show(). show()
 * wraps this view in a new non-cancelable AlertDialog on each call. Each button click runs the
 * button action, then the checkbox action if the checkbox row is visible, and then dismisses. In
 * read-only mode the activate button is enabled only while the checkbox is checked.
 */
package de.tellero.carnet.app.main.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.base.ui.CheckboxItemView;
import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.main.ui.DividerView;

public class CheckboxDialog extends AbstractDialogLayout implements CheckboxItemView.CheckboxItemViewCallback {

    /**
     * Package-private so CheckboxDialog_.onViewChanged can assign them; they stay null until that
     * binding runs.
     */
    TextView tvHeadline;
    TextView tvDialogMessage;
    LinearLayout checkboxContainer;
    CheckboxItemView viewCheckboxItem;
    Button btnDialogActivate;
    Button btnDialogCancel;
    ClickableTextView tvLink;
    DividerView topDivider;
    DividerView bottomDivider;
    private Dialog dialog;
    private boolean useReadOnlyMode = false;

    public CheckboxDialog(Context context) {
        super(context);
    }

    /**
     * Runs in show() rather than the constructor so that text definitions set through the Builder
     * are already filled in. It also re-decides the message view's visibility from
     * messageTextDefinition.
     */
    private void init() {
        setText(tvHeadline, titleTextDefinition);
        setText(tvDialogMessage, messageTextDefinition);

        viewCheckboxItem.setCallback(this);
        topDivider.setIndentDivider(true);
        bottomDivider.setIndentDivider(true);
    }

    public void show() {
        // A view can have only one parent, and the AlertDialog adds this view again on each
        // show(). Without detaching it first, a second show() would throw IllegalStateException.
        if (getParent() instanceof ViewGroup)
            ((ViewGroup) getParent()).removeView(this);
        dialog = new AlertDialog.Builder(getContext())
                .setView(this)
                .create();
        // Must happen before the dialog is shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = dialog.getWindow();
        if (window != null)
            dialog.setOnShowListener(dialogInterface -> window.getDecorView().setBackgroundResource(android.R.color.transparent));

        // Back presses and outside touches do not close this dialog; only the buttons' dismiss
        // does.
        dialog.setCancelable(false);

        init();

        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Mirrors the state reported by the item back into it. In read-only mode it keeps the activate
     * button's enabled state tied to the checkbox.
     */
    @Override
    public void onCheckedChangeListener(CheckboxItemView view, boolean isChecked) {
        viewCheckboxItem.setChecked(isChecked, false);
        if (useReadOnlyMode)
            btnDialogActivate.setEnabled(viewCheckboxItem.isChecked);
    }

    public boolean isChecked() {
        return viewCheckboxItem.isChecked;
    }

    /**
     * Every setter works on live views, which is possible only because CheckboxDialog_.build has
     * already inflated and bound them.
     */
    public static class Builder {
        private CheckboxDialog dialog;

        public Builder(Context context) {
            dialog = CheckboxDialog_.build(context);
        }

        public CheckboxDialog.Builder setTitle(String title) {
            dialog.titleTextDefinition.setText(title);
            return this;
        }

        public CheckboxDialog.Builder setTitle(int resourceId) {
            dialog.titleTextDefinition.setResourceId(resourceId);
            return this;
        }

        /**
         * The visibility set here is provisional: init() in show() sets tvDialogMessage from
         * messageTextDefinition again.
         */
        public CheckboxDialog.Builder setMessage(String message) {
            dialog.messageTextDefinition.setText(message);
            dialog.tvDialogMessage.setVisibility(View.VISIBLE);
            dialog.tvLink.setVisibility(View.GONE);
            return this;
        }

        public CheckboxDialog.Builder setMessage(int resourceId) {
            dialog.messageTextDefinition.setResourceId(resourceId);
            dialog.tvDialogMessage.setVisibility(View.VISIBLE);
            dialog.tvLink.setVisibility(View.GONE);
            return this;
        }

        /**
         * The link text goes onto tvLink right away instead of through a text definition.
         * tvDialogMessage stays hidden only if no message was set, because init() re-applies its
         * visibility at show time.
         */
        public CheckboxDialog.Builder setLinkMessage(int resource, Integer resourceId, ClickableSpan clickableSpan) {
            dialog.tvDialogMessage.setVisibility(View.GONE);
            dialog.tvLink.setVisibility(View.VISIBLE);
            dialog.tvLink.setText(resource, resourceId, clickableSpan);
            return this;
        }

        public Builder setPositiveButton(int resourceTextId, Runnable activateAction) {
            return setPositiveButton(resourceTextId, activateAction, null);
        }

        /**
         * checkboxAction is optional and runs only if the checkbox row is visible when the button
         * is clicked.
         */
        public Builder setPositiveButton(int resourceTextId, Runnable activateAction, Runnable checkboxAction) {
            dialog.btnDialogActivate.setOnClickListener(onClick(activateAction, checkboxAction));
            dialog.btnDialogActivate.setText(resourceTextId);
            return this;
        }

        public Builder setCancelButton(int resourceTextId) {
            return setCancelButton(resourceTextId, null, null);
        }

        public Builder setCancelButton(int resourceTextId, Runnable checkboxAction) {
            return setCancelButton(resourceTextId, null, checkboxAction);
        }

        public Builder setCancelButton(int resourceTextId, Runnable cancelAction, Runnable checkboxAction) {
            dialog.btnDialogCancel.setOnClickListener(onClick(cancelAction, checkboxAction));
            dialog.btnDialogCancel.setText(resourceTextId);
            return this;
        }

        /**
         * Reads useReadOnlyMode at call time, so useReadOnlyMode(true) must come first for this
         * call to adjust the activate button.
         */
        public Builder showCheckboxContainer(boolean show, int checkboxTextId) {
            dialog.checkboxContainer.setVisibility(show ? VISIBLE : GONE);
            dialog.viewCheckboxItem.setText(checkboxTextId);
            if (dialog.useReadOnlyMode)
                dialog.btnDialogActivate.setEnabled(dialog.viewCheckboxItem.isChecked);
            return this;
        }

        /**
         * Only the flag is stored here; the button is updated by later showCheckboxContainer,
         * setChecked or checkbox changes.
         */
        public Builder useReadOnlyMode(boolean useReadOnlyMode) {
            dialog.useReadOnlyMode = useReadOnlyMode;
            return this;
        }

        /**
         * Same ordering rule: the button is enabled or disabled here only if read-only mode was
         * already switched on.
         */
        public Builder setChecked(boolean checked) {
            dialog.viewCheckboxItem.setChecked(checked);
            if (dialog.useReadOnlyMode)
                dialog.btnDialogActivate.setEnabled(dialog.viewCheckboxItem.isChecked);
            return this;
        }

        public void show() {
            dialog.show();
        }

        public CheckboxDialog build() {
            return dialog;
        }

        /**
         * Order per click: button action, then checkbox action, then dismiss. dialog.dialog is
         * assigned in show(), and clicks can only happen once the dialog is showing.
         */
        private View.OnClickListener onClick(Runnable buttonAction, Runnable checkboxAction) {
            return v -> {
                if (buttonAction != null) {
                    buttonAction.run();
                }

                if (dialog.checkboxContainer.getVisibility()==VISIBLE && checkboxAction != null) {
                    checkboxAction.run();
                }

                dialog.dialog.dismiss();
            };
        }
    }
}
