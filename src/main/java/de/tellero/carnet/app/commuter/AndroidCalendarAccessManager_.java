/*
 * Extends AndroidCalendarAccessManager to fill geoCoderManager during construction, so
 * addGeoLocation has a geocoder without further setup.
 */
package de.tellero.carnet.app.commuter;

import android.content.Context;

import de.tellero.carnet.app.main.GeoCoderManager_;

public final class AndroidCalendarAccessManager_
    extends AndroidCalendarAccessManager
{

    private Context context_;
    private Object rootFragment_;

    AndroidCalendarAccessManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    private void init_() {
        // Obtained from GeoCoderManager_.getInstance_ using the context passed to the constructor.
        geoCoderManager = GeoCoderManager_.getInstance_(context_);
    }

}
