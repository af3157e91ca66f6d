/*
 * Builds a header row and wires its title field. build constructs the view, then calls
 * onFinishInflate itself. That call inflates the headline layout into the view once and notifies
 * this instance, whose onViewChanged finds the title TextView. The constructor registers the view
 * on its own notifier by briefly making that notifier the current one, then restores the previous
 * notifier.
 */
package de.tellero.carnet.app.debug.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HeaderDebugInfoItemView_
        extends HeaderDebugInfoItemView
        implements HasViews,
        OnViewChangedListener {

    /**
     * Guards the inflation, so a second onFinishInflate call neither adds a second copy of the
     * layout nor notifies again; the parent's onFinishInflate still runs every time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private HeaderDebugInfoItemView_(Context context) {
        super(context);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static HeaderDebugInfoItemView build(Context context) {
        HeaderDebugInfoItemView_ instance = new HeaderDebugInfoItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's views as children of this row.
            inflate(getContext(), R.layout.a_view_headline, this);
            // Must follow the inflate call, because onViewChanged searches the inflated children
            // for the title view.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so the caller's expected type must match the view found for id,
        // or a ClassCastException follows where the result is used.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvListHeader = (TextView) hasViews.internalFindViewById(R.id.headlineLabel);
    }

}
