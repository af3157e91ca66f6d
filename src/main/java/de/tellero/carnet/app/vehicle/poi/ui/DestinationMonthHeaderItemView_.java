/*
 * Builds the month header row for a destination list. build() constructs the view and then calls
 * onFinishInflate() itself. That call inflates the header layout into this view once and fires the
 * notifier, so onViewChanged binds tvMonth, applies the default layout params and sets bottom
 * gravity. The constructor's init_ registers this view with its own notifier, and that
 * registration has to happen before inflation or the binding would never run.
 */
package de.tellero.carnet.app.vehicle.poi.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.HeadlineView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DestinationMonthHeaderItemView_
    extends DestinationMonthHeaderItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first inflation so that a later onFinishInflate() call does not inflate the
     * layout a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private DestinationMonthHeaderItemView_(Context context) {
        super(context);
        init_();
    }

    public static DestinationMonthHeaderItemView build(Context context) {
        DestinationMonthHeaderItemView_ instance = new DestinationMonthHeaderItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_list_item_destination_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier so that the static registration attaches to it, then puts
        // the previous notifier back so other views being built keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        tvMonth = ((HeadlineView) hasViews.internalFindViewById(R.id.tvMonth));
        setDefaultLayoutParams();
        setGravity(Gravity.BOTTOM);
    }

}
