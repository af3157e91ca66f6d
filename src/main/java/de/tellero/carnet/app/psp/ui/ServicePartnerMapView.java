/*
 * Shows a single service partner on a map that the user cannot pan, zoom or rotate, centred on the
 * partner's address at zoom level 15. The partner can be bound before or after the map is ready:
 * bindServicePartner stores it, and onMainMapReady draws it once the map exists, so the marker
 * appears in either order.
 */
package de.tellero.carnet.app.psp.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.m4b.maps.UiSettings;

import de.tellero.carnet.app.base.ui.MapView;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.splitview.map.animation.MarkerAnimations;

public class ServicePartnerMapView extends MapView {
    GeoModel currentServicePartner;

    public ServicePartnerMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMainMapReady() {
        UiSettings uiSettings = this.googleMap.getUiSettings();
        uiSettings.setAllGesturesEnabled(false);
        uiSettings.setCompassEnabled(false);
        setLocationServiceEnabled(false);
        addServicePartnerToMap();
    }

    public final void bindServicePartner(GeoModel selectedGeoModel) {
        // The old marker is removed only when a map exists; without one no marker was ever added,
        // because addServicePartnerToMap also requires googleMap.
        if (googleMap != null) {
            if (currentServicePartner != null && currentServicePartner.getMapMarker() != null) {
                MarkerAnimations.removeMarker(currentServicePartner.getMapMarker());
            }
        }
        currentServicePartner = selectedGeoModel;
        addServicePartnerToMap();
    }

    private void addServicePartnerToMap() {
        if (googleMap != null && currentServicePartner != null) {
            addMapMarker(currentServicePartner, true);
            zoomTo(currentServicePartner.getAddress().getLatLng(), 15.0F, false);
        }
    }
}
