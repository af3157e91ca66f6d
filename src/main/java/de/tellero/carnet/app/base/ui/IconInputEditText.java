/*
 * Search field with an icon and a clear button, configured from XML attributes. The constructor
 * only reads the icon, IME action, hint and maximum length. Applying them and wiring the clear,
 * focus, editor and text listeners needs the inflated child views. hasCallback reports whether a
 * callback is attached and logs a message when none is.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import de.tellero.carnet.app.R;
import de.tellero.carnet.app.utils.L;

import java.util.Timer;

/**
 * Search input view with an icon and a clear button.
 *
 */
public class IconInputEditText extends LinearLayout {

    EditText etInput;

    ImageButton ibIcon;

    ImageButton ibClearInput;

    /**
     * Holds the pending delayed check, so that the next keystroke can cancel it.
     */
    Timer userInputDelayTimer;

    InputEditTextCallback callback;

    int imeOptionId;
    int iconResourceId;
    int hintResourceId;
    int maxLength;

    public IconInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 3 is the icon, 2 the IME action, 0 the hint and 1 the maximum length; a length of
        // 0 means no limit is applied later.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconInputEditText_);
        iconResourceId = a.getResourceId(3, -1);
        imeOptionId = a.getInt(2, EditorInfo.IME_ACTION_UNSPECIFIED);
        hintResourceId = a.getResourceId(0, -1);
        maxLength = a.getInt(1, 0);
        a.recycle();
    }

    public void setCallback(InputEditTextCallback callback) {
        this.callback = callback;
    }

    final boolean hasCallback() {
        if (this.callback != null) {
            return true;
        } else {
            L.d("No callback attached to IconInputEditText");
            return false;
        }
    }

    public int getMaxLength() {
        return maxLength;
    }

    /**
     * Logs a warning instead of failing when called before the input is bound.
     */
    public void setText(String text) {
        if (etInput == null) {
            L.w("ui element is null");
        } else {
            this.etInput.setText(text);
        }
    }

    /**
     * Has no null check, so it must only be called after the input is bound.
     */
    public String getText() {
        return this.etInput.getText().toString();
    }
}
