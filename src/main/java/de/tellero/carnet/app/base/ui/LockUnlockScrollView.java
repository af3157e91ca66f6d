/*
 * Gates both touch entry points on one flag, so while scrolling is disabled this view neither
 * takes gestures away from its children nor scrolls itself.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A scroll view whose scrolling can be switched off (for example while the map above it is dragged).
 */
public class LockUnlockScrollView extends ScrollView {

    private boolean scrollingEnabled = true;

    public LockUnlockScrollView(Context context) {
        super(context);
    }

    public LockUnlockScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }

    public boolean isScrollingEnabled() {
        return scrollingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture with the touched child instead of intercepting a
        // drag.
        return scrollingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // False means the event is not consumed here, so it goes back up to the parent.
        return scrollingEnabled && super.onTouchEvent(event);
    }
}
