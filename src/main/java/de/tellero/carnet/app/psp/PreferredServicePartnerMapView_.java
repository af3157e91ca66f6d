/*
 * Sets up PreferredServicePartnerMapView with its preferences and location manager, inflates the
 * map container layout into it, and binds its child views. The constructor runs init_ under this
 * view's own notifier. That registers the view as a listener, so the notify call in
 * onFinishInflate leads to onViewChanged, which binds the map containers and the my-location
 * button.
 */
package de.tellero.carnet.app.psp;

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

public class PreferredServicePartnerMapView_
    extends PreferredServicePartnerMapView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PreferredServicePartnerMapView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // While this view's notifier is active, registerOnViewChangedListener in init_ attaches to
        // it and not to a notifier belonging to another view. The previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_() {
        preferences = new AppPreferences_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        locationManager = LocationManager_.getInstance_(getContext());
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being inflated, and listeners from being notified, more
        // than once if onFinishInflate is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_map_container, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public<T extends View>
    T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is assigned.
        return ((T)findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Returns null if the layout lacks an id. Only btnMyLocation is checked for null before
        // use.
        mapContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.mapContainer));
        mapPaddingContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.mapPaddingContainer));
        btnMyLocation = ((ImageButton) hasViews.internalFindViewById(R.id.btnMapMyLocation));
        if (btnMyLocation!= null) {
            btnMyLocation.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PreferredServicePartnerMapView_.this.onMyLocationButtonClick();
                }

            }
            );
        }
    }

}
