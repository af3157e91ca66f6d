/*
 * Inflates the no-vehicle-selected layout into NoVehicleSelectedView once inflation finishes, at
 * most once per instance. It binds no fields and adds no handlers, so the view only shows that
 * layout.
 */
package de.tellero.carnet.app.vehicle.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class NoVehicleSelectedView_ extends NoVehicleSelectedView
        implements HasViews
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public NoVehicleSelectedView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No listener is registered between swapping and restoring the notifier, so the
        // notification after inflation has no view lookup to trigger here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_menu_vehicle_status_no_vehicle_selected, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

}
