/*
 * List item row with a label and a sub line laid out horizontally; bind sets both texts from
 * string resource ids.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * List item with a label and a sub line.
 */
public class IconTextSubLineTextItem extends LinearLayout {

    TextView tvLabel;

    TextView tvSubLine;

    public IconTextSubLineTextItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /**
     * Both arguments are string resource ids, not text, and both views must be bound before this
     * is called.
     */
    public final void bind(final int headline, final int subLine) {
        tvLabel.setText(headline);
        tvSubLine.setText(subLine);
    }

}
