package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A round account badge: it is given a name or an e-mail address and shows its first letter, upper
 * case, inside a circle.
 */
public class AccountCircleTextView extends AppCompatTextView {

    public AccountCircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(getCurrentHintTextColor());
            setBackground(circle);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(initialOf(text), type);
    }

    static String initialOf(CharSequence text) {
        if (text == null) {
            return "";
        }
        String trimmed = text.toString().trim();
        if (trimmed.isEmpty()) {
            return "";
        }
        return new String(Character.toChars(Character.toUpperCase(trimmed.codePointAt(0))));
    }
}
