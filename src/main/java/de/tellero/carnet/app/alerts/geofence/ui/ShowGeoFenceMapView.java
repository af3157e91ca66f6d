/*
 * Map that only displays a geofence: once the map is ready, gestures, compass and location service
 * are switched off. It holds the shape currently drawn and the colours to draw it with, both
 * public.
 */
package de.tellero.carnet.app.alerts.geofence.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.UiSettings;
import com.google.android.m4b.maps.model.Circle;
import com.google.android.m4b.maps.model.Polygon;

import de.tellero.carnet.app.base.ui.MapView;

/**
 * MapView for showing the selected GeoFence-Definition on the map
 */
public class ShowGeoFenceMapView extends MapView {

    public Polygon polygonOnMap;
    public Circle circleOnMap;

    private boolean isOnExit = true;
    /**
     * Until setOnExit is called, the colours are the entry pair, whatever isOnExit holds.
     */
    public int fillColor = getResources().getColor(R.color.geo_fence_fill);
    public int strokeColor = getResources().getColor(R.color.geo_fence_border);

    public ShowGeoFenceMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMainMapReady() {
        UiSettings settings = googleMap.getUiSettings();
        settings.setAllGesturesEnabled(false);
        settings.setCompassEnabled(false);
        setLocationServiceEnabled(false);
    }

    /**
     * Only the colour fields change; shapes already drawn are not recoloured here.
     */
    public void setOnExit(boolean onExit) {
        isOnExit = onExit;
        if (isOnExit) {
            fillColor = getResources().getColor(R.color.geo_fence_exit_fill);
            strokeColor = getResources().getColor(R.color.geo_fence_exit_border);
        } else {
            fillColor = getResources().getColor(R.color.geo_fence_fill);
            strokeColor = getResources().getColor(R.color.geo_fence_border);
        }
    }

    /**
     * Removes whichever shapes exist from the map; the fields keep their references afterwards.
     */
    public final void clearMap() {
        if (polygonOnMap != null) {
            polygonOnMap.remove();
        }
        if (circleOnMap != null) {
            circleOnMap.remove();
        }
    }
}
