/*
 * Shows a text-input popup that a caller configures through the nested Builder and then opens with
 * show(). show() wraps this view in an AlertDialog and runs init() to attach validators, the
 * stored text and the labels before the dialog appears. Validation results and the first text
 * change decide whether OK is enabled. OK or the keyboard Done action checks the text again,
 * passes it to the callback and closes the dialog. Instances come from InputDialog_.build, so the
 * views are bound before any builder setter runs.
 */
package de.tellero.carnet.app.main.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.Textfield;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.utils.validation.ValidationResult;
import de.tellero.carnet.app.utils.validation.Validator;

import java.util.ArrayList;
import java.util.List;

public class InputDialog extends AbstractDialogLayout {

    protected Button btnOk;

    protected Button btnCancel;

    protected TextView tvTitle;

    protected TextView tvMessage;

    protected Textfield textfield;

    protected TextView tvSendPoiDisclaimer;

    protected DividerView topDivider;

    protected DividerView bottomDivider;

    /**
     * Created only in show(), so handleFinish and handleCanceled depend on show() having run
     * first.
     */
    protected Dialog dialog;

    public interface InputDialogCallback {
        void onInputSubmitted(String input);
    }

    protected InputDialogCallback inputDialogCallback;
    private String input;
    protected Runnable dismissedAction;

    private String hint;

    @StringRes
    protected int confirmButtonTextId = R.string.Overall_BTN_Okay;
    @StringRes
    protected int cancelButtonTextId = R.string.Overall_BTN_Cancel;

    /**
     * Filled by Builder.addInputValidator and attached to the text field in init(), which checks
     * them on every text change.
     */
    protected List<Validator<String>> validators = new ArrayList<>();

    /**
     * When true, init() forces OK off and the first text change turns it on.
     * Builder.setEnableOnTextChange sets it to false, so OK then follows only the initial
     * validation.
     */
    protected boolean enableOnTextChangeAfterInit = true;
    /**
     * Set once the first text change has enabled OK, so that happens only once; after that, only
     * onValidationChanged changes the button.
     */
    boolean isDirty = false;

    protected InputDialog(Context context) {
        super(context);
    }

    public final void show() {
        dialog = new AlertDialog.Builder(getContext())
                .setView(this)
                .create();

        // Window features must be requested before the dialog shows its content, so this comes
        // first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = dialog.getWindow();
        if (window != null) {
            // The decor background is cleared when the dialog appears, leaving only the layout's
            // own popup background visible.
            dialog.setOnShowListener(dialog1 ->
                    window.getDecorView().setBackgroundResource(android.R.color.transparent));
            // Keeps the soft keyboard closed when the dialog opens.
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        if (dismissedAction != null) {
            // Runs on every dismissal, whether through OK, cancel or any other close.
            dialog.setOnDismissListener(dialog1 -> dismissedAction.run());
        }

        // Views are configured after the dialog exists but before it becomes visible.
        init();

        dialog.show();
    }

    /**
     * Applies the settings made through the builder to the views; called from {@link #show()}
     * right before the dialog is shown.
     */
    protected void init() {
        // Attached first so that textfield.validate() further down already applies them.
        for (Validator<String> validator : validators) {
            textfield.addValidator(Textfield.ValidationStrategy.VALIDATE_ON_TEXT_CHANGE, validator);
        }
        // Re-applies the text stored by the builder. It is set before the listener below is
        // installed, so textChanged does not see it.
        setInput(input);
        textfield.setLabel(null);
        textfield.setTextfieldListener(new Textfield.TextfieldListener() {
            @Override
            public void onTextfieldAction(final Textfield textfield, final int actionId) {
                // Keeps only the action bits, so option flags
                // combined into actionId do not hide IME_ACTION_DONE.
                switch (actionId & EditorInfo.IME_MASK_ACTION) {
                case EditorInfo.IME_ACTION_DONE:
                    handleFinish();
                    break;
                default:
                    break;
                }
            }

            @Override
            public void textChanged(final Textfield textfield, final String text, final boolean isUserAction) {
                if (!isDirty && enableOnTextChangeAfterInit) {
                    btnOk.setEnabled(true);
                    isDirty = true;
                }
            }

            @Override
            public void onValidationChanged(final boolean isValid) {
                btnOk.setEnabled(isValid);
            }
        });
        setText(tvTitle, titleTextDefinition);
        setText(tvMessage, messageTextDefinition);
        btnOk.setText(confirmButtonTextId);
        btnCancel.setText(cancelButtonTextId);

        // When enableOnTextChangeAfterInit is true this result is overridden straight away, so it
        // decides the OK state only after setEnableOnTextChange.
        final ValidationResult validationResult = textfield.validate();
        btnOk.setEnabled(validationResult.isOk());
        if (enableOnTextChangeAfterInit) {
            btnOk.setEnabled(false);
        }

        topDivider.setIndentDivider(true);
        bottomDivider.setIndentDivider(true);

        // Reaches into the text field's own views to restyle it for the popup: no start icon,
        // popup background, text colour and a 12 sp length label.
        textfield.ivInputIconStart.setVisibility(View.GONE);
        textfield.textInputContainer.setBackground(
                textfield.getResources().getDrawable(R.drawable.a_view_text_input_popup, null));
        textfield.textInput.setTextColor(
                textfield.getResources().getColor(R.color.textfield_text_color, null));
        textfield.tvLengthLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
    }

    /**
     * Shared by the OK button and the Done action. Invalid text keeps the dialog open and skips
     * the callback; otherwise the callback, if set, gets the current text before the dialog
     * closes.
     */
    protected void handleFinish() {
        if (textfield.validate().isNotOk()) {
            return;
        }
        if (inputDialogCallback != null) {
            inputDialogCallback.onInputSubmitted(textfield.getTextInput());
        }
        dialog.dismiss();
    }

    /**
     * Closes without calling the callback; a dismissed action, if one is set, still runs.
     */
    public final void handleCanceled() {
        dialog.dismiss();
    }

    /**
     * Stores the text so init() can apply it again, and sets it immediately if the field is
     * already bound.
     */
    protected void setInput(String input) {
        this.input = input;
        if (textfield != null) {
            textfield.setTextInput(input);
        }
    }

    public void setEnableOnTextChangeAfterInit(final boolean enableOnTextChangeAfterInit) {
        this.enableOnTextChangeAfterInit = enableOnTextChangeAfterInit;
    }

    /**
     * The length is not stored, so it takes effect only if the text field is already bound, as it
     * is after InputDialog_.build.
     */
    protected void setMaxLength(int maxLength) {
        if (textfield != null) {
            textfield.setMaxLength(maxLength);
        }
    }

    protected final void showSendPoiDisclaimer() {
        tvSendPoiDisclaimer.setVisibility(View.VISIBLE);
    }

    public void setTextInputLines(int maxLines) {
        textfield.setTextInputLines(maxLines);
    }

    public void setTextInputType(int textInputType) {
        textfield.setTextInputType(textInputType);
    }

    public void setHint(String hint) {
        this.hint = hint;
        textfield.setHint(hint);
    }

    /**
     * Each setter changes the held dialog straight away; calling show() on that dialog opens it.
     */
    public static final class Builder {

        public InputDialog dialog;

        public Builder(Context context) {
            dialog = InputDialog_.build(context);
        }

        public Builder setTitle(@StringRes int titleId) {
            dialog.titleTextDefinition.setResourceId(titleId);
            return this;
        }

        public Builder setMessage(@StringRes int messageId) {
            dialog.messageTextDefinition.setResourceId(messageId);
            return this;
        }

        public Builder setInputText(final String input) {
            dialog.setInput(input);
            return this;
        }

        public Builder setMaxLength(final int maxLength) {
            dialog.setMaxLength(maxLength);
            return this;
        }

        /**
         * Passes false, which turns off the forced-disabled OK state described at
         * enableOnTextChangeAfterInit.
         */
        public Builder setEnableOnTextChange() {
            dialog.setEnableOnTextChangeAfterInit(false);
            return this;
        }

        public Builder showSendPoiDisclaimer() {
            dialog.showSendPoiDisclaimer();
            return this;
        }

        public Builder setConfirmButtonText(@StringRes final int confirmButtonTextId) {
            dialog.confirmButtonTextId = confirmButtonTextId;
            return this;
        }

        public Builder setTextInputType(int textInputType) {
            dialog.setTextInputType(textInputType);
            return this;
        }

        public Builder setInputDialogCallback(final InputDialogCallback inputDialogCallback) {
            dialog.inputDialogCallback = inputDialogCallback;
            return this;
        }

        public Builder addInputValidator(Validator<String> inputValidator) {
            dialog.validators.add(inputValidator);
            return this;
        }

        public Builder setDismissedAction(final Runnable action) {
            dialog.dismissedAction = action;
            return this;
        }
    }
}
