package de.tellero.carnet.app.base.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.text.style.LeadingMarginSpan;

// LeadingMarginSpan that reserves room for an icon beside the first lines of text
public final class LeadingIconMarginSpan implements LeadingMarginSpan.LeadingMarginSpan2 {
    private int margin;
    /**
     * Is 0 when no TextPaint is given, so no line gets the margin.
     */
    private int lines;    // All lines for which margin should be applied
    private int iconHeight;                                // If line top is below this, no margin is applied
    private DrawMarginState drawMarginState = DrawMarginState.UNKNOWN;

    private LeadingIconMarginSpan() {
        //forbid creating this class without params
    }

    // Constructor
    public LeadingIconMarginSpan(int icon_height, int icon_width, int padding, TextPaint mTextPaint) {
        iconHeight = icon_height;
        if (mTextPaint != null) {
            Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
            // The division is in floats before rounding up. For example, a 48 px icon with 20 px
            // lines gives 2.4, which becomes 3 lines.
            lines = (int) Math.ceil(icon_height / (metrics.bottom - metrics.top));
        }
        // For example, a 40 px wide icon with 8 px padding indents the text by 48 px.
        margin = icon_width + padding;
    }

    public int getLeadingMargin(boolean first) {
        // Until a line has been drawn, the margin is always reserved, so the first measuring pass
        // wraps text around the icon.
        if (drawMarginState == DrawMarginState.UNKNOWN) {
            return margin;
        } else if (drawMarginState == DrawMarginState.ALLOWED) {
            // The margin is granted once per draw check; later calls return 0 until
            // drawLeadingMargin runs again.
            drawMarginState = DrawMarginState.NOT_ALLOWED;
            return margin;
        }
        return 0;
    }

    /*Function just to know whether the line's top lies within the icon height or not.
      Before and after using this function getLeadingMargin() can return different values, depending on this function's state,
      that may lead to wrong last-line break. Before this function is called the state is UNKNOWN - always return margin.
      After getLeadingMargin() returns the margin once for an allowed line, the state becomes NOT_ALLOWED and it returns 0.*/
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        // A line whose top is level with the icon's bottom edge still counts as beside the icon.
        if (top <= iconHeight) {
            drawMarginState = DrawMarginState.ALLOWED;
        } else {
            drawMarginState = DrawMarginState.NOT_ALLOWED;
        }
    }

    public int getLeadingMarginLineCount() {
        return lines;
    }

    enum DrawMarginState {
        ALLOWED, NOT_ALLOWED, UNKNOWN
    }
}
