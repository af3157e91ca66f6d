/*
 * Makes the overall-volume view usable. The constructor fetches the string formatter and unit
 * spec, onFinishInflate inflates the layout once, and onViewChanged binds the value and unit text
 * fields. Code outside sets those public fields' text, so it must wait until inflation is done or
 * it meets null fields.
 */
package de.tellero.carnet.app.pref.dataplan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class OverallDataVolumeView_ extends OverallDataVolumeView
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate; later calls skip straight to the base implementation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OverallDataVolumeView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registration happens while this view's notifier is current, and the previous one is put
        // back so that no other view is affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        // Both formatter fields come from the base class and are ready before inflation.
        unitSpec = UnitSpec_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the layout's children to this view so the lookups in onViewChanged can find
            // them.
            inflate(getContext(), R.layout.view_overall_data_volume, this);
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
        // These lookups return null if the layout lacks the ids, and the public fields then stay
        // null.
        overallVolumeValue = (TextView) hasViews.internalFindViewById(R.id.overallVolumeValue);
        overallVolumeUnit = (TextView) hasViews.internalFindViewById(R.id.overallVolumeUnit);
    }
}
