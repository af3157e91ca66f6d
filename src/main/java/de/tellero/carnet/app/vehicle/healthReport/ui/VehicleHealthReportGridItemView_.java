/*
 * Inflates the grid cell layout into itself on the first onFinishInflate. It then binds the label,
 * report icon and status icon views, and applies the label text and icon resource captured by the
 * superclass. The constructor registers the view with its own OnViewChangedNotifier, and that
 * notifier is what links the inflation step to onViewChanged.
 */
package de.tellero.carnet.app.vehicle.healthReport.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class VehicleHealthReportGridItemView_ extends VehicleHealthReportGridItemView implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VehicleHealthReportGridItemView_(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The view's own notifier is swapped in for a moment so the registration lands there, then
        // the previous notifier is put back so other views are unaffected.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation happen once; if onFinishInflate ran a second time without it,
        // the layout children would be added again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_grid_item_vehicle_health_report, this);
            // Fires onViewChanged on this view, which looks up the child views and binds them.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }


    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so the caller's expected type decides T, and a mismatched view
        // fails with ClassCastException at the caller's assignment.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        label = (TextView) hasViews.internalFindViewById(R.id.tvLabel);
        reportIcon = (ImageView) hasViews.internalFindViewById(R.id.ivReportIcon);
        noErrorStatusIcon = (ImageView) hasViews.internalFindViewById(R.id.ivStatusNoError);
        warningStatusIcon = (ImageView) hasViews.internalFindViewById(R.id.ivStatusWarning);
        // With no label attribute, the text from the layout is kept.
        if (text != null) {
        	label.setText(text);
        }
        // Skips the -1 default used when the icon attribute is absent.
        if (reportIconResourceId > 0) {
        	reportIcon.setImageResource(reportIconResourceId);
        }
    }

}
