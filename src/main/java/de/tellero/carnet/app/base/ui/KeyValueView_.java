/*
 * Inflates the key-value layout into KeyValueView when the framework finishes inflating it from
 * XML, then binds the key, value and divider views and applies the divider indentation. The
 * constructor registers this view with its own notifier. onFinishInflate inflates once and fires
 * that notifier, which calls onViewChanged.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.ui.DividerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class KeyValueView_ extends KeyValueView implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public KeyValueView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override public void onFinishInflate() {
        if (!alreadyInflated_) {
            // Set before inflating so any repeated call skips straight to the superclass.
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_key_value, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Restoring the previous notifier keeps any enclosing view's registration scope intact.
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong view type for the id fails at the caller's assignment.
        return (T) findViewById(id);
    }

    @Override public void onViewChanged(HasViews hasViews) {
        tvKey = (TextView) hasViews.internalFindViewById(R.id.tvKey);
        tvValue = (TextView) hasViews.internalFindViewById(R.id.tvValue);
        dividerView = (DividerView) hasViews.internalFindViewById(R.id.dividerView);
        // init runs last because it uses dividerView, which is bound just above.
        init();
    }
}
