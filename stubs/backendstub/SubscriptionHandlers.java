// Stand-in for the push and e-mail subscription service (replaces the car maker's remote subscription service): subscriptions and push devices per user and car.
package backendstub;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

import backendstub.BackendStub.Response;

/**
 * Under /bs/subscriptions/v1/{brand}/{country} (MBB access token, the caller's car):
 * GET/PUT .../vehicles/{vin}/push (subscriptions per service type of the car: push on by default;
 * a type the car has no service for is refused, 400), GET .../vehicles/{vin}/email (off by
 * default), GET .../vehicles/{vin}/timerBackendSettings, PUT .../vehicles/{vin}/devices/{token}
 * and DELETE .../vehicles/{vin}/devices (the user's push tokens for the car), PUT
 * .../secureelements/{seId}?vehicleId=&amp;token= (push for a secure element).
 */
final class SubscriptionHandlers extends AreaHandlers {

    /**
     * Service id of the operation list -> push service type.
     */
    private static final String[][] TYPES = {
            {"dwap", "DWA"}, {"geofence_v1", "GEO"}, {"rclima_v1", "RPC"}, {"speedalert_v1", "RSA"},
            {"rbatterycharge_v1", "RBC"}, {"timerprogramming_v1", "RDT"}, {"rheating_v1", "RAH"}, {"vehiclehealth_v1", "VHR"},
    };

    private final Map<String, Map<String, Boolean>> push = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> devices = new ConcurrentHashMap<>();
    private final Map<String, String> secureElements = new ConcurrentHashMap<>();

    SubscriptionHandlers(BackendStub stub) {
        super(stub);
    }

    @Override
    void register() {
        final String vehicle = "/bs/subscriptions/v1/[^/]+/[^/]+/vehicles/([^/]+)";
        stub.route("GET", vehicle + "/push", r -> withVehicle(r, 0, (u, v) -> Response.xml(200, list(push(u, v)))));
        stub.route("PUT", vehicle + "/push", r -> withVehicle(r, 0, (u, v) -> {
            final Element list = Xml.parse(r.body);
            if (list == null) {
                return Response.xmlError(400, "bs.subscriptions.invalidBody", "No subscriptions");
            }
            final Map<String, Boolean> current = push(u, v);
            final Map<String, Boolean> changed = new LinkedHashMap<>();
            for (Element subscription : Xml.children(list, "subscription")) {
                final String type = Xml.text(subscription, "serviceType");
                if (!current.containsKey(type)) {
                    return Response.xmlError(400, "bs.subscriptions.unknownServiceType", "The car has no service " + type);
                }
                changed.put(type, Boolean.parseBoolean(Xml.text(subscription, "enabled")));
            }
            current.putAll(changed);
            return Response.empty(204);
        }));
        stub.route("GET", vehicle + "/email", r -> withVehicle(r, 0, (u, v) -> {
            final Map<String, Boolean> email = new LinkedHashMap<>();
            for (String type : push(u, v).keySet()) {
                email.put(type, false);
            }
            return Response.xml(200, list(email));
        }));
        stub.route("GET", vehicle + "/timerBackendSettings", r -> withVehicle(r, 0, (u, v) -> Response.xml(200,
                Xml.node("timerBackendSettings", Xml.el("connectPlugTimerNotify", push(u, v).getOrDefault("RDT", false) ? 1 : 0)))));
        stub.route("PUT", vehicle + "/devices/([^/]+)", r -> withVehicle(r, 0, (u, v) -> {
            devices.computeIfAbsent(u.mbbUserId + "/" + v.vin, k -> ConcurrentHashMap.newKeySet()).add(r.param(1));
            return Response.empty(204);
        }));
        stub.route("DELETE", vehicle + "/devices", r -> withVehicle(r, 0, (u, v) -> {
            devices.remove(u.mbbUserId + "/" + v.vin);
            return Response.empty(204);
        }));
        stub.route("PUT", "/bs/subscriptions/v1/[^/]+/[^/]+/secureelements/([^/]+)", r -> withUser(r, u -> {
            final String token = r.query.get("token");
            if (token == null || token.isEmpty()) {
                return Response.xmlError(400, "bs.subscriptions.noToken", "No push token");
            }
            secureElements.put(r.param(0), u.mbbUserId + "/" + r.query.get("vehicleId") + "/" + token);
            return Response.empty(204);
        }));
    }

    /**
     * The push subscriptions of the user for the car, one per service type the car has.
     */
    private Map<String, Boolean> push(BackendState.User user, BackendState.Vehicle vehicle) {
        return push.computeIfAbsent(user.mbbUserId + "/" + vehicle.vin, k -> {
            final Map<String, Boolean> subscriptions = java.util.Collections.synchronizedMap(new LinkedHashMap<String, Boolean>());
            for (String[] type : TYPES) {
                if (vehicle.service(type[0]) != null) {
                    subscriptions.put(type[1], true);
                }
            }
            return subscriptions;
        });
    }

    private static String list(Map<String, Boolean> subscriptions) {
        final StringBuilder list = new StringBuilder();
        synchronized (subscriptions) {
            for (Map.Entry<String, Boolean> subscription : subscriptions.entrySet()) {
                list.append(Xml.node("subscription", Xml.el("serviceType", subscription.getKey()) + Xml.el("enabled", subscription.getValue())));
            }
        }
        return Xml.node("subscriptions", list.toString());
    }
}
