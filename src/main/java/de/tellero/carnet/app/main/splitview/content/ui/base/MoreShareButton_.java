/*
 * Connects MoreShareButton to its layout and analytics manager. The constructor fetches the
 * analytics manager while this view's own notifier is installed, then restores the previous
 * notifier. onFinishInflate inflates the share layout into this view once and fires the notifier,
 * which calls onViewChanged. Only the bottom divider is looked up, since initMoreShareButton sets
 * the click listener on the whole view.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class MoreShareButton_ extends MoreShareButton
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a repeated onFinishInflate inflating the layout a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MoreShareButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_more_button_share, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        dividerBottom = hasViews.internalFindViewById(R.id.dividerBottom);
    }

}
