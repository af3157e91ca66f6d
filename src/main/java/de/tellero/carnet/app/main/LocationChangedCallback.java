package de.tellero.carnet.app.main;

import android.location.Location;

/**
 * Told by {@link LocationManager} of every new device position.
 */
public interface LocationChangedCallback {

    void onLocationChanged(Location location);
}
