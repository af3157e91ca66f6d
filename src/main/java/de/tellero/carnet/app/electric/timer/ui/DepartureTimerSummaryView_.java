/*
 * Makes DepartureTimerSummaryView usable from layouts. The constructor fills unitSpec and
 * stringFormatter from their getInstance_ factories and registers the view with a private
 * notifier. The first onFinishInflate inflates the summary layout, which triggers onViewChanged.
 * That callback binds the headline and timerSummary views and makes the whole view clickable.
 */
package de.tellero.carnet.app.electric.timer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class DepartureTimerSummaryView_
    extends DepartureTimerSummaryView
    implements HasViews, OnViewChangedListener {

    /**
     * Prevents inflating the layout twice when onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DepartureTimerSummaryView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        // The private notifier is made current only while this view registers, so onViewChanged is
        // triggered by this view's own inflation and not by another view's.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        unitSpec = UnitSpec_.getInstance_(getContext(), null);
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_departure_timer_summary, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        headlineView = hasViews.internalFindViewById(R.id.headline);
        timerSummary = hasViews.internalFindViewById(R.id.timerSummary);
        // the whole summary view is clickable
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DepartureTimerSummaryView_.this.timerSummaryClicked();
            }
        });
    }

}
