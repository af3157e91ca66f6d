/*
 * Horizontal row that shows one geofence's title, icon and address, the address filled in by the
 * geocoder text view either from coordinates or from a search model. Its three view fields stay
 * null until the subclass binds them after inflation, so every setter except setCallback needs
 * inflation done first.
 */
package de.tellero.carnet.app.alerts.geofence.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.alerts.geofence.events.GeofenceEvents;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderCallback;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;

import org.greenrobot.eventbus.EventBus;

public class GeofenceDetailView extends LinearLayout {

    TextView geofenceTitleTextView;

    GeoCoderTextView geoCoderTextView;

    ImageView geofenceIcon;

    public GeofenceDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setCallback(GeoCoderCallback callback) {
        if (geoCoderTextView != null) {
            geoCoderTextView.setCallback(callback);
        }
    }

    /**
     * Each tap posts a fresh shape-swap event on the default EventBus, where any subscriber can
     * react to it.
     */
    void btnMapOption() {
        GeofenceEvents.SwapGeofenceShapeEvent swapGeofenceShapeEvent = new GeofenceEvents.SwapGeofenceShapeEvent();
        EventBus.getDefault().post(swapGeofenceShapeEvent);
    }

    public void setTitle(String title) {
        geofenceTitleTextView.setText(title);
    }

    public final void startGeoCodingFor(LatLng target) {
        geoCoderTextView.showAddressFor(target);
    }

    public void setIconResourceId(int resourceId) {
        geofenceIcon.setImageResource(resourceId);
    }

    public void setAddress(GeoModel model) {
        // Favorite-type models go through the personalization display with a false flag, all
        // others through the plain address lookup; the model and its type must be non-null.
        if (model.getType().isFavoriteType()) {
            geoCoderTextView.showAddressForPersonalization(model, false);
        } else {
            geoCoderTextView.showAddressFor(model);
        }
    }
}
