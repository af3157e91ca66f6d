/*
 * Keeps a text view showing the distance between the device's last reported position and a chosen
 * destination, formatted by the unit spec. Setting the view, setting the destination and each
 * location callback all lead to updateTextView, which hides the view until both positions are
 * known.
 */
package de.tellero.carnet.app.main.splitview.content.ui;

import android.location.Location;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.main.LocationChangedCallback;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.utils.MapUtils;
import de.tellero.carnet.app.utils.Preconditions;

public class DistanceViewModelBinding {

    UnitSpec unitSpec;
    LocationManager locationManager;

    LatLng currentDevicePosition;

    private TextView textView;
    private LatLng destination;

    /**
     * Kept as a field so that dispose can unregister this same instance from the location manager.
     */
    final LocationChangedCallback listener = new LocationChangedCallback() {

        @Override
        public final void onLocationChanged(Location location) {

            DistanceViewModelBinding.this.handleLocationChanged(location);
        }
    };

    public final void setTextView(final TextView textView) {
        Preconditions.checkArgumentNotNull(textView, "Argument >textView< must not be null!");
        this.textView = textView;

        updateTextView();
    }

    /**
     * A null model clears the destination, which hides the distance on the next update.
     */
    public final void setDestination(final GeoModel geoModel) {
        if (geoModel == null) {
            setDestination((LatLng) null);
            return;
        }

        setDestination(geoModel.getAddress().getLatLng());
    }

    public final void setDestination(final LatLng latLng) {
        this.destination = latLng;

        updateTextView();
    }

    void handleLocationChanged(Location location) {
        currentDevicePosition = MapUtils.getLatLngFromLocation(location);

        updateTextView();
    }

    void updateTextView() {

        if (textView == null) {
            return;
        }

        // With either position missing there is nothing to measure, so the view is hidden instead
        // of showing stale text.
        if (currentDevicePosition == null || destination == null) {
            textView.setVisibility(View.GONE);
            return;
        }

        Pair<String, String> distanceAndUnit = unitSpec.distanceWithUnitFor(currentDevicePosition, destination);

        String dist = distanceAndUnit.first;
        String unit = distanceAndUnit.second;

        int separator = ' ';

        // Longer values move the unit onto its own line. A distance of "12.5" has four characters,
        // so a line break goes between it and the unit, while "950" keeps a space.
        if (dist.length() >= 4) {
            separator = '\n';
        }
        textView.setText(dist + (char) separator + unit);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Stops location callbacks and drops the view reference, so later updates return early without
     * touching the old view.
     */
    public final void dispose() {
        locationManager.removeLocationChangedListener(listener);

        textView = null;
    }
}
