/*
 * A labelled text input with a clear button, a character counter, a length-reached label, a start
 * icon and a validation message. The constructor reads layout attributes and builds the input
 * filter list. A subclass binds the views after inflation and calls the setup methods, so the view
 * methods here need the views bound first. Validators sit in two sets: text-change validators run
 * on every edit, while validate runs both sets together. Validation results set the message
 * visibility and the showValidationMessage flag. That flag hides the length-reached label and
 * decides whether enabling the field shows the message again.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.tellero.carnet.app.R;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.Preconditions;
import de.tellero.carnet.app.utils.StringFormatter;
import de.tellero.carnet.app.utils.validation.CompositeValidator;
import de.tellero.carnet.app.utils.validation.ValidationResult;
import de.tellero.carnet.app.utils.validation.Validator;

import java.util.ArrayList;
import java.util.List;

public class Textfield extends LinearLayout
        implements CustomMaxLengthFilter.OnMaxLengthFilterChangeListener {
    /**
     * Filters that setupInputEditText applies to the input; setMaxLength drops every length filter
     * before adding its new one.
     */
    public List<InputFilter> inputFilter = new ArrayList<>();

    public TextView tvHeadline;

    public TextView tvInputLength;

    public TextView tvLengthLabel;

    public LinearLayout textInputContainer;

    TextView validationMessage;

    public ImageView ivInputIconStart;

    public EditText textInput;

    ImageButton clearInputButton;

    StringFormatter stringFormatter;

    TextfieldListener textfieldListener;

    String headline;

    String allowedDiggits;

    int iconStartResourceId;

    /**
     * Run on every text change, and again together with the manual set when validate is called.
     */
    final CompositeValidator<String> textChangeValidators;

    private final CompositeValidator<String> manualValidators;

    private String hint;

    private int inputType;

    private int maxLength;

    private int lines;

    private int imeOptions;

    private boolean allowEmojis;

    private boolean showValidationMessage;

    /**
     * Cleared by setTextInput and set back to true by the text watcher after each change is
     * reported, so listeners can tell programmatic text from typing.
     */
    boolean isChangeFromUser = true;

    public Textfield(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.Textfield_);
        this.hint = attributes.getString(2);
        this.headline = attributes.getString(1);
        // -1 marks no icon; only a positive ID is shown later.
        this.iconStartResourceId = attributes.getResourceId(0, -1);
        this.inputType = attributes.getInt(6, InputType.TYPE_CLASS_TEXT);
        // 0 means no limit: no length filter is added and the counter is never filled in.
        this.maxLength = attributes.getInt(4, 0);
        this.lines = attributes.getInt(3, 1);
        this.imeOptions = attributes.getInt(7, EditorInfo.IME_ACTION_DONE);
        this.allowEmojis = attributes.getBoolean(8, true);
        this.allowedDiggits = attributes.getString(5);
        attributes.recycle();

        this.textChangeValidators = new CompositeValidator<>();
        this.manualValidators = new CompositeValidator<>();

        // When emojis are disallowed, the emoji filter is added ahead of any length filter.
        if (!allowEmojis) {
            this.inputFilter.add(new EmojiFilter());
        }

        if (maxLength > 0) {
            this.inputFilter.add(new CustomMaxLengthFilter(maxLength, this));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Needs the views bound. Enabling shows the validation message again only if one was
        // active; disabling always hides it but keeps the flag set.
        clearInputButton.setEnabled(enabled);
        textInput.setEnabled(enabled);

        if (enabled) {
            textInput.setTextColor(ContextCompat.getColor(getContext(),
                    com.cupra.connectedcar.mod2connectapp.R.color.blue600));
            clearInputButton.setImageResource(com.cupra.connectedcar.mod2connectapp.R.drawable.icn_close_small_c01);

            if (showValidationMessage) {
                validationMessage.setVisibility(VISIBLE);
            }

        } else {
            textInput.setTextColor(ContextCompat.getColor(getContext(),
                    com.cupra.connectedcar.mod2connectapp.R.color.grey300));
            clearInputButton.setImageResource(com.cupra.connectedcar.mod2connectapp.R.drawable.icn_close_c02);
            validationMessage.setVisibility(GONE);
        }
    }

    /**
     * Each positive value replaces the length filter in the list and reapplies the
     * whole list. A value of 0 or less only changes the number used by the counter.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (maxLength > 0) {
            // Walks backwards so removing an entry does not skip the one after it.
            for (int i = this.inputFilter.size() - 1; i >= 0; i--) {
                if (this.inputFilter.get(i) instanceof CustomMaxLengthFilter) {
                    this.inputFilter.remove(i);
                }
            }
            this.inputFilter.add(new CustomMaxLengthFilter(this.maxLength, this));
            setupInputEditText();
        }
    }

    public void setLabel(String label) {
        tvHeadline.setText(label);
    }

    public void setHintResourceId(int resourceId) {
        textInput.setHint(resourceId);
    }

    public void setHint(String hint) {
        this.hint = hint;
        this.textInput.setHint(hint);
    }

    public void setTextInput(String textInput) {
        // Marks the coming change as not from the user; the text watcher reports it with this flag
        // and then resets it.
        isChangeFromUser = false;
        this.textInput.setText(textInput);
    }

    public String getTextInput() {
        return textInput.getText().toString();
    }

    public void setTextInputLines(int linesCount) {
        this.lines = linesCount;
        setupInputEditText();
    }

    public void setTextInputType(int inputType) {
        this.inputType = inputType;
        setupInputEditText();
    }

    public final void showValidationMessage(String errorMessage) {
        showValidationMessage = true;
        validationMessage.setText(errorMessage);
        validationMessage.setVisibility(VISIBLE);
    }

    public final void hideValidationMessageFromOutside() {
        validationMessage.setVisibility(GONE);
    }

    public void setTextfieldListener(TextfieldListener textfieldListener) {
        this.textfieldListener = textfieldListener;
    }

    final ValidationResult updateValidationStateWith(Validator validator) {
        // Validates the current text. A passing result hides the message and clears the flag; a
        // failing one shows its error message and sets the flag.
        ValidationResult result = validator.validate(getTextInput());

        if (result.isOk()) {
            showValidationMessage = false;
            validationMessage.setVisibility(GONE);

        } else {
            showValidationMessage(result.errorMessage);
        }

        return result;
    }

    public final ValidationResult validate() {
        // Combines both validator sets, so manual validators only ever run through this method.
        return updateValidationStateWith(CompositeValidator.of(
                this.textChangeValidators, this.manualValidators));
    }

    final void updateTextLengthLabel() {

        // Only exactly 0 counts as unset. With 5 characters typed and a limit of 20, the counter
        // reads "5/20".
        if (this.maxLength == 0) {
            L.w("The maximum text input length was not set.");
            return;
        }

        tvInputLength.setText(getTextInput().length() + "/" + this.maxLength);
    }

    final void updateClearButton() {
        if (getTextInput().isEmpty()) {
            this.clearInputButton.setVisibility(GONE);
        } else {
            this.clearInputButton.setVisibility(VISIBLE);
        }
    }

    public final void addValidator(
            final ValidationStrategy strategy, final Validator<String> validator) {
        Preconditions.checkArgumentNotNull(strategy, "Parameter >strategy< must not be null!");
        Preconditions.checkArgumentNotNull(validator, "Parameter >validator< must not be null!");
        // Each strategy adds the validator to exactly one of the two sets.
        if (strategy == ValidationStrategy.VALIDATE_ON_TEXT_CHANGE) {
            this.textChangeValidators.add(validator);
        }
        if (strategy == ValidationStrategy.VALIDATE_MANUAL) {
            this.manualValidators.add(validator);
        }
    }

    public final void setupInputEditText() {
        this.textInput.setHint(this.hint);
        // Suggestions are always turned off, because the no-suggestions flag is OR-ed into
        // whatever type was set.
        this.textInput.setInputType(this.inputType | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        this.textInput.setLines(this.lines);
        this.textInput.setImeOptions(this.imeOptions);
        // An empty list leaves the input's current filters in place rather than clearing them.
        if (!this.inputFilter.isEmpty()) {
            this.textInput.setFilters(this.inputFilter.toArray(
                    new InputFilter[this.inputFilter.size()]));
        }
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        // Focus listeners go to the inner EditText, not to this layout.
        this.textInput.setOnFocusChangeListener(onFocusChangeListener);
    }

    /**
     * @param atMaxLength True when the maximum length is reached. Shows the max length label
     *                    unless a validation message is shown.
     */
    @Override
    public final void onMaxLengthFilterChange(boolean atMaxLength) {
        // A shown validation message takes priority and hides the label even at the limit. The
        // label text is formatted with the current maximum.
        if (showValidationMessage || !atMaxLength) {
            tvLengthLabel.setVisibility(GONE);
        } else {
            tvLengthLabel.setText(stringFormatter.getString(
                    com.cupra.connectedcar.mod2connectapp.R.string.Textfield_Verification_MaxLengthReached,
                    this.maxLength));
            tvLengthLabel.setVisibility(VISIBLE);
        }
    }

    /**
     * Strategies used for validating the input of this textfield.
     */
    public enum ValidationStrategy {
        VALIDATE_ON_TEXT_CHANGE,
        VALIDATE_MANUAL;
    }

    public interface TextfieldListener {

        void onValidationChanged(boolean valid);

        void textChanged(Textfield source, String textInput, boolean isChangeFromUser);

        void onTextfieldAction(Textfield source, int actionId);
    }

    static final class EmojiFilter implements InputFilter {
        @Override
        public final CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                         int dstart, int dend) {

            // Returning null accepts the input unchanged.
            if (source == null) {
                return null;
            }

            // A surrogate half or other-symbol character anywhere in the inserted range drops the
            // whole insertion, because the empty string replaces it. Characters outside the Basic
            // Multilingual Plane, such as most emoji, arrive as surrogate pairs.
            for (int index = start; index < end; index++) {
                final int type = Character.getType(source.charAt(index));

                if (type == Character.SURROGATE
                        || type == Character.OTHER_SYMBOL) {
                    // Don't process the new input.
                    return "";
                }
            }

            return null;
        }
    }


}
