/*
 * Headline view for help lists. At construction it captures text, text size and text colour
 * resource from the `HeadlineView_` styleable attributes into a `TextAttributes` holder. The label
 * view is bound later, by the subclass, which applies the captured attributes.
 */
package de.tellero.carnet.app.help;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.R;
import de.tellero.carnet.app.base.ui.TextAttributes;

public class HelpListHeader extends LinearLayout {

    TextAttributes textAttributes = new TextAttributes();

    TextView headlineLabel;


    public HelpListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The values are read by styleable index, with 0 as the default size and colour; `recycle`
        // then returns the `TypedArray` to the framework.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HeadlineView_);

        textAttributes.text = ta.getString(2);
        textAttributes.textSize = ta.getDimensionPixelSize(0, 0);
        textAttributes.textColor = ta.getResourceId(1, 0);

        ta.recycle();

        setOrientation(VERTICAL);
    }

    /**
     * Updates both the holder and the label. `headlineLabel` must already be bound, which happens
     * only after inflation.
     */
    public void setText(String text) {
        textAttributes.text = text;
        headlineLabel.setText(text);
    }
}
