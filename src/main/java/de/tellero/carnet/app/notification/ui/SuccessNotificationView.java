/*
 * Displays success text in a banner and passes its touches through a gesture detector. A single
 * tap or a fling calls the manager's hideNotification, which hides this view and lets the manager
 * show the next queued message. The manager and detector fields have to be set before touches
 * arrive; while the detector is null, touches go to the plain FrameLayout handling.
 */
package de.tellero.carnet.app.notification.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import de.tellero.carnet.app.notification.SuccessNotificationManager;

/**
 * The success banner. A fling or a tap dismisses it early.
 */
public class SuccessNotificationView extends FrameLayout implements GestureDetector.OnGestureListener {

    SuccessNotificationManager successNotificationManager;
    TextView tvSuccessNotification;
    GestureDetectorCompat gestureDetector;

    public SuccessNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(String text) {
        tvSuccessNotification.setText(text);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector gets the event first; only when it does not consume it does the default
        // handling run.
        return (gestureDetector != null && gestureDetector.onTouchEvent(event)) || super.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming the down event keeps the rest of the gesture coming to this view, which the
        // detector needs before it can report a tap or a fling.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        successNotificationManager.hideNotification();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        successNotificationManager.hideNotification();
        return true;
    }
}
