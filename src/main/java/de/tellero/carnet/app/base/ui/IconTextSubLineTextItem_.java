/*
 * Builds the icon, text and sub-line item entirely in code. build constructs it and then calls
 * onFinishInflate, which inflates the layout into this view once and notifies this instance's
 * notifier. init_ registered the view with that notifier, so onViewChanged then binds tvLabel and
 * tvSubLine. Both fields stay null until build returns.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IconTextSubLineTextItem_ extends IconTextSubLineTextItem implements HasViews, OnViewChangedListener {
    /**
     * Guard that keeps a second onFinishInflate call from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static IconTextSubLineTextItem build(Context context) {
        IconTextSubLineTextItem_ instance_ = new IconTextSubLineTextItem_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    private IconTextSubLineTextItem_(Context context) {
        super(context);
        init_();
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_item_icon_text_subline, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swap in this instance's notifier so the registration lands on it, then restore the
        // previous one so an enclosing view's notifier is not lost.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if the id names a view of another type, the failure surfaces at the
        // caller's assignment.
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        tvLabel = (TextView) hasViews.internalFindViewById(R.id.tvLabel);
        tvSubLine = (TextView) hasViews.internalFindViewById(R.id.tvSubLine);
    }
}
