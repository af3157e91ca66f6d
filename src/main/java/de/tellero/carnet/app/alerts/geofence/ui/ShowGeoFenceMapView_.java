/*
 * Concrete map view inflated from XML. init_ creates the app preferences, registers this as
 * view-changed listener on its own notifier and fetches the location manager singleton, restoring
 * the previous notifier afterwards. When the framework finishes XML inflation, onFinishInflate
 * adds the map container layout once and notifies, so onViewChanged binds the map container,
 * padding container and my-location button before the parent's onFinishInflate runs.
 */
package de.tellero.carnet.app.alerts.geofence.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.pref.AppPreferences_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class ShowGeoFenceMapView_ extends ShowGeoFenceMapView
		implements HasViews, OnViewChangedListener {

	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public ShowGeoFenceMapView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	private void init_() {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		preferences = new AppPreferences_(getContext());
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		locationManager = LocationManager_.getInstance_(getContext());
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onFinishInflate() {
		// The flag keeps a repeated onFinishInflate from inflating the layout twice.
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.a_view_map_container, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	public void onViewChanged(HasViews hasViews) {
		mapContainer = (LinearLayout)hasViews.internalFindViewById(R.id.mapContainer);
		mapPaddingContainer = (RelativeLayout)hasViews.internalFindViewById(R.id.mapPaddingContainer);
		btnMyLocation = (ImageButton)hasViews.internalFindViewById(R.id.btnMapMyLocation);
		// The button is optional; without it, no my-location tap handling is wired from here.
		if (btnMyLocation != null) {
			btnMyLocation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ShowGeoFenceMapView_.this.onMyLocationButtonClick();
				}
			});
		}
	}

}
