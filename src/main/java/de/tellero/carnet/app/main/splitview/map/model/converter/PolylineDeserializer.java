/*
 * Gson deserializer that turns a JSON object's "points" string, in the Encoded Polyline Algorithm
 * Format, into a list of coordinates. Each point is two variable-length signed numbers, latitude
 * then longitude, stored as differences from the previous point in units of 1e-5 degrees.
 */
package de.tellero.carnet.app.main.splitview.map.model.converter;

import com.google.android.m4b.maps.model.LatLng;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PolylineDeserializer implements JsonDeserializer<List<LatLng>> {

    @Override
    public List<LatLng> deserialize(
            final JsonElement json,
            final Type typeOfT,
            final JsonDeserializationContext context) throws JsonParseException {

        JsonObject routeJson = json.getAsJsonObject();
        JsonElement points = routeJson.get("points");
        String encodedPolyline = points.getAsString();

        int index = 0;

        int lat = 0;
        int lng = 0;
        int len = encodedPolyline.length();

        final List<LatLng> caboosePoints = new ArrayList<LatLng>();

        while (index < len) {
            int shift = 0;
            // Starting at 1 and subtracting 64 per character is the usual decoding rearranged: the
            // extra 31 per continuation chunk and the missing 1 in the last chunk cancel out. So
            // '?' gives 0, '@' gives -1 and 'A' gives 1.
            int result = 1;
            while (true) {
                int b = encodedPolyline.charAt(index++) - 63 - 1;
                result += b << shift;
                shift += 5;
                if (b < 0x1f) {
                    break;
                }
            }
            // The lowest bit marks a negative value stored inverted; adding the delta to the
            // running sum gives the absolute value, so "A?" yields one point at latitude 0.00001,
            // longitude 0.
            lat += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);

            shift = 0;
            result = 1;
            while (true) {
                // A string that ends after a latitude makes charAt throw
                // StringIndexOutOfBoundsException here.
                int b = encodedPolyline.charAt(index++) - 63 - 1;
                result += b << shift;
                shift += 5;
                if (b < 0x1f) {
                    break;
                }
            }
            lng += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);

            caboosePoints.add(new LatLng(lat * 1e-5, lng * 1e-5));

        }

        return caboosePoints;
    }

}
