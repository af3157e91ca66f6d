/*
 * Subclass that fills DebugLogItemView through AndroidAnnotations helpers. build() constructs it
 * and calls onFinishInflate(), which inflates the list row layout once and then lets the notifier
 * call onViewChanged, binding the three text views and the interface image by id.
 */
package de.tellero.carnet.app.log.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DebugLogItemView_
        extends DebugLogItemView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final
    OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    private DebugLogItemView_(Context context) {
        super(context);
        // Swaps in this view's notifier just long enough to register itself as listener, then
        // restores whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static DebugLogItemView build(Context context) {
        DebugLogItemView_ view = new DebugLogItemView_(context);
        // Needed because a view built in code never receives onFinishInflate from a layout
        // inflater.
        view.onFinishInflate();
        return view;
    }

    @Override
    public final void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_list_item_debuglog_selection,
                    this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong view type only fails where the result is assigned, as a
        // ClassCastException.
        return (T) findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        debug_log_component = (TextView) hasViews.internalFindViewById(R.id.debug_log_component);
        debug_log_time = (TextView) hasViews.internalFindViewById(R.id.debug_log_time);
        debug_log_status = (TextView) hasViews.internalFindViewById(R.id.debug_log_status);
        debug_log_interface = (ImageView) hasViews.internalFindViewById(R.id.debug_log_interface);
    }
}
