// Stand-in for the vehicle status, lock/unlock, honk-and-flash, parking-position and health-report services (replaces the car maker's remote vehicle services): answers from the stand-in's cars.
package backendstub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

import backendstub.BackendStub.Response;

/**
 * Per car (MBB access token, the car in the caller's list):
 * <ul>
 * <li>status: GET /bs/vsr/v1/{brand}/{country}/vehicles/{vin}/status (the stored status: doors,
 * windows, lock state, fuel or battery level, ranges, mileage, service intervals), POST
 * .../requests (a refresh from the car: a job), GET .../requests/{id}/jobstatus and
 * .../requests/{id}/status;</li>
 * <li>lock/unlock: POST /bs/rlu/v1/.../vehicles/{vin}/actions with the security PIN in
 * X-SecurityPin (a wrong or missing PIN: HTTP 403) becomes a job; when it ends the car is locked
 * or unlocked and the stored status says so; GET .../requests/{id}/status; GET
 * .../actions?type=lock|unlock (the last such action with the doors' lock state);</li>
 * <li>honk and flash: POST /bs/rhf/v1/.../vehicles/{vin}/honkAndFlash (a job that fails when the
 * user is farther from the car than the configuration allows), GET .../honkAndFlash/{id}/status,
 * GET .../configuration;</li>
 * <li>parking position: GET /bs/parkingposition/v1/.../vehicles/{vin}/position;</li>
 * <li>health report: POST /vehiclehealthreport/v1/.../vehicles/{vin}/tasks (a report of the car's
 * current warnings, at most five a day), GET .../tasks/limits, GET
 * .../users/{userId}/history/latest.</li>
 * </ul>
 * Status keys of {@link BackendState.Vehicle#status} used here: locked, fuelLevel (percent; the
 * battery level of an electric car), statusTimestamp, warnings (extra health report warning ids,
 * comma separated), open (the doors, lids and windows reported open, comma separated: driverDoor,
 * coDriverDoor, driverRearDoor, coDriverRearDoor, frontLid, boot, driverWindow, coDriverWindow,
 * driverRearWindow, coDriverRearWindow, sunroof).
 */
final class VehicleStatusHandlers extends AreaHandlers {

    static final String LOCKED = "locked";
    static final String FUEL_LEVEL = "fuelLevel";
    static final String STATUS_TIMESTAMP = "statusTimestamp";
    static final String WARNINGS = "warnings";
    static final String OPEN = "open";

    private static final int HEALTH_REPORT_LIMIT = 5;
    private static final int HONK_MAXIMUM_DISTANCE_METERS = 500;

    private static final String[] DOOR_FIELDS = {"0x0301040002", "0x0301040008", "0x0301040005", "0x030104000B", "0x0301040011", "0x030104000E"};
    private static final String[] DOOR_NAMES = {"driverDoor", "coDriverDoor", "driverRearDoor", "coDriverRearDoor", "frontLid", "boot"};
    private static final String[] LOCK_FIELDS = {"0x0301040001", "0x0301040007", "0x0301040004", "0x030104000A", "0x030104000D"};
    private static final String[] WINDOW_FIELDS = {"0x0301050001", "0x0301050005", "0x0301050003", "0x0301050007", "0x030105000B"};
    private static final String[] WINDOW_NAMES = {"driverWindow", "coDriverWindow", "driverRearWindow", "coDriverRearWindow", "sunroof"};

    /**
     * The last lock and unlock action per car (key vin/lock or vin/unlock).
     */
    private final Map<String, String[]> lastLockActions = new ConcurrentHashMap<>();
    /**
     * Health reports per car: the warning ids of the latest and the creation times.
     */
    private final Map<String, List<String>> latestReports = new ConcurrentHashMap<>();
    private final Map<String, String> latestReportTimes = new ConcurrentHashMap<>();
    private final Map<String, List<Long>> reportTimes = new ConcurrentHashMap<>();

    VehicleStatusHandlers(BackendStub stub) {
        super(stub);
    }

    @Override
    void register() {
        final String vsr = "/bs/vsr/v1/[^/]+/[^/]+/vehicles/([^/]+)";
        stub.route("GET", vsr + "/status", r -> withVehicle(r, 0, (u, v) -> Response.xml(200, storedStatus(v))));
        stub.route("POST", vsr + "/requests", r -> withVehicle(r, 0, (u, v) -> {
            final BackendState.Job job = state().startJob(v.vin, "vsr", !v.connected, () -> v.status.put(STATUS_TIMESTAMP, utcNow()));
            return Response.xml(202, Xml.node("CurrentVehicleDataResponse", Xml.el("requestId", job.id) + Xml.el("vin", v.vin)));
        }));
        stub.route("GET", vsr + "/requests/([^/]+)/jobstatus", r -> withVehicle(r, 0, (u, v) ->
                requestStatus(state().findJob(r.param(1), v.vin), v.vin)));
        stub.route("GET", vsr + "/requests/([^/]+)/status", r -> withVehicle(r, 0, (u, v) -> {
            final BackendState.Job job = state().findJob(r.param(1), v.vin);
            if (job == null) {
                return Response.xmlError(404, "bs.vsr.requestNotFound", "Unknown request");
            }
            job.status();
            return Response.xml(200, storedStatus(v));
        }));

        final String rlu = "/bs/rlu/v1/[^/]+/[^/]+/vehicles/([^/]+)";
        stub.route("POST", rlu + "/actions", r -> withVehicle(r, 0, (u, v) -> {
            if (!isSecurityPinCorrect(r, u)) {
                return securityPinRefused();
            }
            final String action = Xml.text(Xml.parse(r.body), "action");
            if (!"lock".equals(action) && !"unlock".equals(action)) {
                return Response.xmlError(400, "bs.rlu.invalidAction", "Unknown action " + action);
            }
            final BackendState.Job job = state().startJob(v.vin, action, !v.connected, () -> {
                v.status.put(LOCKED, String.valueOf("lock".equals(action)));
                v.status.put(STATUS_TIMESTAMP, utcNow());
                lastLockActions.put(v.vin + "/" + action, new String[]{utcNow(), u.mbbUserId});
            });
            return Response.xml(200, Xml.node("rluActionResponse", Xml.el("requestId", job.id) + Xml.el("vin", v.vin)));
        }));
        stub.route("GET", rlu + "/requests/([^/]+)/status", r -> withVehicle(r, 0, (u, v) ->
                requestStatus(state().findJob(r.param(1), v.vin), v.vin)));
        stub.route("GET", rlu + "/actions", r -> withVehicle(r, 0, (u, v) -> Response.xml(200, lockActions(v, r.query.get("type")))));

        final String rhf = "/bs/rhf/v1/[^/]+/[^/]+/vehicles/([^/]+)";
        stub.route("POST", rhf + "/honkAndFlash", r -> withVehicle(r, 0, (u, v) -> {
            final Element request = Xml.parse(r.body);
            final String operation = Xml.text(request, "serviceOperationCode");
            if (!"HONK_AND_FLASH".equals(operation) && !"FLASH_ONLY".equals(operation) && !"HONK_ONLY".equals(operation)) {
                return Response.xmlError(400, "bs.rhf.invalidOperation", "Unknown operation " + operation);
            }
            final int duration = intOr(Xml.text(request, "serviceDuration"), 10);
            final Element position = Xml.find(request, "userPosition");
            boolean tooFar = false;
            if (position != null) {
                final double distance = distanceMeters(intOr(Xml.text(position, "latitude"), 0) / 1e6, intOr(Xml.text(position, "longitude"), 0) / 1e6,
                        v.latitude / 1e6, v.longitude / 1e6);
                tooFar = distance > HONK_MAXIMUM_DISTANCE_METERS;
            }
            final BackendState.Job job = state().startJob(v.vin, operation, tooFar || !v.connected, null);
            final StringBuilder answer = new StringBuilder(Xml.el("id", job.id) + Xml.el("serviceOperationCode", operation)
                    + Xml.el("serviceDuration", duration));
            if (position != null) {
                answer.append(Xml.write(position));
            }
            return Response.xml(200, Xml.node("honkAndFlashRequest", answer.toString()));
        }));
        stub.route("GET", rhf + "/honkAndFlash/([^/]+)/status", r -> withVehicle(r, 0, (u, v) -> {
            final BackendState.Job job = state().findJob(r.param(1), v.vin);
            if (job == null) {
                return Response.xmlError(404, "bs.rhf.requestNotFound", "Unknown request");
            }
            final String status = job.status();
            final String code = "in_progress".equals(status) ? "REQUEST_IN_PROGRESS" : "succeeded".equals(status) ? "REQUEST_SUCCESSFUL" : "REQUEST_FAIL";
            return Response.xml(200, Xml.node("status", Xml.el("statusCode", code) + Xml.el("statusReason", "REQUEST_FAIL".equals(code) ? 1 : 0)));
        }));
        stub.route("GET", rhf + "/configuration", r -> withVehicle(r, 0, (u, v) -> Response.xml(200, Xml.node("honkAndFlashConfiguration",
                Xml.el("defaultServiceDuration", 10)
                        + Xml.el("maximumDistanceToVehicle", HONK_MAXIMUM_DISTANCE_METERS)
                        + Xml.el("maximumServiceDuration", 30)
                        + Xml.el("maximumNumberHistoryEntries", 10)
                        + Xml.el("flashForbidden", false)
                        + Xml.el("honkForbidden", false)))));

        stub.route("GET", "/bs/parkingposition/v1/[^/]+/[^/]+/vehicles/([^/]+)/position", r -> withVehicle(r, 0, (u, v) ->
                Response.xml(200, Xml.node("findCarResponse", Xml.node("Position",
                        Xml.el("timestampCarSent", v.status.getOrDefault(STATUS_TIMESTAMP, utcNow()))
                                + Xml.node("carCoordinate", Xml.el("latitude", v.latitude / 1e6) + Xml.el("longitude", v.longitude / 1e6)))
                        + Xml.el("parkingTimeUTC", v.status.getOrDefault(STATUS_TIMESTAMP, utcNow()))))));

        final String vhr = "/vehiclehealthreport/v1/[^/]+/[^/]+/vehicles/([^/]+)";
        stub.route("POST", vhr + "/tasks", r -> withVehicle(r, 0, (u, v) -> {
            if (remainingReports(v) <= 0) {
                return Response.xmlError(429, "vhr.error.taskLimitReached", "No reports left today")
                        .header("X-Task-Limit", String.valueOf(HEALTH_REPORT_LIMIT)).header("X-Task-Remaining", "0");
            }
            reportTimes.computeIfAbsent(v.vin, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(System.currentTimeMillis());
            latestReports.put(v.vin, warnings(v));
            latestReportTimes.put(v.vin, utcNow());
            return Response.empty(201).header("X-Task-Limit", String.valueOf(HEALTH_REPORT_LIMIT))
                    .header("X-Task-Remaining", String.valueOf(remainingReports(v)));
        }));
        stub.route("GET", vhr + "/tasks/limits", r -> withVehicle(r, 0, (u, v) -> Response.empty(200)
                .header("X-Task-Limit", String.valueOf(HEALTH_REPORT_LIMIT)).header("X-Task-Remaining", String.valueOf(remainingReports(v)))));
        stub.route("GET", vhr + "/users/([^/]+)/history/latest", r -> withVehicle(r, 0, (u, v) -> {
            final StringBuilder fields = new StringBuilder();
            final List<String> warnings = latestReports.getOrDefault(v.vin, new ArrayList<String>());
            for (int i = 0; i < warnings.size(); i++) {
                fields.append(Xml.node("field", Xml.el("id", String.format("0x0204%06X", i + 1))
                        + Xml.el("tsCarSentUtc", latestReportTimes.get(v.vin)) + Xml.el("textId", warnings.get(i))));
            }
            return Response.xml(200, Xml.node("vehicleHealthReportHistory", Xml.node("dataList",
                    warnings.isEmpty() ? "" : "<data id=\"0x0204FFFFFF\">" + fields + "</data>")));
        }));
    }

    static boolean isLocked(BackendState.Vehicle vehicle) {
        return Boolean.parseBoolean(vehicle.status.getOrDefault(LOCKED, "true"));
    }

    /**
     * The fuel level (battery level of an electric car) in percent.
     */
    static int fuelLevel(BackendState.Vehicle vehicle) {
        return intOr(vehicle.status.get(FUEL_LEVEL), vehicle.isElectric() ? 60 : 15);
    }

    /**
     * The range in km: 600 km with a full tank, 400 km with a full battery.
     */
    static int range(BackendState.Vehicle vehicle) {
        return fuelLevel(vehicle) * (vehicle.isElectric() ? 4 : 6);
    }

    private String storedStatus(BackendState.Vehicle vehicle) {
        final String timestamp = vehicle.status.computeIfAbsent(STATUS_TIMESTAMP, k -> utcNow());
        final boolean locked = isLocked(vehicle);
        final StringBuilder general = new StringBuilder();
        general.append(field("0x0101010002", vehicle.mileage, timestamp));
        if (!vehicle.isElectric()) {
            general.append(field("0x0203010001", -5000, timestamp)).append(field("0x0203010002", -120, timestamp));
        }
        general.append(field("0x0203010003", -15000, timestamp)).append(field("0x0203010004", -365, timestamp));
        final StringBuilder range = new StringBuilder();
        range.append(field("0x030103000A", fuelLevel(vehicle), timestamp))
                .append(field("0x0301030005", range(vehicle), timestamp))
                .append(field("0x0301030007", vehicle.isElectric() ? 3 : 2, timestamp))
                .append(field("0x0301030006", range(vehicle), timestamp));
        final StringBuilder body = new StringBuilder();
        body.append(field("0x0301010001", 2, timestamp));
        final String open = "," + vehicle.status.getOrDefault(OPEN, "") + ",";
        for (int i = 0; i < DOOR_FIELDS.length; i++) {
            body.append(field(DOOR_FIELDS[i], open.contains("," + DOOR_NAMES[i] + ",") ? 2 : 3, timestamp));
        }
        for (String id : LOCK_FIELDS) {
            body.append(field(id, locked ? 2 : 3, timestamp));
        }
        for (int i = 0; i < WINDOW_FIELDS.length; i++) {
            body.append(field(WINDOW_FIELDS[i], open.contains("," + WINDOW_NAMES[i] + ",") ? 2 : 3, timestamp));
        }
        body.append(field("0x0301050009", 0, timestamp));
        return Xml.node("StoredVehicleDataResponse", Xml.node("vehicleData",
                "<data id=\"0x010101FFFF\">" + general + "</data>"
                        + "<data id=\"0x030103FFFF\">" + range + "</data>"
                        + "<data id=\"0x030104FFFF\">" + body + "</data>"));
    }

    private static String field(String id, int value, String timestamp) {
        return Xml.node("field", Xml.el("id", id) + Xml.el("tsCarSentUtc", timestamp) + Xml.el("value", value));
    }

    private String lockActions(BackendState.Vehicle vehicle, String type) {
        final String operation = "unlock".equals(type) ? "unlock" : "lock";
        final String[] last = lastLockActions.get(vehicle.vin + "/" + operation);
        final StringBuilder actions = new StringBuilder();
        if (last != null) {
            final String locked = String.valueOf(isLocked(vehicle));
            final StringBuilder doors = new StringBuilder();
            for (String door : new String[]{"driverDoor", "coDriverDoor", "driverRearDoor", "coDriverRearDoor", "boot", "frontLid"}) {
                doors.append("<").append(door).append(" open=\"false\" locked=\"").append(locked).append("\" valid=\"true\" safe=\"false\"/>");
            }
            actions.append(Xml.node("action", Xml.el("operation", operation) + Xml.el("timestamp", last[0]) + Xml.el("mbbUserId", last[1])
                    + Xml.el("channel", "app") + Xml.el("rluResult", 1) + Xml.node("lockStatus", doors.toString())));
        }
        return Xml.node("actionsResponse", Xml.el("vin", vehicle.vin) + Xml.el("steeringWheelSide", "left")
                + Xml.el("doorModel", "4") + Xml.node("actions", actions.toString()));
    }

    /**
     * The warnings of the car now: a low fuel level (below 20 %), and the extra ones set in its
     * status.
     */
    private static List<String> warnings(BackendState.Vehicle vehicle) {
        final List<String> warnings = new ArrayList<>();
        if (fuelLevel(vehicle) < 20) {
            warnings.add(vehicle.isElectric() ? "warning.msgA2A2" : "warning.msgA222");
        }
        final String extra = vehicle.status.get(WARNINGS);
        if (extra != null) {
            for (String warning : extra.split(",")) {
                if (!warning.trim().isEmpty() && !warnings.contains(warning.trim())) {
                    warnings.add(warning.trim());
                }
            }
        }
        return warnings;
    }

    private int remainingReports(BackendState.Vehicle vehicle) {
        final long dayAgo = System.currentTimeMillis() - 24L * 3600 * 1000;
        int created = 0;
        for (long time : reportTimes.getOrDefault(vehicle.vin, new ArrayList<Long>())) {
            if (time > dayAgo) {
                created++;
            }
        }
        return Math.max(0, HEALTH_REPORT_LIMIT - created);
    }

    /**
     * Great-circle distance in meters.
     */
    static double distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        final double dLat = Math.toRadians(lat2 - lat1);
        final double dLon = Math.toRadians(lon2 - lon1);
        final double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
