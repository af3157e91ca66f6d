/*
 * Builds a service row. build constructs the view and calls onFinishInflate, which inflates the
 * simple list item layout once and notifies this instance. onViewChanged then finds the key and
 * value text views and makes the whole row clickable, sending taps to
 * ServiceDebugInfoItemView.onClick. Listener registration uses the same notifier swap as the other
 * rows.
 */
package de.tellero.carnet.app.debug.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ServiceDebugInfoItemView_
        extends ServiceDebugInfoItemView
        implements HasViews,
        OnViewChangedListener {

    /**
     * Set on the first inflation, so later onFinishInflate calls skip inflating and notifying but
     * still reach the parent's onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private ServiceDebugInfoItemView_(Context context) {
        super(context);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ServiceDebugInfoItemView build(Context context) {
        ServiceDebugInfoItemView_ instance = new ServiceDebugInfoItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Same layout as the simple row, so both row kinds find their key and value views
            // under the text and optionalInfo ids.
            inflate(getContext(), R.layout.a_view_list_item_simple, this);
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
        setClickable(true);
        setFocusable(true);
        // Registering this row as its own listener sends taps to the inherited onClick, which
        // posts the bound service.
        setOnClickListener(this);
        setBackgroundResource(R.drawable.a_default_background_selector);
    }

}
