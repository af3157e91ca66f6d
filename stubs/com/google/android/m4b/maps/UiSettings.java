// Stand-in for the m4b maps API's UiSettings (com.google.android.m4b.maps, not served): the map's control and gesture switches.
package com.google.android.m4b.maps;

/**
 * Setters only store flags that nothing here reads: unlike the maps API's class, there are no
 * is...Enabled getters or setScrollGesturesEnabled, and nothing on screen changes.
 */
public final class UiSettings {

    private boolean compassEnabled = true;

    private boolean indoorLevelPickerEnabled = true;

    private boolean mapToolbarEnabled = true;

    private boolean myLocationButtonEnabled = true;

    private boolean zoomControlsEnabled;

    private boolean rotateGesturesEnabled = true;

    private boolean tiltGesturesEnabled = true;

    private boolean zoomGesturesEnabled = true;

    private boolean scrollGesturesEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
        tiltGesturesEnabled = enabled;
        zoomGesturesEnabled = enabled;
        scrollGesturesEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
        indoorLevelPickerEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }
}
