/*
 * Makes the volume bar usable. onFinishInflate inflates its layout once, and onViewChanged binds
 * the remaining and used segment views that setVolume resizes through their layout weights.
 * Calling setVolume before inflation throws NullPointerException because both segments are still
 * null.
 */
package de.tellero.carnet.app.pref.dataplan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class RemainingDataPlanVolumeBar_ extends RemainingDataPlanVolumeBar
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the bar's layout twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RemainingDataPlanVolumeBar_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The listener is registered with this view's own notifier, and the previous notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // With this as root the two segments are added as children of the bar.
            inflate(getContext(), R.layout.view_remaining_data_plan_volume_bar, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    @SuppressWarnings({"UncheckedCast", "unchecked"})
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // setVolume casts each segment's layout params to LinearLayout params, so both segments
        // must sit directly in this LinearLayout.
        remainingDataVolumeView = hasViews.internalFindViewById(R.id.remainingDataVolumeView);
        alreadyUsedDataVolumeView = hasViews.internalFindViewById(R.id.alreadyUsedDataVolumeView);
    }
}
