/*
 * Turns a semicolon-separated position string into a LatLng, logging and returning null whenever
 * the text does not hold a valid latitude and longitude.
 */
package de.tellero.carnet.app.account.storage.model.converter;

import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.account.storage.model.proto.GeoPositionString;
import de.tellero.carnet.app.utils.L;

public final class LatLngConverter {
    public static LatLng convertGeoPositionStringToLatLng( GeoPositionString geoPositionString) {
        // The pattern demands three semicolon-separated parts, each an optionally signed decimal
        // that may be empty; only the first two are used, so "52.5;13.4;0" passes.
        if (geoPositionString == null || !geoPositionString.getGeoPosition().matches("^[-+]?[0-9]*\\.?[0-9]*;[-+]?[0-9]*\\.?[0-9]*;[-+]?[0-9]*\\.?[0-9]*$")) {
            L.e("Could not parse invalid LatLng String: " + geoPositionString);
            return null;
        }
        String latitudeLongitudeBlock = geoPositionString.getGeoPosition();
        final String[] locationString = latitudeLongitudeBlock.split(";");
        // Empty parts pass the pattern: ";;" splits to no elements because split drops trailing
        // empty strings, and "1;;" leaves one, so both return null here.
        if (locationString.length < 2) return null;
        final double latitude;
        final double longitude;
        try {
            latitude = Double.parseDouble(locationString[0]);
            longitude = Double.parseDouble(locationString[1]);
        } catch (NumberFormatException e) {
            L.e("Could not parse invalid LatLng String: " + geoPositionString);
            return null;
        }
        if (latitude < -90 || latitude > 90 || longitude < -180 || longitude > 180) {
            L.w("Latitude/Longitude is not valid: " + geoPositionString.getGeoPosition());
            return null;
        }
        return new LatLng(latitude, longitude);
    }
}
