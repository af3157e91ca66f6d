/*
 * Concrete detail row created from XML through the AttributeSet constructor. init_ registers this
 * instance as listener on its own notifier, swapping that notifier in and restoring the previous
 * one around the call. After the framework finishes XML inflation, onFinishInflate adds the geo
 * detail layout as children once and notifies, so onViewChanged can assign the parent's title,
 * address and icon fields and wire the map option button to btnMapOption.
 */
package de.tellero.carnet.app.alerts.geofence.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class GeofenceDetailView_ extends GeofenceDetailView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GeofenceDetailView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a second onFinishInflate from inflating the layout again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_geo_detail, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        geofenceTitleTextView = (TextView) hasViews.internalFindViewById(R.id.tvGeoFenceTitle);
        geoCoderTextView = (GeoCoderTextView) hasViews.internalFindViewById(R.id.gtvGeofenceAddress);
        geofenceIcon = (ImageView) hasViews.internalFindViewById(R.id.ivGeoFenceIcon);
        View view_btnMapOption = hasViews.internalFindViewById(R.id.btnMapOption);
        // The button is optional: when the layout lacks it, no click handler is set and
        // btnMapOption is not reached from a tap.
        if (view_btnMapOption != null) {
            view_btnMapOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GeofenceDetailView_.this.btnMapOption();
                }
            });
        }
    }

}
