// Stand-in for the service partner (dealer) search, the preferred-partner store, the OTV configuration and the dealer appointment switch (replaces the remote dealer services).
package backendstub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import backendstub.BackendStub.Request;
import backendstub.BackendStub.Response;

/**
 * JSON, identity provider access token:
 * GET /v2/service-partners?latitude=&amp;longitude=&amp;countryCode=&amp;distance= (the partners of the
 * stand-in's small list within the distance in km of the position, in the country when one is
 * given, nearest first), GET /v2/users/{profileId}/vehicles/{vin}/psp (the stored partner, 404
 * when none), PUT /v1/users/{profileId}/vehicles/{vin}/psp {id, preferredContactChannel} (HTTP
 * 204 without a body, as the app reads the answer into an abstract type; an empty id removes it).
 * XML, MBB access token: GET/PUT /bs/otv/v1/{brand}/{country}/vehicles/{vin}/configuration,
 * PUT/DELETE /subscriptionmanagement/servicestatus/v2/vehicles/{vin}/services/dealerappoint_v1/disabledReasons/deactivated
 * (switches the car's dealerappoint_v1 service off and on).
 */
final class ServicePartnerHandlers extends AreaHandlers {

    /**
     * id, name, street, house number, zip, city, country, ISO2, ISO3, latitude, longitude, phone.
     */
    private static final String[][] PARTNERS = {
            {"DEU10001", "Autohaus Stand-in Muenchen", "Leopoldstrasse", "12", "80802", "Muenchen", "Germany", "DE", "DEU", "48.1590", "11.5850", "+49 89 100001"},
            {"DEU10002", "Stand-in Service Muenchen Ost", "Berg-am-Laim-Strasse", "40", "81673", "Muenchen", "Germany", "DE", "DEU", "48.1290", "11.6320", "+49 89 100002"},
            {"DEU10003", "Stand-in Autozentrum Augsburg", "Haunstetter Strasse", "5", "86161", "Augsburg", "Germany", "DE", "DEU", "48.3520", "10.9020", "+49 821 100003"},
            {"DEU10004", "Stand-in Berlin Mitte", "Chausseestrasse", "20", "10115", "Berlin", "Germany", "DE", "DEU", "52.5300", "13.3840", "+49 30 100004"},
            {"DEU10005", "Stand-in Hamburg Nord", "Alsterdorfer Strasse", "100", "22297", "Hamburg", "Germany", "DE", "DEU", "53.5960", "10.0030", "+49 40 100005"},
            {"AUT20001", "Stand-in Salzburg", "Innsbrucker Bundesstrasse", "3", "5020", "Salzburg", "Austria", "AT", "AUT", "47.7960", "13.0200", "+43 662 200001"},
            {"ESP30001", "Stand-in Barcelona", "Carrer de Balmes", "150", "08008", "Barcelona", "Spain", "ES", "ESP", "41.3960", "2.1530", "+34 93 300001"},
    };

    private final Map<String, String[]> stored = new ConcurrentHashMap<>();
    private final Map<String, String> otvConfigurations = new ConcurrentHashMap<>();

    ServicePartnerHandlers(BackendStub stub) {
        super(stub);
    }

    @Override
    void register() {
        stub.route("GET", "/v2/service-partners", r -> withUser(r, u -> {
            final double latitude = doubleOr(r.query.get("latitude"), Double.NaN);
            final double longitude = doubleOr(r.query.get("longitude"), Double.NaN);
            if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
                return Response.jsonError(400, "badRequest", "latitude and longitude are needed");
            }
            final double distanceKm = doubleOr(r.query.get("distance"), 100);
            final String country = r.query.get("countryCode");
            final List<Object[]> found = new ArrayList<>();
            for (String[] partner : PARTNERS) {
                if (country != null && !country.isEmpty() && !country.equalsIgnoreCase(partner[7]) && !country.equalsIgnoreCase(partner[8])) {
                    continue;
                }
                final double distance = VehicleStatusHandlers.distanceMeters(latitude, longitude,
                        Double.parseDouble(partner[9]), Double.parseDouble(partner[10])) / 1000.0;
                if (distance <= distanceKm) {
                    found.add(new Object[]{distance, partner});
                }
            }
            found.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
            final List<Object> partners = new ArrayList<>();
            for (Object[] entry : found) {
                partners.add(Json.raw(partner((String[]) entry[1])));
            }
            return Response.json(200, Json.obj("servicePartners", Json.raw(Json.arr(partners))));
        }));
        stub.route("GET", "/v2/users/([^/]+)/vehicles/([^/]+)/psp", r -> withUserVehicle(r, (u, v) -> {
            final String[] partner = stored.get(u.profileId + "/" + v.vin);
            return partner == null ? Response.jsonError(404, "notFound", "No service partner stored")
                    : Response.json(200, partner(partner));
        }));
        stub.route("PUT", "/v1/users/([^/]+)/vehicles/([^/]+)/psp", r -> withUserVehicle(r, (u, v) -> {
            final Map<String, Object> body = Json.parseObject(r.body);
            final String id = Json.string(body, "id");
            if (id == null || id.isEmpty()) {
                stored.remove(u.profileId + "/" + v.vin);
                return Response.empty(204);
            }
            for (String[] partner : PARTNERS) {
                if (partner[0].equals(id)) {
                    stored.put(u.profileId + "/" + v.vin, partner);
                    return Response.empty(204);
                }
            }
            return Response.jsonError(400, "unknownServicePartner", "Unknown service partner " + id);
        }));

        final String otv = "/bs/otv/v1/[^/]+/[^/]+/vehicles/([^/]+)/configuration";
        stub.route("GET", otv, r -> withVehicle(r, 0, (u, v) -> Response.xml(200,
                otvConfigurations.getOrDefault(v.vin, "<otvConfiguration/>"))));
        stub.route("PUT", otv, r -> withOwnVehicle(r, 0, (u, v) -> {
            if (Xml.parse(r.body) == null) {
                return Response.xmlError(400, "bs.otv.invalidConfiguration", "No configuration");
            }
            otvConfigurations.put(v.vin, r.body.replaceFirst("^<\\?xml[^>]*\\?>", ""));
            return Response.empty(204);
        }));

        final String dealerAppoint = "/subscriptionmanagement/servicestatus/v2/vehicles/([^/]+)/services/dealerappoint_v1/disabledReasons/deactivated";
        stub.route("PUT", dealerAppoint, r -> withOwnVehicle(r, 0, (u, v) -> switchService(v, "Disabled")));
        stub.route("DELETE", dealerAppoint, r -> withOwnVehicle(r, 0, (u, v) -> switchService(v, "Enabled")));
    }

    private static Response switchService(BackendState.Vehicle vehicle, String status) {
        final BackendState.ServiceSpec service = vehicle.service("dealerappoint_v1");
        if (service == null) {
            return Response.xmlError(404, "bs.error.serviceNotAvailable", "The car has no dealer appointment service");
        }
        service.status = status;
        return Response.empty(204);
    }

    /**
     * The caller (identity provider token), who must be the user of the path, and the car of the
     * path in the caller's list.
     */
    private Response withUserVehicle(Request request, VehicleAnswer answer) throws Exception {
        return withUser(request, user -> {
            if (!user.profileId.equals(request.param(0))) {
                return Response.jsonError(403, "forbidden", "Not your user");
            }
            final BackendState.Vehicle vehicle = user.vehicle(request.param(1));
            if (vehicle == null) {
                return Response.jsonError(404, "vehicleNotFound", "Unknown vehicle");
            }
            return answer.answer(user, vehicle);
        });
    }

    private static String partner(String[] p) {
        final String hours = "[" + Json.obj("from", "08:00", "until", "18:00") + "]";
        return Json.obj("id", p[0], "name", p[1], "url", "https://" + p[0].toLowerCase() + ".dealer.example/",
                "address", Json.raw(Json.obj("street", p[2], "houseNumber", p[3], "zipCode", p[4], "city", p[5], "country", p[6],
                        "countryCode", p[8], "latitude", Double.parseDouble(p[9]), "longitude", Double.parseDouble(p[10]),
                        "formattedAddress", p[2] + " " + p[3] + ", " + p[4] + " " + p[5])),
                "contact", Json.raw(Json.obj("phoneNumber", p[11], "email", "service@" + p[0].toLowerCase() + ".dealer.example")),
                "cupraSpecialized", p[0].endsWith("1"),
                "openingHours", Json.raw(Json.obj("monday", Json.raw(hours), "tuesday", Json.raw(hours), "wednesday", Json.raw(hours),
                        "thursday", Json.raw(hours), "friday", Json.raw(hours), "saturday", Json.raw("[" + Json.obj("from", "09:00", "until", "13:00") + "]"),
                        "sunday", Json.raw("[]"))));
    }

    private static double doubleOr(String value, double fallback) {
        try {
            return value == null ? fallback : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
