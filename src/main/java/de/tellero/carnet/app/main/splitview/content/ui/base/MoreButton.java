/*
 * Base for rows in a MoreButtonContainer whose bottom divider indent can be changed.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import de.tellero.carnet.app.main.ui.DividerView;

public abstract class MoreButton extends LinearLayout {

    DividerView dividerBottom;

    public MoreButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The subclass must set dividerBottom before this call, and its params must be LinearLayout
     * params or the cast fails. setMargins also zeroes the top, right and bottom margins.
     */
    public void setMarginLeftOfDivider(final int marginLeft) {
        LayoutParams params = (LayoutParams) dividerBottom.getLayoutParams();
        params.setMargins(marginLeft, 0, 0, 0);
        dividerBottom.setLayoutParams(params);
    }

}
