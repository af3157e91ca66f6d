/*
 * Builds one row of the weekly opening-times list: a day label and a time label. The private
 * constructor registers the view as its own view-change listener, and build() then forces
 * inflation of a_view_opening_times_day. The notifier callback then copies the two labels into the
 * inherited fields. The alreadyInflated_ flag makes onFinishInflate inflate at most once, so a
 * later framework call adds no second copy of the layout.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OpeningTimesDayView_ extends OpeningTimesDayView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private OpeningTimesDayView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Views created in code are never inflated from XML, so build() calls onFinishInflate itself;
     * without it tvDayLabel and tvTimeLabel would stay null when OpeningTimesView sets their text.
     */
    public static OpeningTimesDayView build(Context context) {
        OpeningTimesDayView_ instance = new OpeningTimesDayView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_opening_times_day, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one only while registering, then restores the
        // previous one, so other views being built at the same time keep their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View>T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvDayLabel = ((TextView) hasViews.internalFindViewById(R.id.tvDayLabel));
        tvTimeLabel = ((TextView) hasViews.internalFindViewById(R.id.tvTimeLabel));
    }

}
