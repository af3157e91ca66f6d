/*
 * Subclass that gives DebugLogEntityItemView its content through AndroidAnnotations helpers.
 * build() constructs it and calls onFinishInflate(), which inflates the entry row layout once and
 * then has the notifier call onViewChanged to bind tvTime and tvText by id.
 */
package de.tellero.carnet.app.log.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DebugLogEntityItemView_
        extends DebugLogEntityItemView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final
    OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    private DebugLogEntityItemView_(Context context) {
        super(context);
        // This instance's notifier is made current only while registering, so the listener
        // attaches to it and the caller's notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static DebugLogEntityItemView build(Context context) {
        DebugLogEntityItemView_ view = new DebugLogEntityItemView_(context);
        // A view created in code gets no onFinishInflate from an inflater, so build() calls it to
        // inflate and bind.
        view.onFinishInflate();
        return view;
    }

    @Override
    public final void onFinishInflate() {
        // Guards against inflating the layout twice if onFinishInflate runs again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_list_item_debuglog_entity_selection,
                    this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        tvTime = (TextView) hasViews.internalFindViewById(R.id.tvTime);
        tvText = (TextView) hasViews.internalFindViewById(R.id.tvText);
    }
}
