/*
 * Inflates the action button's layout into itself once and binds ivIcon and progressBar, which the
 * animation callback in VehicleStatusActionButton relies on. The constructor makes its own
 * OnViewChangedNotifier current to register this view, then restores the previous notifier.
 * onFinishInflate inflates the layout and notifies, so onViewChanged runs before the superclass
 * hook.
 */
package de.tellero.carnet.app.vehicle.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.ProgressIndicatorView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class VehicleStatusActionButton_
    extends VehicleStatusActionButton
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate call so that a repeated call does not add the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VehicleStatusActionButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_vehicle_status_action_button, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivIcon = ((ImageView) hasViews.internalFindViewById(R.id.ivIcon));
        // The cast assumes the layout's progressBar id belongs to a ProgressIndicatorView.
        progressBar = ((ProgressIndicatorView) hasViews.internalFindViewById(R.id.progressBar));
    }

}
