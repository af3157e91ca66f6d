/*
 * Wires the map view's fields at runtime. The constructor assigns the preferences and the location
 * manager. After inflation, it looks up the map container, the padding container and the
 * my-location button in the inflated layout. A private OnViewChangedNotifier ties the two steps
 * together: init_ registers this view as a listener on it during construction, and onFinishInflate
 * fires it once the child views exist.
 */
package de.tellero.carnet.app.psp.ui;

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

public class ServicePartnerMapView_
    extends ServicePartnerMapView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ServicePartnerMapView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        // The static notifier is swapped for this view's own while registering, so the listener
        // lands on onViewChangedNotifier_. The previous notifier is restored afterwards so that
        // other views being built keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        preferences = new AppPreferences_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        locationManager = LocationManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // Inflation and view binding run only once; a repeated onFinishInflate reaches only the
        // superclass call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_map_container, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    @SuppressWarnings({
            "unchecked", "TypeParameterUnusedInFormals"
    })
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mapContainer = hasViews.internalFindViewById(R.id.mapContainer);
        mapPaddingContainer = hasViews.internalFindViewById(R.id.mapPaddingContainer);
        btnMyLocation = hasViews.internalFindViewById(R.id.btnMapMyLocation);

        // The lookup yields null when the layout has no view with that id, and then no click
        // handler is set.
        if (btnMyLocation != null) {
            btnMyLocation.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ServicePartnerMapView_.this.onMyLocationButtonClick();
                }
            });
        }
    }
}
