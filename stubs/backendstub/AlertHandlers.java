// Stand-in for the geofence, speed alert and anti-theft alarm services (replaces the car maker's remote alert services): definitions and alert histories per car.
package backendstub;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.w3c.dom.Element;

import backendstub.BackendStub.Request;
import backendstub.BackendStub.Response;

/**
 * Per car of the caller (MBB access token), under /bs/geofencing/v1/{brand}/{country}/vehicles/{vin}
 * and /bs/speedalert/v1/...:
 * <ul>
 * <li>GET .../geofencingConfiguration, .../speedAlertConfiguration: the limits (10 definitions, 3
 * active; speed 30..250 km/h);</li>
 * <li>GET, PUT .../geofencingDefinitionList | speedAlertDefinitionList: the stored definitions;
 * a PUT replaces them (new definitions get ids; switching is isActive, deleting is leaving one
 * out) under a new list id, PENDING until the car has taken it (after the job duration), then
 * ACKNOWLEDGED, or ERROR when it breaks the limits (the stored list is then kept); GET
 * .../{definitionList}/{id}/status;</li>
 * <li>GET, DELETE .../geofencingAlerts | speedAlerts: the alert history. When the car takes a list,
 * an active red zone around the car's position or an active green zone the car is outside of
 * adds an alert (ENTER_REDZONE, EXIT_GREENZONE).</li>
 * </ul>
 * GET, DELETE /bs/dwap/v1/.../vehicles/{vin}/history: the anti-theft alarm history. The car's side:
 * POST /stub/v1/car/alarm?vin=&amp;value= is someone setting off the alarm at the car (value: the
 * reason, INTERIOR when left out), which adds an entry of now.
 */
final class AlertHandlers extends AreaHandlers {

    private static final int MAX_DEFINITIONS = 10;
    private static final int MAX_ACTIVE_DEFINITIONS = 3;
    private static final int MIN_SPEED = 30;
    private static final int MAX_SPEED = 250;

    /**
     * One kind of definition list (geofencing or speed alert) of one car.
     */
    private static final class Definitions {
        volatile String definitions = "";
        volatile String listId = UUID.randomUUID().toString();
        volatile String status = "ACKNOWLEDGED";
        volatile String lastUpdated = utcNow();
        volatile String pendingDefinitions;
        volatile long pendingSince;
        volatile boolean pendingValid;
    }

    private final AtomicLong ids = new AtomicLong(1);
    private final Map<String, Definitions> definitions = new ConcurrentHashMap<>();
    private final Map<String, List<String>> histories = new ConcurrentHashMap<>();

    AlertHandlers(BackendStub stub) {
        super(stub);
    }

    @Override
    void register() {
        registerKind("geofencing", "geofencingDefinition", "/bs/geofencing/v1/[^/]+/[^/]+/vehicles/([^/]+)");
        registerKind("speedAlert", "speedAlertDefinition", "/bs/speedalert/v1/[^/]+/[^/]+/vehicles/([^/]+)");
        stub.route("GET", "/bs/geofencing/v1/[^/]+/[^/]+/vehicles/([^/]+)/geofencingConfiguration", r -> withService(r, "geofence_v1", (u, v) ->
                Response.xml(200, Xml.node("geofencingConfiguration", Xml.el("maximalNumberActiveDefinitions", MAX_ACTIVE_DEFINITIONS)
                        + Xml.el("maximalNumberDefinitions", MAX_DEFINITIONS)))));
        stub.route("GET", "/bs/speedalert/v1/[^/]+/[^/]+/vehicles/([^/]+)/speedAlertConfiguration", r -> withService(r, "speedalert_v1", (u, v) ->
                Response.xml(200, Xml.node("speedAlertConfiguration", Xml.el("debouncePreTime", 10) + Xml.el("debouncePostTime", 10)
                        + Xml.el("maximalNumberActiveDefinitions", MAX_ACTIVE_DEFINITIONS) + Xml.el("maximalNumberDefinitions", MAX_DEFINITIONS)
                        + Xml.el("maximalNumberHistoryEntries", 50) + Xml.el("minimumSpeedLimit", MIN_SPEED) + Xml.el("maximumSpeedLimit", MAX_SPEED)
                        + Xml.el("persistenceTimeHistoryEntries", 30) + Xml.el("reviewLocation", false)
                        + Xml.el("timeoutJobDelivery", 60) + Xml.el("timeoutJobProcessing", 60)))));
        stub.route("GET", "/bs/geofencing/v1/[^/]+/[^/]+/vehicles/([^/]+)/geofencingAlerts", r -> withService(r, "geofence_v1", (u, v) ->
                Response.xml(200, Xml.node("geofencingAlerts", String.join("", history(v, "geofencing"))))));
        stub.route("DELETE", "/bs/geofencing/v1/[^/]+/[^/]+/vehicles/([^/]+)/geofencingAlerts", r -> withService(r, "geofence_v1", (u, v) -> {
            history(v, "geofencing").clear();
            return Response.empty(204);
        }));
        stub.route("GET", "/bs/speedalert/v1/[^/]+/[^/]+/vehicles/([^/]+)/speedAlerts", r -> withService(r, "speedalert_v1", (u, v) ->
                Response.xml(200, Xml.node("speedAlerts", String.join("", history(v, "speedAlert"))))));
        stub.route("DELETE", "/bs/speedalert/v1/[^/]+/[^/]+/vehicles/([^/]+)/speedAlerts", r -> withService(r, "speedalert_v1", (u, v) -> {
            history(v, "speedAlert").clear();
            return Response.empty(204);
        }));
        stub.route("GET", "/bs/dwap/v1/[^/]+/[^/]+/vehicles/([^/]+)/history", r -> withService(r, "dwap", (u, v) ->
                Response.xml(200, Xml.node("dwaPushHistory", String.join("", history(v, "dwap"))))));
        stub.route("DELETE", "/bs/dwap/v1/[^/]+/[^/]+/vehicles/([^/]+)/history", r -> withService(r, "dwap", (u, v) -> {
            history(v, "dwap").clear();
            return Response.empty(204);
        }));
        carRoute("alarm", (v, value) -> {
            history(v, "dwap").add(Xml.node("dwaPushHistoryEntry", Xml.el("localUtcTimestamp", utcNow())
                    + Xml.el("dwaAlarmReasonClustered", value == null ? "INTERIOR" : value)));
            return Response.text(200, "The alarm of " + v.vin + " went off");
        });
    }

    private void registerKind(String kind, String entry, String base) {
        final String serviceId = "geofencing".equals(kind) ? "geofence_v1" : "speedalert_v1";
        final String listName = kind + "DefinitionList";
        stub.route("GET", base + "/" + listName, r -> withService(r, serviceId, (u, v) ->
                Response.xml(200, list(kind, definitions(v, kind), true))));
        stub.route("PUT", base + "/" + listName, r -> withOwnVehicle(r, 0, (u, v) -> {
            if (v.service(serviceId) == null) {
                return Response.xmlError(404, "bs.error.serviceNotAvailable", "The car has no such service");
            }
            final Element body = Xml.parse(r.body);
            if (body == null || !listName.equals(Xml.name(body))) {
                return Response.xmlError(400, "bs.error.invalidList", "No " + listName);
            }
            final StringBuilder stored = new StringBuilder();
            int count = 0;
            int active = 0;
            boolean valid = true;
            for (Element definition : Xml.children(Xml.child(body, kind + "Definitions"), entry)) {
                final String id = Xml.text(definition, "id");
                if (id == null || id.isEmpty()) {
                    Xml.set(definition, "id", String.valueOf(ids.incrementAndGet()));
                }
                count++;
                if (Boolean.parseBoolean(Xml.text(definition, "isActive"))) {
                    active++;
                }
                if ("speedAlert".equals(kind)) {
                    final int limit = intOr(Xml.text(definition, "speedLimit"), 0);
                    valid &= limit >= MIN_SPEED && limit <= MAX_SPEED;
                }
                stored.append(Xml.write(definition));
            }
            valid &= count <= MAX_DEFINITIONS && active <= MAX_ACTIVE_DEFINITIONS;
            final Definitions current = definitions(v, kind);
            synchronized (current) {
                current.listId = UUID.randomUUID().toString();
                current.status = "PENDING";
                current.pendingDefinitions = stored.toString();
                current.pendingSince = System.currentTimeMillis();
                current.pendingValid = valid;
            }
            return Response.xml(200, list(kind, current, true));
        }));
        stub.route("GET", base + "/" + listName + "/([^/]+)/status", r -> withService(r, serviceId, (u, v) -> {
            final Definitions current = definitions(v, kind);
            if (!current.listId.equals(r.param(1))) {
                return Response.xmlError(404, "bs.error.listNotFound", "Unknown list");
            }
            return Response.xml(200, list(kind, current, false));
        }));
    }

    /**
     * The caller's car, which must have the service.
     */
    private Response withService(Request request, String serviceId, VehicleAnswer answer) throws Exception {
        return withVehicle(request, 0, (user, vehicle) -> {
            if (vehicle.service(serviceId) == null) {
                return Response.xmlError(404, "bs.error.serviceNotAvailable", "The car has no such service");
            }
            return answer.answer(user, vehicle);
        });
    }

    private Definitions definitions(BackendState.Vehicle vehicle, String kind) {
        final Definitions current = definitions.computeIfAbsent(vehicle.vin + "/" + kind, k -> new Definitions());
        synchronized (current) {
            if (current.pendingDefinitions != null && System.currentTimeMillis() - current.pendingSince >= state().getJobDurationMillis()) {
                if (current.pendingValid) {
                    current.definitions = current.pendingDefinitions;
                    current.status = "ACKNOWLEDGED";
                    current.lastUpdated = utcNow();
                    if ("geofencing".equals(kind)) {
                        addZoneAlerts(vehicle, current.definitions);
                    }
                } else {
                    current.status = "ERROR";
                }
                current.pendingDefinitions = null;
            }
        }
        return current;
    }

    private static String list(String kind, Definitions current, boolean withDefinitions) {
        return Xml.node(kind + "DefinitionList", (withDefinitions ? Xml.node(kind + "Definitions", current.definitions) : "")
                + Xml.el("id", current.listId) + Xml.el("status", current.status) + Xml.el("lastUpdated", current.lastUpdated));
    }

    private List<String> history(BackendState.Vehicle vehicle, String kind) {
        return histories.computeIfAbsent(vehicle.vin + "/" + kind, k -> {
            final List<String> entries = new CopyOnWriteArrayList<>();
            final String yesterday = utc(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
            if ("speedAlert".equals(kind)) {
                entries.add(Xml.node("speedAlert", Xml.el("alertType", "START_EXCEEDING") + Xml.el("definitionName", "130 km/h")
                        + Xml.el("speedLimit", 130) + Xml.el("occurenceDateTime", yesterday)));
            } else if ("dwap".equals(kind)) {
                entries.add(Xml.node("dwaPushHistoryEntry", Xml.el("localUtcTimestamp", yesterday) + Xml.el("dwaAlarmReasonClustered", "INTERIOR")));
            }
            return entries;
        });
    }

    /**
     * Alerts for the active zones the car is in (red) or outside of (green).
     */
    private void addZoneAlerts(BackendState.Vehicle vehicle, String storedDefinitions) {
        final Element root = Xml.parse("<d>" + storedDefinitions + "</d>");
        final List<String> alerts = new ArrayList<>();
        for (Element definition : Xml.children(root, "geofencingDefinition")) {
            if (!Boolean.parseBoolean(Xml.text(definition, "isActive"))) {
                continue;
            }
            final Element area = Xml.child(definition, "area");
            final Boolean inside = contains(area, vehicle.latitude / 1e6, vehicle.longitude / 1e6);
            if (inside == null) {
                continue;
            }
            final String zoneType = Xml.text(area, "zoneType");
            String alertType = null;
            if ("red".equalsIgnoreCase(zoneType) && inside) {
                alertType = "ENTER_REDZONE";
            } else if ("green".equalsIgnoreCase(zoneType) && !inside) {
                alertType = "EXIT_GREENZONE";
            }
            if (alertType != null) {
                alerts.add(Xml.node("geofencingAlert", Xml.el("alertType", alertType)
                        + Xml.el("definitionName", Xml.text(definition, "definitionName")) + Xml.el("occurenceDateTime", utcNow())));
            }
        }
        history(vehicle, "geofencing").addAll(alerts);
    }

    /**
     * Whether the point lies in the ellipse (centre in microdegrees, radii in meters) or rectangle
     * (height and width in meters) of the area; null when the area has neither.
     */
    private static Boolean contains(Element area, double latitude, double longitude) {
        final Element ellipse = Xml.child(area, "ellipse");
        final Element rectangle = Xml.child(area, "rectangle");
        final Element shape = ellipse != null ? ellipse : rectangle;
        if (shape == null) {
            return null;
        }
        final double centerLatitude = Double.parseDouble(Xml.text(shape, "latitude")) / 1e6;
        final double centerLongitude = Double.parseDouble(Xml.text(shape, "longitude")) / 1e6;
        final double north = VehicleStatusHandlers.distanceMeters(centerLatitude, centerLongitude, latitude, centerLongitude) * Math.signum(latitude - centerLatitude);
        final double east = VehicleStatusHandlers.distanceMeters(centerLatitude, centerLongitude, centerLatitude, longitude) * Math.signum(longitude - centerLongitude);
        if (ellipse != null) {
            final double a = Math.max(1, Double.parseDouble(Xml.text(ellipse, "firstRadius")));
            final double b = Math.max(1, Double.parseDouble(Xml.text(ellipse, "secondRadius")));
            return (east * east) / (a * a) + (north * north) / (b * b) <= 1;
        }
        final double height = Double.parseDouble(Xml.text(rectangle, "height"));
        final double width = Double.parseDouble(Xml.text(rectangle, "width"));
        return Math.abs(north) <= height / 2 && Math.abs(east) <= width / 2;
    }
}
