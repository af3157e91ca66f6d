/*
 * Subclass that fills in the dependencies and child views the base map view leaves unset. The
 * constructor assigns preferences, the location manager, the unit spec and the string formatter.
 * onFinishInflate inflates the geofence map layout into this view once and then binds the child
 * views by id through the onViewChanged callback, so those fields stay null until inflation has
 * finished.
 */
package de.tellero.carnet.app.alerts.geofence.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class EditGeoFenceMapView_
        extends EditGeoFenceMapView
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public EditGeoFenceMapView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_(context, attrs);
    }

    private void init_(Context context, AttributeSet attrs) {
        // Swaps in this view's notifier so that the listener registration below is recorded on it,
        // then puts the previous notifier back.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        preferences = new AppPreferences_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        locationManager = LocationManager_.getInstance_(getContext());
        unitSpec = UnitSpec_.getInstance_(getContext(), null);
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onFinishInflate() {
        // The guard keeps the layout from being inflated and bound twice if onFinishInflate runs
        // again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_map_geofence, this);
            // Calls onViewChanged, which assigns the view fields.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast, so an id bound to the wrong field type fails with a ClassCastException
        // at the assignment.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mapContainer = hasViews.internalFindViewById(R.id.mapContainer);
        mapPaddingContainer = hasViews.internalFindViewById(R.id.mapPaddingContainer);
        btnMyLocation = hasViews.internalFindViewById(R.id.btnMapMyLocation);
        circleShape = hasViews.internalFindViewById(R.id.circleShape);
        rectangleShape = hasViews.internalFindViewById(R.id.rectangleShape);
        rectangleDragIcon = hasViews.internalFindViewById(R.id.rectangleDragIcon);
        markerForNewArea = hasViews.internalFindViewById(R.id.markerForNewArea);
        tvDiameter = hasViews.internalFindViewById(R.id.tvDiameter);
        tvHeight = hasViews.internalFindViewById(R.id.tvHeight);
        tvWidth = hasViews.internalFindViewById(R.id.tvWidth);
        rectangleSizeContainer = hasViews.internalFindViewById(R.id.rectangleSizeContainer);
        // The my-location button may be absent from the layout; when it is present, its clicks go
        // to onMyLocationButtonClick.
        if (btnMyLocation != null) {
            btnMyLocation.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    EditGeoFenceMapView_.this.onMyLocationButtonClick();
                }

            });
        }
    }

}
