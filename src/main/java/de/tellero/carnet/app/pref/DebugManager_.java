/*
 * Concrete DebugManager built from a Context: the constructor creates the push preferences from
 * that context itself, then hands the object to the app component so the remaining members are
 * injected.
 */
package de.tellero.carnet.app.pref;

import android.content.Context;

import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.push.PushSharedPreferences;

public final class DebugManager_ extends DebugManager {

    private Context context;
    private Object rootFragment;

    DebugManager_(Context context) {
        this.context = context;
        this.rootFragment = null;
        pushSharedPrefs = new PushSharedPreferences(this.context);
        Injector.INSTANCE.getAppComponent().inject(this);
    }

}
