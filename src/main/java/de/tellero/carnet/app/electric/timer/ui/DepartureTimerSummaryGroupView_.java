/*
 * Builds a departure timer summary group view in code. build creates the instance and calls
 * onFinishInflate itself, so the layout is inflated once. The view's private notifier then calls
 * onViewChanged, which looks up the three departure timer views and the location profiles headline
 * and stores them in the inherited fields. Those fields stay null until that callback has run.
 */
package de.tellero.carnet.app.electric.timer.ui;

import android.content.Context;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DepartureTimerSummaryGroupView_
    extends DepartureTimerSummaryGroupView
    implements HasViews, OnViewChangedListener {

    /**
     * Guards inflation so that a second onFinishInflate call, such as the framework's own after
     * build already made one, does not add the layout a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private DepartureTimerSummaryGroupView_(Context context) {
        super(context);
        init_();
    }

    public static DepartureTimerSummaryGroupView build(Context context) {
        DepartureTimerSummaryGroupView_ instance = new DepartureTimerSummaryGroupView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // registerOnViewChangedListener attaches to whichever notifier is current, so the private
        // notifier is swapped in, this view is registered on it, and the previous one is restored
        // for any outer view.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_departure_timer_summary_group, this);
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
        // internalFindViewById casts to each field's type; an id missing from the inflated layout
        // yields null, as findViewById does.
        departureTimer1 = hasViews.internalFindViewById(R.id.departureTimer1);
        departureTimer2 = hasViews.internalFindViewById(R.id.departureTimer2);
        departureTimer3 = hasViews.internalFindViewById(R.id.departureTimer3);
        locationProfilesHeadline = hasViews.internalFindViewById(R.id.locationProfilesHeadline);
    }

}
