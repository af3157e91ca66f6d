/*
 * Extends TabContainer so that view-change listeners are notified once after inflation. It also
 * runs every updateTab call on the UI thread, so callers on other threads can refresh badges.
 */
package de.tellero.carnet.app.base.ui.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class TabContainer_
    extends TabContainer
    implements HasViews
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TabContainer_(Context context, AttributeSet attrs) {
        super(context, attrs);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag limits the notification to the first onFinishInflate call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public final void updateTab(final int index, final TabItem newTabItem) {
        // Runs the base updateTab through UiThreadExecutor with an empty id and no delay, so the
        // view work happens on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public final void run() {
                TabContainer_.super.updateTab(index, newTabItem);
            }

        }
        , 0L);
    }

}
