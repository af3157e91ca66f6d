/*
 * Creates a new PreferenceChange for a context on each getInstance_ call. The constructor stores
 * the context, and init_ then resolves the distance and units keys from string resources. It fills
 * prefMapping so that the units key maps to 3 and the distance key to 2.
 */
package de.tellero.carnet.app.pref.event;

import android.content.Context;
import android.content.res.Resources;

import com.cupra.connectedcar.mod2connectapp.R;

import java.util.HashMap;

@SuppressWarnings("ALL")
public final class PreferenceChange_
    extends PreferenceChange {

    private Context context_;
    private Object rootFragment_;

    private PreferenceChange_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static PreferenceChange_ getInstance_(Context context, Object rootFragment) {
        return new PreferenceChange_(context, rootFragment);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        distanceKey = resources_.getString(R.string.pref_distance_key);
        unitsKey = resources_.getString(R.string.pref_units_key);
        this.context = context_;
        // A new map is built for each instance. If both keys resolved to the same string, the
        // later put would leave that key mapped to 2.
        prefMapping = new HashMap<String, Integer>();
        {
            prefMapping.put(unitsKey, 3);
        }
        {
            prefMapping.put(distanceKey, 2);
        }
    }

}
