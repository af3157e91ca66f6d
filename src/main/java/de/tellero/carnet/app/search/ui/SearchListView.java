/*
 * A ListView that catches and logs an IndexOutOfBoundsException raised while drawing its children,
 * but only when its adapter is a HeaderViewListAdapter; with any other adapter it draws without
 * the guard.
 */
package de.tellero.carnet.app.search.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import de.tellero.carnet.app.utils.L;

public class SearchListView extends ListView {

	public SearchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (getAdapter() instanceof HeaderViewListAdapter) {
			try {
				super.dispatchDraw(canvas);
			} catch (IndexOutOfBoundsException e) {
				L.e(e);
			}
		} else {
			super.dispatchDraw(canvas);
		}
	}
}
