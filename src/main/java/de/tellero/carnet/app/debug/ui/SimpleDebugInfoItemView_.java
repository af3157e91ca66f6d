/*
 * Builds a simple key and value row. build constructs the view and calls onFinishInflate, which
 * inflates the list item layout into the row once and notifies this instance. onViewChanged then
 * points tvKey and tvValue at the text and optionalInfo views. Unlike the service row, it adds no
 * click handling.
 */
package de.tellero.carnet.app.debug.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SimpleDebugInfoItemView_
        extends SimpleDebugInfoItemView
        implements HasViews,
        OnViewChangedListener {

    /**
     * Set on the first inflation, so later onFinishInflate calls skip inflating and notifying but
     * still run the parent's onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private SimpleDebugInfoItemView_(Context context) {
        super(context);
        // Making this view's notifier current before registering puts the listener on that
        // notifier. Restoring the previous one afterwards leaves whatever notifier was current
        // untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static SimpleDebugInfoItemView build(Context context) {
        SimpleDebugInfoItemView_ instance = new SimpleDebugInfoItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_list_item_simple, this);
            // Runs only after inflation, because the lookups in onViewChanged need the inflated
            // children.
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
        tvKey = (TextView) hasViews.internalFindViewById(R.id.text);
        tvValue = (TextView) hasViews.internalFindViewById(R.id.optionalInfo);
    }

}
