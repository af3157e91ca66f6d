/*
 * Inflates the search input layout into itself and wires it up. The constructor registers this
 * object with its own notifier, and the first onFinishInflate inflates the layout and fires the
 * notifier. onViewChanged then binds the input and buttons, attaches listeners and applies the
 * attributes read by the parent. Typing shows the clear button and delays a callback check by 500
 * ms, restarting the delay on each change, while clearing the text hides the button and checks at
 * once.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.utils.AndroidUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Search input view with an icon and a clear button.
 *
 */

public class IconInputEditText_
        extends IconInputEditText
        implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public IconInputEditText_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers against this view's own notifier, then restores whichever notifier was current
        // before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_icon_input_simple, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterHidesVisibleType"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        etInput = ((EditText) hasViews.internalFindViewById(R.id.etInput));
        ibIcon = ((ImageButton) hasViews.internalFindViewById(R.id.ivIcon));
        ibClearInput = ((ImageButton) hasViews.internalFindViewById(R.id.ibClearViewInput));
        {
            View view = hasViews.internalFindViewById(R.id.searchViewLeftButton);
            if (ibClearInput != null) {
                // Clearing the text fires the text watcher below with an empty value, which hides
                // this button again.
                ibClearInput.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        IconInputEditText_.this.etInput.setText("");
                    }

                });
            }
            if (view != null) {
                // Tapping the left button moves focus to the input field.
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        IconInputEditText_.this.etInput.requestFocus();
                    }

                });
            }
        }
        {
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.etInput));
            if (view != null) {
                // Returning true consumes the editor action, so the IME's default handling for it
                // does not run; the keyboard is closed here instead.
                view.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        String editTextInput = etInput.getText().toString();

                        if (hasCallback()) {
                            editTextInput.length();
                        }

                        AndroidUtils.closeKeyboard(getContext(), IconInputEditText_.this);
                        return true;
                    }

                });
            }
        }
        {
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.etInput));
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Also fires for changes made in code, such as setText, so those start the
                        // delay too.
                        if (s.length() > 0) {
                            // Cancelling the previous timer restarts the delay: if "a" and then
                            // "b" are typed within 500 ms, the first task is cancelled and only
                            // the one scheduled after "b" runs, 500 ms later.
                            if (userInputDelayTimer != null) {
                                userInputDelayTimer.cancel();
                            }

                            // delays the callback check until the user stops typing
                            final Timer delayTimer = new Timer();
                            userInputDelayTimer = delayTimer;
                            // The task runs on the timer's own background thread, not the UI
                            // thread, and cancelling its own timer afterwards lets that thread
                            // end.
                            userInputDelayTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    hasCallback();
                                    delayTimer.cancel();
                                }
                            }, 500);

                            ibClearInput.setVisibility(VISIBLE);

                        } else {
                            // With empty text there is nothing to wait for, so the check runs
                            // immediately.
                            hasCallback();

                            ibClearInput.setVisibility(GONE);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // do nothing
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // do nothing
                    }

                });
            }
        }

        // Layout settings are applied here rather than in the constructor because ibIcon and
        // etInput exist only after binding.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackground(ContextCompat.getDrawable(getContext(), R.drawable.background_view_icon_input_simple));

        // Attribute defaults are -1 or 0, so these checks skip every value that was not set;
        // IME_ACTION_UNSPECIFIED is 0 and is skipped as well.
        if (iconResourceId > 0) {
            ibIcon.setImageResource(iconResourceId);
        }

        if (imeOptionId > 0) {
            etInput.setImeOptions(imeOptionId);
        }

        if (maxLength > 0) {
            // Replaces any filters set in the layout; with a maxLength of 20, input beyond 20
            // characters is dropped.
            etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

        if (hintResourceId > 0) {
            etInput.setHint(hintResourceId);
        }
    }

}
