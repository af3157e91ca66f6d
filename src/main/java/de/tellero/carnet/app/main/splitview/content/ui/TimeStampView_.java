/*
 * A concrete hint view that inflates its one-line layout the first time inflation finishes and
 * wires up the hint TextView through the notifier callback.
 */
package de.tellero.carnet.app.main.splitview.content.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Display 1 line with timestamp hint message (when (created/modified/destination saved) and on).
 *
 */
public class TimeStampView_ extends TimeStampView implements HasViews, OnViewChangedListener {

    /**
     * Stops a repeated onFinishInflate from inflating the layout a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TimeStampView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        // The instance notifier is made current only while this view registers, then the previous
        // one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_hint, this);
            // tvHintMessage is set only by this notification, so bind before inflation would fail
            // on a null view.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The id must exist in the inflated layout; otherwise the field stays null.
        tvHintMessage = (TextView) hasViews.internalFindViewById(R.id.tvHintMessage);
    }
}
