/*
 * Inflates the text input layout into the field, binds its views and wires the listeners for
 * clicks, editor actions and edits. The constructor registers the field with its own notifier and
 * gets the string formatter. onFinishInflate inflates once and fires the notifier, which calls
 * onViewChanged. From then on, every text change flows through one watcher. It runs the
 * text-change validators, refreshes the counter and clear button, and reports the text and its
 * validity to the listener.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.utils.StringFormatter_;
import de.tellero.carnet.app.utils.validation.ValidationResult;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class Textfield_ extends Textfield
        implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    public Textfield_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_text_input, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Swaps in this field's notifier only for the registration, then restores the previous one.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(
                onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvHeadline = (TextView) hasViews.internalFindViewById(R.id.tvHeadline);
        tvInputLength = (TextView) hasViews.internalFindViewById(R.id.tvInputLength);
        tvLengthLabel = (TextView) hasViews.internalFindViewById(R.id.tvLengthLabel);
        textInputContainer = (LinearLayout) hasViews.internalFindViewById(R.id.textInputContainer);
        ivInputIconStart = (ImageView) hasViews.internalFindViewById(R.id.ivInputIconStart);
        textInput = (EditText) hasViews.internalFindViewById(R.id.textInput);
        clearInputButton = (ImageButton) hasViews.internalFindViewById(R.id.clearInputButton);
        validationMessage = (TextView) hasViews.internalFindViewById(R.id.validationMessage);
        if (ivInputIconStart != null) {
            // Tapping the start icon moves focus to the input.
            ivInputIconStart.setOnClickListener(view -> textInput.requestFocus());
        }
        if (textInput != null) {
            textInput.setOnClickListener(view -> {
                // A tap while the cursor is hidden moves it to the end of the text and shows it;
                // later taps are left to the EditText.
                if (!textInput.isCursorVisible()) {
                    textInput.setSelection(textInput.getText().length());
                    textInput.setCursorVisible(true);
                }
            });
            // Every editor action is forwarded and then consumed by returning true, even when no
            // listener is set, so the EditText's default handling for the action does not run.
            textInput.setOnEditorActionListener((textView, actionId, keyEvent) -> {
                if (textfieldListener != null) {
                    textfieldListener.onTextfieldAction(Textfield_.this, actionId);
                }

                return true;
            });
        }
        if (clearInputButton != null) {
            // Clearing goes through setText, so the watcher runs and reports the change with the
            // flag as it stands, normally as a user change.
            clearInputButton.setOnClickListener(view -> textInput.setText(""));
        }
        {
            TextView view = (TextView) hasViews.internalFindViewById(R.id.textInput);
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        // Only the text-change validators run here; manual ones wait for validate.
                        // The message, counter and clear button are updated before any listener is
                        // told.
                        ValidationResult validationResult = updateValidationStateWith(
                                textChangeValidators);
                        updateTextLengthLabel();
                        updateClearButton();

                        if (textfieldListener != null) {
                            textfieldListener.textChanged(
                                    Textfield_.this, getTextInput(), isChangeFromUser);
                        }

                        final boolean isValid = validationResult.isOk();

                        if (textfieldListener != null) {
                            textfieldListener.onValidationChanged(isValid);
                        }

                        // Resets the flag that setTextInput cleared, so the next change counts as
                        // typed.
                        isChangeFromUser = true;
                    }
                });
            }
        }
        if (headline != null) {
            tvHeadline.setText(headline);
        }

        // A non-empty digits attribute restricts typed input to those characters.
        if (allowedDiggits != null && allowedDiggits.length() > 0) {
            textInput.setKeyListener(DigitsKeyListener.getInstance(allowedDiggits));
        }

        // Only a positive resource ID shows the icon; the -1 default leaves the icon as laid out.
        if (iconStartResourceId > 0) {
            ivInputIconStart.setImageResource(iconStartResourceId);
            ivInputIconStart.setVisibility(VISIBLE);
        }

        // Applies hint, type, lines, IME options and filters, then sets the counter and clear
        // button for the initial text.
        super.setupInputEditText();
        super.updateTextLengthLabel();
        super.updateClearButton();
    }
}
