/*
 * Layout holding one description TextView. Its text, size and color attributes are read at
 * construction and applied once the child view is bound.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.R;

public class DescriptionTextView extends LinearLayout {

    TextView descriptionTextView;
    TextAttributes textAttributes;

    public DescriptionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 2 is the text, 0 a pixel size and 1 a color resource id; a missing size or color
        // gives 0.
        TypedArray ta = context
                .obtainStyledAttributes(attrs, R.styleable.DescriptionTextView_);
        textAttributes = new TextAttributes();
        textAttributes.text = ta.getString(2);
        textAttributes.textSize = ta.getDimensionPixelSize(0, 0);
        textAttributes.textColor = ta.getResourceId(1, 0);
        ta.recycle();
    }

    /**
     * Requires descriptionTextView to be bound; the text is also kept in textAttributes.
     */
    public void setText(String text) {
        textAttributes.text = text;
        descriptionTextView.setText(text);
    }
}
