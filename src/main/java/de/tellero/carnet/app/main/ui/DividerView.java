/*
 * Draws a thin divider whose colour comes from the styleable attributes, falling back to a dark
 * divider colour, and offers helpers that rewrite its margin layout params. The colour is only
 * stored in the constructor; DividerView_ applies it as the background once inflation finishes.
 */
package de.tellero.carnet.app.main.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import de.tellero.carnet.app.R;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.LayoutUtils;

public class DividerView extends View {

    /**
     * Colour held until it is applied as background; stays 0 when the view is built without
     * attributes.
     */
    int background;

    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.DividerView_);
        background = a.getColor(0,
                ContextCompat.getColor(getContext(),
                        com.cupra.connectedcar.mod2connectapp.R.color.divider_background_dark));
        a.recycle();
    }

    public DividerView(Context context) {
        super(context);
    }

    /**
     * Two-column layouts get a 15 dp inset on both sides, one-column layouts none; parents without
     * margin support only get a debug log.
     */
    public void setIndentDivider(boolean isTwoColumns) {

        if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();

            if (isTwoColumns) {
                lp.leftMargin = (int) (LayoutUtils.convertDPToPixel(getContext(), 15.0F));
                lp.rightMargin = (int) (LayoutUtils.convertDPToPixel(getContext(), 15.0F));
            } else {
                lp.leftMargin = 0;
                lp.rightMargin = 0;
            }
            setLayoutParams(lp);
        } else {
            L.d("Can't indent divider because root layout doesn't support margins.");
        }
    }

    public void setColor(int color) {
        background = color;
        setBackgroundColor(color);
    }

    public void setMarginTop(int margin) {
        ViewGroup.MarginLayoutParams lp;
        // Requires margin-capable layout params, since the cast here is unchecked, unlike the
        // instanceof test in setIndentDivider.
        lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // The margin argument is in dp and converted to pixels; the other three margins are kept.
        lp.setMargins(lp.leftMargin, (int) LayoutUtils.convertDPToPixel(getContext(), margin), lp.rightMargin, lp.bottomMargin);
        setLayoutParams(lp);
    }

    public void setMarginLeft(int margin) {
        ViewGroup.MarginLayoutParams lp;
        lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        lp.setMargins((int) LayoutUtils.convertDPToPixel(getContext(), margin), lp.topMargin, lp.rightMargin, lp.bottomMargin);
        setLayoutParams(lp);
    }

    public final void removeHorizontalMargins() {
        ViewGroup.MarginLayoutParams lp;
        lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // Zeroes left and right margins while keeping top and bottom; needs margin layout params
        // like the setters above.
        lp.setMargins(0, lp.topMargin, 0, lp.bottomMargin);
        setLayoutParams(lp);
    }
}
