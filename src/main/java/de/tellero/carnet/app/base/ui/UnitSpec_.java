/*
 * Builds UnitSpec objects and fills their dependencies from a Context: preferences, unit option
 * codes from integer resources, a StringFormatter_ and the context itself. Each getInstance_ call
 * creates a new object. The optional rootFragment is used only when the StringFormatter_ is
 * obtained. rebind swaps in another Context and repeats the whole initialisation.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.content.res.Resources;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.utils.StringFormatter_;

public class UnitSpec_
    extends UnitSpec
{

    private Context context_;
    private Object rootFragment_;

    private UnitSpec_(Context context) {
        context_ = context;
        init_();
    }

    private UnitSpec_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Returns a new instance on every call; no instance is shared between callers.
     */
    public static UnitSpec_ getInstance_(Context context) {
        return new UnitSpec_(context);
    }

    public static UnitSpec_ getInstance_(Context context, Object rootFragment) {
        return new UnitSpec_(context, rootFragment);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        appPreferences = new AppPreferences_(context_);
        // Unit option codes come from integer resources rather than constants in code.
        unitsCelsius = resources_.getInteger(R.integer.pref_units_celsius);
        unitsFahrenheit = resources_.getInteger(R.integer.pref_units_fahrenheit);
        distanceImperial = resources_.getInteger(R.integer.pref_distance_imperial);
        distanceMetric = resources_.getInteger(R.integer.pref_distance_metric);
        distanceJp = resources_.getInteger(R.integer.pref_distance_jp);
        stringFormatter = StringFormatter_.getInstance_(context_, rootFragment_);
        context = context_;
    }

    /**
     * Re-runs init_ with the new context, so preferences and formatter are rebuilt, while
     * rootFragment_ is kept.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
