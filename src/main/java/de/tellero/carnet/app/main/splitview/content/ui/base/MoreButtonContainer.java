/*
 * Vertical container, inflated from its layout, that adjusts the bottom divider of its last
 * visible MoreButton child so the final row's divider can differ from the others.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.utils.L;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.a_view_more_button_container)
public class MoreButtonContainer extends LinearLayout {

    public MoreButtonContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Overrides any orientation given in the XML attributes, so the children always stack
        // vertically.
        setOrientation(VERTICAL);
    }

    public final void setDividerMarginLeftForLastMoreButton() {
        // Iterate backwards to find the last visible MoreButton.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            // Only direct children are checked, GONE and INVISIBLE buttons are skipped, and only
            // the last visible one changes. Example: for children [A visible, B gone, C not a
            // MoreButton], A is adjusted.
            if (child instanceof MoreButton && child.getVisibility() == VISIBLE) {
                ((MoreButton) child).setMarginLeftOfDivider(0);
                return;
            }
        }
        // Reached when there are no children or none is a visible MoreButton; nothing is changed.
        L.w("No MoreButtons in MoreButtonContainer found.");
    }

    public final void removeHorizontalDividerMarginsForLastMoreButton() {
        // Iterate backwards to find the last visible MoreButton.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            // Same search as above; the change itself is done by DividerView's
            // removeHorizontalMargins.
            if (child instanceof MoreButton && child.getVisibility() == VISIBLE) {
                ((MoreButton) child).dividerBottom.removeHorizontalMargins();
                return;
            }
        }
        L.w("No MoreButtons in MoreButtonContainer found.");
    }

}
