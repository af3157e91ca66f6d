// Stand-in for the map provider's web services: places, geocoding and directions (replaces the remote maps web APIs): answers from a small list of places.
package backendstub;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import backendstub.BackendStub.Request;
import backendstub.BackendStub.Response;

/**
 * JSON under /maps/api (the key parameter is taken as it comes):
 * <ul>
 * <li>place/details/json?placeid= | cid=: one place (status NOT_FOUND for others);</li>
 * <li>place/textsearch/json?query=[&amp;location=lat,lng&amp;radius=m]: the places whose name, address
 * or type contains every word of the query (within the radius when a location is given), nearest
 * first;</li>
 * <li>place/nearbysearch/json?type=&amp;location=&amp;radius=: the places of the type within the radius;</li>
 * <li>place/autocomplete/json?input=&amp;location=&amp;radius=: predictions for the places whose name
 * or address contains the input (nearest first);</li>
 * <li>geocode/json?address= | latlng=: the address of the place whose address or name matches the
 * text, or for a position the address of the nearest place (at the position itself when that place
 * is within 2 km);</li>
 * <li>directions/json?origin=lat,lng&amp;destination=lat,lng&amp;mode=: a straight line between the two
 * points with its length and the time at 50 km/h (driving) or 5 km/h (walking).</li>
 * </ul>
 */
final class MapHandlers extends AreaHandlers {

    /**
     * id, name, street, number, zip, city, country, ISO2, latitude, longitude, types (comma separated).
     */
    private static final String[][] PLACES = {
            {"stub-place-marienplatz", "Marienplatz", "Marienplatz", "1", "80331", "Muenchen", "Germany", "DE", "48.137154", "11.576124", "point_of_interest,tourist_attraction"},
            {"stub-place-hbf-muc", "Muenchen Hauptbahnhof", "Bayerstrasse", "10A", "80335", "Muenchen", "Germany", "DE", "48.140228", "11.558338", "train_station,transit_station"},
            {"stub-place-viktualien", "Restaurant am Viktualienmarkt", "Viktualienmarkt", "3", "80331", "Muenchen", "Germany", "DE", "48.135125", "11.576150", "restaurant,food"},
            {"stub-place-tank-muc", "Tankstelle Leopoldstrasse", "Leopoldstrasse", "200", "80804", "Muenchen", "Germany", "DE", "48.170010", "11.585020", "gas_station"},
            {"stub-place-parken-muc", "Parkhaus Oberanger", "Oberanger", "27", "80331", "Muenchen", "Germany", "DE", "48.134100", "11.570420", "parking"},
            {"stub-place-werkstatt-muc", "Kfz-Werkstatt Schwabing", "Belgradstrasse", "8", "80796", "Muenchen", "Germany", "DE", "48.163400", "11.568900", "car_repair"},
            {"stub-place-atm-muc", "Geldautomat Sendlinger Tor", "Sendlinger-Tor-Platz", "1", "80336", "Muenchen", "Germany", "DE", "48.133800", "11.566900", "atm,finance"},
            {"stub-place-super-muc", "Supermarkt Isartor", "Isartorplatz", "4", "80331", "Muenchen", "Germany", "DE", "48.135000", "11.582500", "supermarket,food"},
            {"stub-place-apo-muc", "Apotheke am Stachus", "Karlsplatz", "5", "80335", "Muenchen", "Germany", "DE", "48.139100", "11.566000", "pharmacy,health"},
            {"stub-place-klinik-muc", "Klinikum rechts der Isar", "Ismaninger Strasse", "22", "81675", "Muenchen", "Germany", "DE", "48.137300", "11.599500", "hospital,health"},
            {"stub-place-augsburg", "Rathausplatz Augsburg", "Rathausplatz", "2", "86150", "Augsburg", "Germany", "DE", "48.368900", "10.898500", "point_of_interest"},
            {"stub-place-berlin-tor", "Brandenburger Tor", "Pariser Platz", "1", "10117", "Berlin", "Germany", "DE", "52.516275", "13.377704", "point_of_interest,tourist_attraction"},
            {"stub-place-berlin-rest", "Restaurant Unter den Linden", "Unter den Linden", "40", "10117", "Berlin", "Germany", "DE", "52.517300", "13.387000", "restaurant,food"},
            {"stub-place-hamburg", "Elbphilharmonie", "Platz der Deutschen Einheit", "4", "20457", "Hamburg", "Germany", "DE", "53.541300", "9.984100", "point_of_interest"},
            {"stub-place-barcelona", "Sagrada Familia", "Carrer de Mallorca", "401", "08013", "Barcelona", "Spain", "ES", "41.403600", "2.174400", "point_of_interest,church"},
    };

    MapHandlers(BackendStub stub) {
        super(stub);
    }

    @Override
    void register() {
        stub.route("GET", "/maps/api/place/details/json", r -> {
            final String placeId = r.query.get("placeid");
            final String cid = r.query.get("cid");
            for (int i = 0; i < PLACES.length; i++) {
                if (PLACES[i][0].equals(placeId) || String.valueOf(cid(i)).equals(cid)) {
                    return Response.json(200, Json.obj("status", "OK", "result", Json.raw(place(i))));
                }
            }
            return Response.json(200, Json.obj("status", "NOT_FOUND"));
        });
        stub.route("GET", "/maps/api/place/textsearch/json", r -> {
            final String query = r.query.get("query");
            if (query == null || query.trim().isEmpty()) {
                return Response.json(200, Json.obj("status", "INVALID_REQUEST", "results", Json.raw("[]")));
            }
            // With a location, the stub drops places outside the radius and sorts by distance.
            // Google's text search only biases results toward the location and ranks them by
            // relevance.
            return places(r, i -> matches(i, query), r.query.get("location") != null);
        });
        stub.route("GET", "/maps/api/place/nearbysearch/json", r -> {
            final String type = r.query.get("type");
            if (r.query.get("location") == null) {
                return Response.json(200, Json.obj("status", "INVALID_REQUEST", "results", Json.raw("[]")));
            }
            return places(r, i -> type == null || ("," + PLACES[i][10] + ",").contains("," + type + ","), true);
        });
        stub.route("GET", "/maps/api/place/autocomplete/json", r -> {
            final String input = r.query.get("input");
            final List<Object> predictions = new ArrayList<>();
            if (input != null && !input.trim().isEmpty()) {
                for (int i : sorted(r, i -> matches(i, input), false)) {
                    predictions.add(Json.raw(Json.obj("place_id", PLACES[i][0], "description", PLACES[i][1] + ", " + address(i),
                            "structured_formatting", Json.raw(Json.obj("main_text", PLACES[i][1], "secondary_text", address(i))))));
                }
            }
            return Response.json(200, Json.obj("status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK", "predictions", Json.raw(Json.arr(predictions))));
        });
        stub.route("GET", "/maps/api/geocode/json", r -> {
            final String address = r.query.get("address");
            final double[] position = latLng(r.query.get("latlng"));
            final List<Object> results = new ArrayList<>();
            if (address != null) {
                for (int i = 0; i < PLACES.length; i++) {
                    if (matches(i, address)) {
                        results.add(Json.raw(geocoded(i, null)));
                        // Address geocoding returns at most one result, the first matching place
                        // in list order, where the real service may return several candidates.
                        break;
                    }
                }
            } else if (position != null) {
                int nearest = 0;
                for (int i = 1; i < PLACES.length; i++) {
                    if (distance(i, position) < distance(nearest, position)) {
                        nearest = i;
                    }
                }
                // Reverse geocoding always answers with the nearest listed place, however far away
                // it is. For a position 300 km from every place, the stub still returns that
                // place's address at the place's own coordinates, because 300 km exceeds the 2000
                // m limit. The real service describes the position itself.
                results.add(Json.raw(geocoded(nearest, distance(nearest, position) <= 2000 ? position : null)));
            } else {
                return Response.json(200, Json.obj("status", "INVALID_REQUEST", "results", Json.raw("[]")));
            }
            return Response.json(200, Json.obj("status", results.isEmpty() ? "ZERO_RESULTS" : "OK", "results", Json.raw(Json.arr(results))));
        });
        stub.route("GET", "/maps/api/directions/json", r -> {
            // Only "lat,lng" pairs are understood here. An address or place id as origin or
            // destination yields ZERO_RESULTS, while the real service geocodes such inputs.
            final double[] origin = latLng(r.query.get("origin"));
            final double[] destination = latLng(r.query.get("destination"));
            if (origin == null || destination == null) {
                return Response.json(200, Json.obj("status", "ZERO_RESULTS", "routes", Json.raw("[]")));
            }
            // Any mode other than walking, such as bicycling or transit, is timed as driving in
            // this stub.
            final boolean walking = "walking".equals(r.query.get("mode"));
            final long meters = Math.round(VehicleStatusHandlers.distanceMeters(origin[0], origin[1], destination[0], destination[1]));
            // The stub uses straight-line length at a fixed speed, with no roads or traffic. For
            // example, 10000 m driving gives round(10000 / 13.9) = 719 s, shown as (719 + 59) / 60
            // = 12 min.
            final long seconds = Math.round(meters / (walking ? 1.4 : 13.9));
            final String route = Json.obj(
                    "bounds", Json.raw(Json.obj("northeast", Json.raw(point(Math.max(origin[0], destination[0]), Math.max(origin[1], destination[1]))),
                            "southwest", Json.raw(point(Math.min(origin[0], destination[0]), Math.min(origin[1], destination[1]))))),
                    "legs", Json.raw("[" + Json.obj(
                            "distance", Json.raw(Json.obj("value", meters, "text", String.format(Locale.ROOT, "%.1f km", meters / 1000.0))),
                            "duration", Json.raw(Json.obj("value", seconds, "text", (seconds + 59) / 60 + " min")),
                            "start_location", Json.raw(point(origin[0], origin[1])),
                            "end_location", Json.raw(point(destination[0], destination[1]))) + "]"),
                    "overview_polyline", Json.raw(Json.obj("points", encodePolyline(origin, destination))),
                    "summary", "Stand-in route");
            return Response.json(200, Json.obj("status", "OK", "routes", Json.raw("[" + route + "]")));
        });
    }

    interface PlaceFilter {
        boolean accept(int index);
    }

    private Response places(Request request, PlaceFilter filter, boolean nearby) {
        final List<Object> results = new ArrayList<>();
        for (int i : sorted(request, filter, nearby)) {
            results.add(Json.raw(place(i)));
        }
        return Response.json(200, Json.obj("status", results.isEmpty() ? "ZERO_RESULTS" : "OK", "results", Json.raw(Json.arr(results))));
    }

    /**
     * The accepted places, nearest to the request's location first; with withinRadius only those
     * within its radius (m).
     */
    private static List<Integer> sorted(Request request, PlaceFilter filter, boolean withinRadius) {
        final double[] location = latLng(request.query.get("location"));
        final double radius = request.query.get("radius") != null ? Double.parseDouble(request.query.get("radius")) : Double.MAX_VALUE;
        final List<Integer> found = new ArrayList<>();
        for (int i = 0; i < PLACES.length; i++) {
            if (filter.accept(i) && (!withinRadius || location == null || distance(i, location) <= radius)) {
                found.add(i);
            }
        }
        if (location != null) {
            found.sort((a, b) -> Double.compare(distance(a, location), distance(b, location)));
        }
        return found;
    }

    private static boolean matches(int index, String query) {
        final String[] p = PLACES[index];
        final String text = (p[1] + " " + p[2] + " " + p[3] + " " + p[4] + " " + p[5] + " " + p[6] + " " + p[10].replace('_', ' ')).toLowerCase(Locale.ROOT);
        for (String word : query.toLowerCase(Locale.ROOT).split("[\\s,]+")) {
            if (!word.isEmpty() && !text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static double distance(int index, double[] position) {
        return VehicleStatusHandlers.distanceMeters(Double.parseDouble(PLACES[index][8]), Double.parseDouble(PLACES[index][9]), position[0], position[1]);
    }

    private static double[] latLng(String value) {
        if (value == null) {
            return null;
        }
        final String[] parts = value.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static long cid(int index) {
        return 1000000000L + Math.abs((long) PLACES[index][0].hashCode());
    }

    private static String address(int index) {
        final String[] p = PLACES[index];
        return p[2] + " " + p[3] + ", " + p[4] + " " + p[5] + ", " + p[6];
    }

    private static String point(double latitude, double longitude) {
        return Json.obj("lat", latitude, "lng", longitude);
    }

    private static String components(int index) {
        final String[] p = PLACES[index];
        return "[" + String.join(",",
                Json.obj("long_name", p[2], "short_name", p[2], "types", Json.raw("[\"route\"]")),
                Json.obj("long_name", p[3], "short_name", p[3], "types", Json.raw("[\"street_number\"]")),
                Json.obj("long_name", p[4], "short_name", p[4], "types", Json.raw("[\"postal_code\"]")),
                Json.obj("long_name", p[5], "short_name", p[5], "types", Json.raw("[\"locality\",\"political\"]")),
                Json.obj("long_name", p[6], "short_name", p[7], "types", Json.raw("[\"country\",\"political\"]"))) + "]";
    }

    private static String place(int index) {
        final String[] p = PLACES[index];
        final List<Object> types = new ArrayList<>();
        for (String type : p[10].split(",")) {
            types.add(type);
        }
        final StringBuilder periods = new StringBuilder("[");
        for (int day = 0; day < 7; day++) {
            if (day > 0) {
                periods.append(',');
            }
            periods.append(Json.obj("open", Json.raw(Json.obj("day", day, "time", "0800")), "close", Json.raw(Json.obj("day", day, "time", "2000"))));
        }
        periods.append(']');
        // Opening hours are always 08:00 to 20:00 every day, and open_now is fixed at true
        // regardless of the clock. The real service derives open_now from the place's hours and
        // the current time. Rating and phone number come from the id's hash rather than real data.
        return Json.obj("place_id", p[0], "name", p[1], "formatted_address", address(index),
                "geometry", Json.raw(Json.obj("location", Json.raw(point(Double.parseDouble(p[8]), Double.parseDouble(p[9]))))),
                "types", Json.raw(Json.arr(types)), "address_components", Json.raw(components(index)),
                "rating", 3.5 + (Math.abs(p[0].hashCode()) % 15) / 10.0,
                "website", "https://" + p[0] + ".places.example/", "international_phone_number", "+49 89 " + (Math.abs(p[0].hashCode()) % 900000 + 100000),
                "url", "https://maps.places.example/?cid=" + cid(index),
                "opening_hours", Json.raw(Json.obj("open_now", true, "periods", Json.raw(periods.toString()))));
    }

    /**
     * The place's address as a geocoding result; at a given position (reverse geocoding) the
     * address is the place's street with the position itself.
     */
    private static String geocoded(int index, double[] position) {
        final String[] p = PLACES[index];
        final double latitude = position != null ? position[0] : Double.parseDouble(p[8]);
        final double longitude = position != null ? position[1] : Double.parseDouble(p[9]);
        return Json.obj("formatted_address", address(index), "place_id", p[0] + "-address",
                "types", Json.raw("[\"street_address\"]"),
                "geometry", Json.raw(Json.obj("location", Json.raw(point(latitude, longitude)))),
                "address_components", Json.raw(components(index)));
    }

    /**
     * The encoded polyline (precision 1e-5) of the points.
     */
    static String encodePolyline(double[]... points) {
        final StringBuilder encoded = new StringBuilder();
        long lastLatitude = 0;
        long lastLongitude = 0;
        for (double[] point : points) {
            final long latitude = Math.round(point[0] * 1e5);
            final long longitude = Math.round(point[1] * 1e5);
            encodeValue(latitude - lastLatitude, encoded);
            encodeValue(longitude - lastLongitude, encoded);
            lastLatitude = latitude;
            lastLongitude = longitude;
        }
        return encoded.toString();
    }

    private static void encodeValue(long value, StringBuilder encoded) {
        long shifted = value < 0 ? ~(value << 1) : value << 1;
        while (shifted >= 0x20) {
            encoded.append((char) ((0x20 | (shifted & 0x1f)) + 63));
            shifted >>= 5;
        }
        encoded.append((char) (shifted + 63));
    }
}
