/*
 * Shows a headline label above a divider, styled from XML attributes. The text, size and colour
 * are kept in a TextAttributes object and applied by setupViews once the label and divider are
 * bound, and the divider is hidden when the hideDivider attribute is true.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.R;
import de.tellero.carnet.app.main.ui.DividerView;

public class HeadlineView extends LinearLayout {

    TextView headlineLabel;

    DividerView divider;

    private TextAttributes textAttributes = new TextAttributes();

    private boolean hideDivider;

    /**
     * Reads no attributes, so the text attributes keep their defaults and the divider stays
     * visible.
     */
    public HeadlineView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public HeadlineView(final Context context, final AttributeSet attrs) {
        super(context, attrs);


        // Index 2 is the text, 0 the size in pixels, 1 the colour resource and 4 the divider flag;
        // unset values fall back to null, 0, 0 and false.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeadlineView_);
        textAttributes.text = a.getString(2);
        textAttributes.textSize = a.getDimensionPixelSize(0, 0);
        textAttributes.textColor = a.getResourceId(1, 0);

        hideDivider = a.getBoolean(4, false);
        a.recycle();

        setOrientation(VERTICAL);
    }

    void setupViews() {

        textAttributes.applyAttributes(headlineLabel);

        divider.setVisibility(hideDivider ? View.GONE : View.VISIBLE);
    }

    /**
     * Keeps the stored text in step with the label, so a later setupViews does not bring back the
     * old text; headlineLabel must already be bound.
     */
    public void setText(String text) {
        this.textAttributes.text = text;
        this.headlineLabel.setText(text);
    }

}
