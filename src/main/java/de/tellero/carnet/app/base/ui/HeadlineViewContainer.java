/*
 * Holds a headline and a divider above an inner container. Children added with addView go into
 * that container and make the headline and divider visible, and clearAllView empties the container
 * and hides both again.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import de.tellero.carnet.app.R;

/**
 * headline container view
 */
public class HeadlineViewContainer extends LinearLayout {


    HeadlineView headlineView;

    LinearLayout viewContainer;

    View dividerView;


    /**
     * Headline text from attribute 0; it is null when unset, and the headline view then keeps its
     * own text.
     */
    String headline;

    public HeadlineViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeadlineViewContainer);
        headline = a.getString(0);
        a.recycle();
    }

    @Override
    public void addView(View child) {

        headlineView.setVisibility(VISIBLE);
        dividerView.setVisibility(VISIBLE);

        this.viewContainer.addView(child);
    }

    public final void clearAllView() {
        this.viewContainer.removeAllViews();

        headlineView.setVisibility(GONE);
        dividerView.setVisibility(GONE);
    }
}
