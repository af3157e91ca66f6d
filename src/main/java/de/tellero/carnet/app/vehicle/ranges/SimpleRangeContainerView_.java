/*
 * Makes the range container usable when it is built from XML. The constructor registers this view
 * with its own notifier. The first onFinishInflate() then inflates the container layout into the
 * view and notifies, so onViewChanged sets llVehicleRangeContainer. There is no build() here;
 * inflation is triggered by the framework's onFinishInflate() call after XML inflation.
 */
package de.tellero.carnet.app.vehicle.ranges;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class SimpleRangeContainerView_
    extends SimpleRangeContainerView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout inflation to a single run even if onFinishInflate() is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SimpleRangeContainerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_vehicle_range_container, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The listener is registered while this view's notifier is current, and the previous
        // notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        // The field stays null until this runs, so updateRanges and resetView depend on inflation
        // having happened first.
        llVehicleRangeContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.llVehicleRangeContainer));
    }

}
