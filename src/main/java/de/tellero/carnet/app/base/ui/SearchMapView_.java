/*
 * Wires up the search map view. The constructor injects the preferences and the location manager.
 * The first inflation then attaches the child views to the fields that the base classes read.
 * While the constructor runs, this instance's notifier is the current one, so init_ registers this
 * view as its listener. Later, onFinishInflate inflates the layout and fires that notifier, which
 * calls onViewChanged to look up the children and hook up the my-location click.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.pref.AppPreferences_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class SearchMapView_ extends SearchMapView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SearchMapView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The previous notifier is put back after init_, so listeners registered later go to
        // whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a repeated call from inflating the layout again and adding duplicate
        // children.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_map_favorite, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_() {
        preferences = new AppPreferences_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        locationManager = LocationManager_.getInstance_(getContext());
    }

    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null for an id that is not in the layout, and only the button click
        // setup checks for that.
        mapContainer = (LinearLayout) hasViews.internalFindViewById(R.id.mapContainer);
        mapPaddingContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.mapPaddingContainer);
        btnMyLocation = (ImageButton) hasViews.internalFindViewById(R.id.btnMapMyLocation);
        markerForNewArea = (ImageView) hasViews.internalFindViewById(R.id.markerForNewArea);
        if (btnMyLocation != null) {
            btnMyLocation.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    onMyLocationButtonClick();
                }
            });
        }
    }
}
