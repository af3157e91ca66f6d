/*
 * Extends the map view with full gestures and a compass once the map is ready, and lifts the
 * my-location button above a split view. It also has a toggle that shows or hides a marker used
 * while a new area is being placed.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.UiSettings;

public class SearchMapView extends MapView {

    /**
     * Assigned from the inflated layout by the subclass, and setNewAreaMode dereferences it, so
     * that method must be called only after inflation.
     */
    public ImageView markerForNewArea;

    boolean isNewAreaMode = false;

    public SearchMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void onMainMapReady() {
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setAllGesturesEnabled(true);
        uiSettings.setCompassEnabled(true);

        // getDimension returns pixels as a float and the cast truncates it: a value of 200.6 adds
        // 200 pixels to the button's existing bottom margin.
        int heightDifference = (int) getResources().getDimension(R.dimen.edit_geo_fences_split_view_height);

        // move myLocation button to higher location
        btnMyLocation.setVisibility(VISIBLE);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) btnMyLocation.getLayoutParams();
        params.bottomMargin += heightDifference;
        btnMyLocation.setLayoutParams(params);
    }

    public void setNewAreaMode(boolean newAreaMode) {
        this.isNewAreaMode = newAreaMode;
        if(newAreaMode) {
            markerForNewArea.setVisibility(VISIBLE);
        } else {
            markerForNewArea.setVisibility(GONE);
        }
    }
}
