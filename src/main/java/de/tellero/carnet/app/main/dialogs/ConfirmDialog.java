/*
 * A confirmation dialog with title, message, extra message, optional top image, an optional
 * clickable extra message and a vertical list of buttons. The Builder stores texts in text
 * definitions, while images, gravity and buttons are written straight into the views inflated by
 * ConfirmDialog_. show() creates the AlertDialog and applies the definitions only on its first
 * call; later calls reshow the same dialog. Button clicks run their action and dismiss.
 * Cancelling, for example with back, runs cancelAction unless setDismissWithoutAction was called.
 */
package de.tellero.carnet.app.main.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.ClickableTextView;

public class ConfirmDialog extends AbstractDialogLayout {

    LinearLayout container;
    TextView tvTitle;
    TextView tvMessage;
    TextView tvExtraMessage;
    ImageView ivImage;
    ClickableTextView tvClickableExtraMessage;

    /**
     * Created lazily on the first show() and reused for the lifetime of this view.
     */
    private Dialog dialog;
    private boolean dismissWithoutAction;
    private Runnable cancelAction;

    protected ConfirmDialog(Context context) {
        super(context);
    }

    public final void show() {
        // Only the first call builds the dialog and runs init(), so text definitions changed after
        // that are not applied to the views.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(getContext())
                    .setView(this)
                    .create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            final Window window = dialog.getWindow();
            if (window != null)
                dialog.setOnShowListener(dialogInterface -> window.getDecorView().setBackgroundResource(android.R.color.transparent));

            // Outside touches are ignored, but back still cancels because the dialog remains
            // cancelable.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(dialogInterface -> {
                // The cancel listener fires on cancel only, not on dismiss(), so button clicks
                // never trigger cancelAction.
                if (cancelAction != null && !dismissWithoutAction) {
                    cancelAction.run();
                }
            });

            init();
        }

        dialog.show();
    }

    private void init() {
        setText(tvTitle, titleTextDefinition);
        setText(tvMessage, messageTextDefinition);
        setText(tvExtraMessage, extraTextDefinition);

        // The two Builder setters each null out the other definition, so at most one applies. With
        // neither setter called, clickableTextDefinition keeps its -1 ids, so the view is hidden.
        if (clickableTextDefinition != null)
            setText(tvClickableExtraMessage, clickableTextDefinition);
        else if (simpleClickableTextDefinition != null) {
            // The TextDefinition argument selects the plain TextView overload, so the message is
            // shown as ordinary text.
            setText(tvClickableExtraMessage, simpleClickableTextDefinition);
        }
    }

    /**
     * Reports whether the wrapping dialog is showing, not the View visibility this method normally
     * reflects.
     */
    @Override
    public boolean isShown() {
        return dialog != null && dialog.isShowing();
    }

    public final void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static class Builder {
        private ConfirmDialog dialog;

        public Builder(Context context) {
            dialog = ConfirmDialog_.build(context);
        }

        public ConfirmDialog.Builder setTitle(String title) {
            dialog.titleTextDefinition.setText(title);
            return this;
        }

        public ConfirmDialog.Builder setTitle(int resourceId) {
            dialog.titleTextDefinition.setResourceId(resourceId);
            return this;
        }

        public ConfirmDialog.Builder setMessage(String message) {
            dialog.messageTextDefinition.setText(message);
            return this;
        }

        public ConfirmDialog.Builder setMessage(CharSequence message) {
            dialog.messageTextDefinition.setText(message);
            return this;
        }

        public ConfirmDialog.Builder setMessageMovementMethod(MovementMethod movementMethod) {
            dialog.messageTextDefinition.setMovementMethod(movementMethod);
            return this;
        }

        public ConfirmDialog.Builder setMessage(int resourceId) {
            dialog.messageTextDefinition.setResourceId(resourceId);
            return this;
        }

        public ConfirmDialog.Builder setExtraMessage(String message) {
            dialog.extraTextDefinition.setText(message);
            return this;
        }

        public ConfirmDialog.Builder setExtraMessage(int resourceId) {
            dialog.extraTextDefinition.setResourceId(resourceId);
            return this;
        }

        /**
         * false changes nothing, so gravity from the layout stays in place.
         */
        public ConfirmDialog.Builder setCenteredText(boolean isCentered) {
            if (isCentered) {
                dialog.tvTitle.setGravity(Gravity.CENTER);
                dialog.tvMessage.setGravity(Gravity.CENTER);
                dialog.tvExtraMessage.setGravity(Gravity.CENTER);
            }
            return this;
        }

        /**
         * Ids must be positive and the span non-null, or setText in init() hides the view.
         */
        public ConfirmDialog.Builder setClickableExtraMessage(int resource, int resourceId, ClickableSpan clickableSpan) {
            dialog.clickableTextDefinition = new ClickableTextDefinition();
            dialog.simpleClickableTextDefinition = null;
            dialog.clickableTextDefinition.originalTextId = resource;
            dialog.clickableTextDefinition.linkTextId = resourceId;
            dialog.clickableTextDefinition.clickableSpan = clickableSpan;
            return this;
        }

        public ConfirmDialog.Builder setClickableExtraMessage(CharSequence message) {
            dialog.simpleClickableTextDefinition = new TextDefinition();
            dialog.clickableTextDefinition = null;
            dialog.simpleClickableTextDefinition.setText(message);
            return this;
        }

        public ConfirmDialog.Builder setImageResource(int imageResource) {
            // Applied immediately, independent of the first-show init().
            dialog.ivImage.setImageResource(imageResource);
            dialog.ivImage.setVisibility(View.VISIBLE);
            return this;
        }

        public ConfirmDialog.Builder addButton(int resourceId) {
            return addButton(resourceId, false);
        }

        public ConfirmDialog.Builder addButton(int resourceId, boolean preselected) {
            return addButton(resourceId, preselected, null);
        }

        /**
         * Image id comes first here but second in the private overload, for example (icon, label,
         * action) becomes (label, icon, action, layout).
         */
        public ConfirmDialog.Builder addButton(int imgResourceId, int textResourceId, Runnable action) {
            return addButton(textResourceId, imgResourceId, action, R.layout.view_dialog_button_with_image);
        }

        public ConfirmDialog.Builder addButton(int imgResourceId, int textResourceId, boolean preselected, Runnable action) {
            if (preselected)
                return addButton(textResourceId, imgResourceId, action, R.layout.view_dialog_button_with_image_preselected);
            else
                return addButton(textResourceId, imgResourceId, action, R.layout.view_dialog_button_with_image);
        }

        public ConfirmDialog.Builder addButton(int resourceId, boolean preselected, Runnable action) {
            if (preselected)
                return addButton(resourceId, action, R.layout.view_dialog_button_preselected);
            else
                return addButton(resourceId, action, R.layout.view_dialog_button);
        }

        public ConfirmDialog.Builder addButton(String text, boolean preselected, Runnable action) {
            if (preselected)
                return addButton(text, action, R.layout.view_dialog_button_preselected);
            else
                return addButton(text, action, R.layout.view_dialog_button);
        }

        private ConfirmDialog.Builder addButton(int resourceTextId, int resourceImageId, Runnable action, int buttonLayout) {
            // Inflating with the container as parent but without attaching gives the button the
            // container's layout params. Buttons appear in the order they are added. The layout
            // must contain ivIcon and tvButtonLabel.
            LinearLayout buttonContainer = (LinearLayout) LayoutInflater.from(dialog.getContext()).inflate(buttonLayout, dialog.container, false);
            ImageView ivImage = buttonContainer.findViewById(R.id.ivIcon);
            ivImage.setImageResource(resourceImageId);

            TextView tvButtonLabel = buttonContainer.findViewById(R.id.tvButtonLabel);
            tvButtonLabel.setText(resourceTextId);

            buttonContainer.setOnClickListener(onClick(action));

            dialog.container.addView(buttonContainer);
            return this;
        }

        private ConfirmDialog.Builder addButton(int resourceTextId, Runnable action, int buttonLayout) {
            // The root of buttonLayout must be a Button, or the cast fails.
            Button button = (Button) LayoutInflater.from(dialog.getContext()).inflate(buttonLayout, dialog.container, false);
            button.setText(resourceTextId);
            button.setOnClickListener(onClick(action));
            dialog.container.addView(button);
            return this;
        }

        private ConfirmDialog.Builder addButton(String text, Runnable action, int buttonLayout) {
            Button button = (Button) LayoutInflater.from(dialog.getContext()).inflate(buttonLayout, dialog.container, false);
            button.setText(text);
            button.setOnClickListener(onClick(action));
            dialog.container.addView(button);
            return this;
        }

        /**
         * The action runs before dismiss; dismiss does not count as a cancel, so cancelAction is
         * skipped.
         */
        private View.OnClickListener onClick(Runnable action) {
            return v -> {
                if (action != null) {
                    action.run();
                }
                dialog.dialog.dismiss();
            };
        }

        /**
         * set this flag if you do not want to execute the cancel action on back press etc
         */
        public ConfirmDialog.Builder setDismissWithoutAction() {
            // Read inside the cancel listener at cancel time, so it works whether set before or
            // after show().
            dialog.dismissWithoutAction = true;
            return this;
        }

        public ConfirmDialog.Builder setCancelAction(Runnable cancelAction) {
            // Also read at cancel time; null means cancelling runs nothing.
            dialog.cancelAction = cancelAction;
            return this;
        }

        public ConfirmDialog build() {
            return dialog;
        }

        public void show() {
            dialog.show();
        }
    }
}
