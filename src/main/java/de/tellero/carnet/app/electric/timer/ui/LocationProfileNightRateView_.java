/*
 * Inflates the night-rate layout into this view, binds its toggle, container and two time inputs,
 * and sets the minute step of both time pickers. The constructor installs its own notifier,
 * registers itself as listener and fetches the departure timer manager, then restores the previous
 * notifier so the registration stays with this view. onFinishInflate inflates once and then fires
 * onViewChanged, which looks up the child views and reads the supported night-rate range from the
 * manager.
 */
package de.tellero.carnet.app.electric.timer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.TimePickerTextView;
import de.tellero.carnet.app.electric.timer.DepartureTimerManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class LocationProfileNightRateView_ extends LocationProfileNightRateView implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LocationProfileNightRateView_(Context context, AttributeSet attrSet) {
        super(context, attrSet);
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The manager must be assigned here because onViewChanged, fired later from
        // onFinishInflate, reads its departure timer feature.
        this.departureTimerManager = DepartureTimerManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a repeated onFinishInflate call from inflating the layout twice and
        // re-running the view lookup.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_rdt_profile_night_rate, this);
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
        this.nightRateToggle = (CheckableTextView) hasViews.internalFindViewById(R.id.nightRateToggle);
        this.nightRateContainer = (LinearLayout) hasViews.internalFindViewById(R.id.nightRateContainer);
        this.nightRateStartInput = (TimePickerTextView) hasViews.internalFindViewById(R.id.nightRateStartInput);
        this.nightRateEndInput = (TimePickerTextView) hasViews.internalFindViewById(R.id.nightRateEndInput);
        Integer range = this.departureTimerManager.getDepartureTimerFeature().getSupportedNightRateRange();
        // The step is 5 only when the feature reports a range equal to 5; null gives 30, and any
        // other value, such as 15, also gives 30.
        int step = 5;
        if (range == null || !range.equals(5)) {
            step = 30;
        }
        this.nightRateStartInput.setMinuteSteps(step);
        this.nightRateEndInput.setMinuteSteps(step);
    }
}
