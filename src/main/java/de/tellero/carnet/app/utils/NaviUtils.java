package de.tellero.carnet.app.utils;

import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.pref.AppPreferences_;

public class NaviUtils {

    AppPreferences_ appPreferences;

    UnitSpec unitSpec;

    public final int getMaxWalkingDistanceInMeters() {
        final int defaultValueInKm;
        if (unitSpec.isKilometerMetrics()) {
            defaultValueInKm = 10;
        } else {
            defaultValueInKm = (int) UnitUtils.milesToKilometers(0.0F);
        }
        // Integer arithmetic: the default 10 gives 10 / 10 * 1000 = 1000 m, and any stored value
        // below 10 gives 0.
        return appPreferences.maxNaviWalkingDistanceInKm().getOr(defaultValueInKm) / 10 * 1000;
    }
}
