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
            defaultValueInKm = (int) UnitUtils.milesToKilometers(5.0F);
        }
        // The stored value is in tenths of a kilometre, as the settings slider shows it: the
        // default 10 gives 10 * 100 = 1000 m, and a stored 5 gives 500 m.
        return appPreferences.maxNaviWalkingDistanceInKm().getOr(defaultValueInKm) * 100;
    }
}
