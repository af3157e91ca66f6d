/*
 * A MapView for choosing a service partner that passes location and camera events on to an
 * optional callback. When the map is ready it pads the map for the toolbar, search view and bottom
 * panel, lifts the my-location button above that panel, and zooms to a fixed bounding box. Camera
 * callbacks are turned on only after that first zoom is requested.
 */
package de.tellero.carnet.app.psp;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

import de.tellero.carnet.app.base.ui.MapView;

public class PreferredServicePartnerMapView extends MapView {
    interface PreferredServicePartnerMapCallback {
        void onCameraIdle();

        void onCameraPositionChanged();

        void onLocationChanged(Location location);
    }

    /**
     * Null until setPreferredServicePartnerMapCallback is called. Until then, events are handled
     * only by the base class.
     */
    private PreferredServicePartnerMapCallback pspCallback;

    public PreferredServicePartnerMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreferredServicePartnerMapCallback(PreferredServicePartnerMapCallback callback) {
        pspCallback = callback;
    }

    @Override
    public final void onLocationChanged(Location location) {
        // The base class handles the location first, and only then is the callback told.
        super.onLocationChanged(location);
        if (pspCallback != null) {
            pspCallback.onLocationChanged(location);
            return;
        }
    }

    public final void clearMap() {
        // Does nothing if the map is not ready yet.
        if (googleMap != null) {
            googleMap.clear();
            return;
        }
    }

    @Override
    public final void onMainMapReady() {
        int i = (int) getResources().getDimension(R.dimen.map_padding_top_with_toolbar_and_searchview);
        int z = (int) getResources().getDimension(R.dimen.edit_geo_fences_split_view_height);
        // Bottom padding equals the split-view height z. The button margin below grows by the same
        // z, so if z is 300 px and the margin was 16 px, it becomes 316 px and the button stays
        // above the panel.
        setPaddingTopAndBottom(i, z);
        btnMyLocation.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) btnMyLocation.getLayoutParams();
        layoutParams.bottomMargin = z + layoutParams.bottomMargin;
        btnMyLocation.setLayoutParams(layoutParams);
        LatLngBounds bounds = europaLatLngBounds;
        zoomToBoundary(bounds, false, 50);
        // Enabled after zoomToBoundary is requested.
        setCameraCallbackEnabled(true);
    }

    /**
     * A field initializer runs while the object is built, so this is set before onMainMapReady can
     * read it. The two included points form the box's corners.
     */
    private final LatLngBounds europaLatLngBounds = LatLngBounds.builder().include(new LatLng(35.197636, -12.924080)).include(new LatLng(70.034183, 31.572493)).build();

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        super.onCameraChange(cameraPosition);
        if (pspCallback != null) {
            pspCallback.onCameraPositionChanged();
            return;
        }
    }

    @Override
    public void onCameraIdle() {
        super.onCameraIdle();
        if (pspCallback != null) {
            pspCallback.onCameraIdle();
            return;
        }
    }
}
