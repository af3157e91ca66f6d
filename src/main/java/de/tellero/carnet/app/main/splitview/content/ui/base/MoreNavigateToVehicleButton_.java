/*
 * Subclass that gives MoreNavigateToVehicleButton its managers, layout and click wiring. The
 * constructor injects the data-sync, location and analytics singletons while its own view-change
 * notifier is current. The first onFinishInflate inflates the navigate-to-vehicle layout. The
 * resulting onViewChanged call resolves the divider, makes the view its own click listener, and
 * hides the entry when no last parking position is known.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class MoreNavigateToVehicleButton_
        extends MoreNavigateToVehicleButton
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MoreNavigateToVehicleButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only during this window do listener registrations go to this view's notifier; the
        // previous one is put back at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        locationManager = LocationManager_.getInstance_(getContext());
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_more_button_navigate_to_vehicle, this);
            // Runs onViewChanged on this instance, which relies on the children inflated just
            // above.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        dividerBottom = (DividerView) hasViews.internalFindViewById(R.id.dividerBottom);
        // The view is its own listener, so taps reach MoreNavigateToVehicleButton.onClick.
        setOnClickListener(this);
        // Checked once, when the layout is first inflated; onClick reads the parking position
        // without a further check.
        if (!locationManager.hasLastParkingPosition()) {
            setVisibility(View.GONE);
        }
    }
}
