/*
 * Wires up SuccessNotificationView when the layout inflater creates it from XML. The constructor
 * injects the success notification manager and registers this view on its own notifier.
 * onFinishInflate inflates the success layout into the view once and triggers onViewChanged, which
 * binds the text view and creates the gesture detector.
 */
package de.tellero.carnet.app.notification.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.notification.SuccessNotificationManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class SuccessNotificationView_
        extends SuccessNotificationView
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    /**
     * Taking an AttributeSet lets the layout inflater build this view from XML. The inflater then
     * calls onFinishInflate, which performs the view binding.
     */
    public SuccessNotificationView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_success_notification, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent runs only after binding, so any parent logic in onFinishInflate already sees
        // tvSuccessNotification.
        super.onFinishInflate();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        successNotificationManager = SuccessNotificationManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvSuccessNotification = ((TextView) hasViews.internalFindViewById(R.id.tvSuccessNotification));
        // The detector is created only once the view is inflated. Passing this as its listener
        // means SuccessNotificationView itself receives the gesture callbacks.
        gestureDetector = new GestureDetectorCompat(getContext(), this);
    }


}
