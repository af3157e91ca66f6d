/*
 * Turns a map LatLng into the string stored in the database, latitude and longitude joined by a
 * colon.
 */
package de.tellero.carnet.app.utils.database.converters;

import com.google.android.m4b.maps.model.LatLng;
import com.raizlabs.android.dbflow.converter.TypeConverter;

public final class LatLngTypeConverter extends TypeConverter {
    public LatLngTypeConverter() {
    }

    @Override
    public final Object getDBValue(Object model) {
        return getDBValue((LatLng) model);
    }

    public static String getDBValue(LatLng model) {
        // For latitude 52.5 and longitude 13.4 this yields "52.5:13.4".
        return model.latitude + ":" + model.longitude;
    }
}
