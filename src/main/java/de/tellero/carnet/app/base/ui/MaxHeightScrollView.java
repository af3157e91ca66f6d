/*
 * Scroll view that wraps its content up to a maximum height and scrolls beyond it.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import de.tellero.carnet.app.R;

public class MaxHeightScrollView extends ScrollView
{
	private int maxHeight;

	public MaxHeightScrollView(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);

		if (!isInEditMode() && attributeSet != null)
		{
			TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MaxHeightScrollView);
			// Index 0 is the first attribute of the styleable, and 200 is a default in pixels. In
			// edit mode or without attributes maxHeight stays 0, so the view measures to zero
			// height.
			maxHeight = typedArray.getDimensionPixelSize(0, 200);
			// recycle for reuse
			typedArray.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Replaces the parent's height constraint entirely with an AT_MOST limit of maxHeight.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
