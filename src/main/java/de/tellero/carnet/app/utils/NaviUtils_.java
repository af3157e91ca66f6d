/*
 * Builds NaviUtils with its fields filled in. getInstance_ creates a new instance on every call,
 * and init_ stores the context and root fragment, creates the preferences from the context and
 * gets a UnitSpec for the same pair, so getMaxWalkingDistanceInMeters can be used right away.
 */
package de.tellero.carnet.app.utils;

import android.content.Context;

import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.pref.AppPreferences_;

public final class NaviUtils_ extends NaviUtils {

    private Context context_;

    private Object rootFragment_;

    private NaviUtils_(Context context, Object rootFragment) {
        init_(context, rootFragment);
    }

    public static NaviUtils_ getInstance_(Context context, Object rootFragment) {
        return new NaviUtils_(context, rootFragment);
    }

    @SuppressWarnings("unchecked")
    private void init_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        appPreferences = new AppPreferences_(context_);

        unitSpec = UnitSpec_.getInstance_(context_, rootFragment_);
    }
}
