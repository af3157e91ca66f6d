/*
 * Holds preference keys mapped to integers, the context they came from, and two empty nested
 * marker classes.
 */
package de.tellero.carnet.app.pref.event;

import android.content.Context;

import java.util.Map;

public class PreferenceChange {
    public static final class Units {
    }

    public static final class Distance {
    }

    public Map<String, Integer> prefMapping;
    Context context;
    String distanceKey;
    String unitsKey;
}
