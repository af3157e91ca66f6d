// Stand-in for the vehicle enrollment service, Mod3 and Mod2 (replaces the car maker's remote enrollment service and the car's side of the pairing): known cars can be enrolled once.
package backendstub;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import backendstub.BackendStub.Request;
import backendstub.BackendStub.Response;

/**
 * Enrollment of a car the backend knows and nobody owns (identity provider or MBB token; the user
 * of the path is the caller's profile id):
 * <ul>
 * <li>Mod3: POST /ice/v2/{brand}/{country}/users/{profileId}/vehicles/{vin} allocates the car
 * (404 unknown VIN, 403 the car has another owner; the car is listed for the user, pending) and
 * answers how ownership is proven; GET
 * .../pairing the state (404 before the allocation, INPROCESS with the verification details,
 * ENROLLMENTCOMPLETE); PUT on the car with the verification: by mileage the odometer reading must
 * match within 100 km, else HTTP 403 with ErrorCounter/UnlockTimestamp/errorMessage (locked for
 * 15 minutes after three); by code the app shows the code of the pairing state and the owner types
 * it into the car; by keys the car sees them after the job duration. PUT
 * /ice/v2/mileageconfirmation/... confirms the mileage of an own car again.</li>
 * <li>Mod2: the same under /ice/v1/{brand}/{country}/users/{profileId}/vehicles/{vin} (allocation
 * form post, PUT ?Confirmation=1 with Odom for the mileage, GET .../pairing with the
 * enrollmentCode).</li>
 * <li>The car's side: POST /stub/v1/car/code?vin=&amp;value= is the owner typing the code into the
 * car: the right code completes the enrollment, a wrong one is refused (400).</li>
 * </ul>
 */
final class EnrollmentHandlers extends AreaHandlers {

    private static final int MILEAGE_TOLERANCE_KM = 100;
    private static final int MAX_MILEAGE_ERRORS = 3;

    /**
     * A pairing in progress: who, how, the code, and what the owner has done so far.
     */
    private static final class Pairing {
        final BackendState.User user;
        final String mode;
        final String code;
        volatile boolean verificationRequested;
        volatile long verificationRequestedAt;
        volatile int mileageErrors;
        volatile long lockedUntil;

        Pairing(BackendState.User user, String mode, String code) {
            this.user = user;
            this.mode = mode;
            this.code = code;
        }
    }

    private final Map<String, Pairing> pairings = new ConcurrentHashMap<>();
    private final Random random = new Random();

    EnrollmentHandlers(BackendStub stub) {
        super(stub);
    }

    @Override
    void register() {
        final String mod3 = "/ice/v2/[^/]+/[^/]+/users/([^/]+)/vehicles/([^/]+)";
        stub.route("POST", mod3, r -> withPathUser(r, u -> allocate(r, u, r.param(1), true)));
        stub.route("GET", mod3 + "/pairing", r -> withPathUser(r, u -> pairingState(r, u, r.param(1), true)));
        stub.route("PUT", mod3, r -> withPathUser(r, u -> {
            final Map<String, Object> body = Json.parseObject(r.body);
            final String mode = Json.string(body, "verificationMode");
            return verify(r, u, r.param(1), mode, Json.string(body, "odometerData", "mileage"), Json.string(body, "odometerData", "unit"), true);
        }));
        stub.route("PUT", "/ice/v2/mileageconfirmation/[^/]+/[^/]+/users/([^/]+)/vehicles/([^/]+)", r -> withPathUser(r, u -> {
            final BackendState.Vehicle vehicle = u.vehicle(r.param(1));
            if (vehicle == null) {
                return Response.jsonError(404, "vehicleNotFound", "Unknown vehicle");
            }
            final Map<String, Object> body = Json.parseObject(r.body);
            final Pairing check = pairings.computeIfAbsent(vehicle.vin + "/confirm/" + u.profileId, k -> new Pairing(u, "P_MILAGEENROLLMENT", null));
            final Response refused = checkMileage(vehicle, check, Json.string(body, "odometerData", "mileage"), Json.string(body, "odometerData", "unit"));
            if (refused != null) {
                return refused;
            }
            return Response.json(200, Json.obj("enrollmentStatus", "ENROLLMENTCOMPLETE", "idpUserID", u.profileId,
                    "userRole", u.role(vehicle.vin), "userStatus", "ACTIVE", "vin", vehicle.vin));
        }));

        final String mod2 = "/ice/v1/[^/]+/[^/]+/users/([^/]+)/vehicles/([^/]+)";
        stub.route("POST", mod2, r -> withPathUser(r, u -> allocate(r, u, r.param(1), false)));
        stub.route("GET", mod2 + "/pairing", r -> withPathUser(r, u -> pairingState(r, u, r.param(1), false)));
        stub.route("PUT", mod2, r -> withPathUser(r, u -> {
            final String odometer = r.query.get("Odom");
            final Pairing pairing = pairings.get(r.param(1));
            final String mode = odometer != null ? "P_MILAGEENROLLMENT" : pairing != null ? pairing.mode : "P_INITENROLLMENTCODE";
            return verify(r, u, r.param(1), mode, odometer, "Km", false);
        }));

        carRoute("code", (vehicle, code) -> {
            final Pairing pairing = pairings.get(vehicle.vin);
            if (pairing == null || !"P_INITENROLLMENTCODE".equals(pairing.mode)) {
                return Response.text(404, vehicle.vin + " is not waiting for an enrollment code");
            }
            if (!pairing.code.equals(code)) {
                return Response.text(400, "Wrong enrollment code");
            }
            complete(vehicle, pairing);
            return Response.text(200, vehicle.vin + " enrolled for " + pairing.user.email);
        });
    }

    /**
     * The caller (identity provider or MBB token), who must be the user of the path (the profile id).
     */
    private Response withPathUser(Request request, UserAnswer answer) throws Exception {
        return withUser(request, user -> {
            if (!user.profileId.equals(request.param(0))) {
                return Response.jsonError(403, "forbidden", "Not your user");
            }
            return answer.answer(user);
        });
    }

    private Response allocate(Request request, BackendState.User user, String vin, boolean mod3) {
        final BackendState.Vehicle vehicle = state().findVehicle(vin);
        if (vehicle == null) {
            return Response.jsonError(404, "vehicleNotFound", "Unknown vehicle " + vin);
        }
        if (vehicle.owner != null && vehicle.owner != user) {
            return Response.jsonError(403, "alreadyEnrolled", "The vehicle has another owner");
        }
        final Pairing existing = pairings.get(vin);
        if (vehicle.owner == null && (existing == null || existing.user != user)) {
            // a pairing another user has started blocks the car for 15 minutes
            if (existing != null && existing.verificationRequested
                    && System.currentTimeMillis() - existing.verificationRequestedAt < 15 * 60000L) {
                return Response.jsonError(403, "pairingInProgress", "Another user is enrolling the vehicle");
            }
            pairings.put(vin, new Pairing(user, vehicle.enrollmentMode, String.format("%06d", random.nextInt(1000000))));
            vehicle.pendingUser = user;
        }
        final String legalText = "http://" + request.header("Host") + "/consent/v1/documents/" + user.country.toLowerCase() + "/de/termsOfUse/1/index.html";
        if (mod3) {
            // the address the app appends "html" to: the latest terms of use as a page
            return Response.json(200, Json.obj("isToO", false, "isWLAN", false, "verificationMode", vehicle.enrollmentMode,
                    "legalText", "http://" + request.header("Host") + "/consent/v1/texts/ConnectApp/" + user.country.toLowerCase() + "/de/termsOfUse/latest/",
                    "articles", Json.raw("[]")));
        }
        return Response.json(200, Json.obj("isToO", false, "isWLAN", false, "verificationMode", vehicle.enrollmentMode,
                "legalText", Json.raw("[" + Json.obj("name", "termsOfUse", "contentURL", legalText, "version", "1.0") + "]")));
    }

    private Response pairingState(Request request, BackendState.User user, String vin, boolean mod3) {
        final BackendState.Vehicle vehicle = state().findVehicle(vin);
        if (vehicle == null) {
            return Response.jsonError(404, "vehicleNotFound", "Unknown vehicle " + vin);
        }
        final Pairing pairing = pairings.get(vin);
        if (pairing != null && pairing.user == user && "P_INITENROLLMENTNKEYS".equals(pairing.mode) && pairing.verificationRequested
                && System.currentTimeMillis() - pairing.verificationRequestedAt >= state().getJobDurationMillis()) {
            complete(vehicle, pairing);
        }
        final String status;
        if (vehicle.owner == user || user.vehicle(vin) != null) {
            status = "ENROLLMENTCOMPLETE";
        } else if (pairing != null && pairing.user == user) {
            status = "INPROCESS";
        } else {
            return Response.jsonError(404, "vehicleNotFound", "No pairing for " + vin);
        }
        final Pairing current = "INPROCESS".equals(status) ? pairing : null;
        if (mod3) {
            return Response.json(200, Json.obj("vin", vin, "idpUserID", user.profileId, "enrollmentStatus", status,
                    "verificationModeObject", current == null ? null : Json.raw(Json.obj("verificationMode", current.mode,
                            "numberOfKeys", "2", "timeout", "600", "code", current.code))));
        }
        return Response.json(200, Json.obj("enrollmentCode", current != null ? current.code : null,
                "enrollmentStatus", status, "VIN", vin, "vwUserID", user.profileId));
    }

    private Response verify(Request request, BackendState.User user, String vin, String mode, String mileage, String unit, boolean mod3) {
        final BackendState.Vehicle vehicle = state().findVehicle(vin);
        final Pairing pairing = pairings.get(vin);
        if (vehicle == null || pairing == null || pairing.user != user) {
            return Response.jsonError(404, "vehicleNotFound", "No pairing for " + vin);
        }
        if (mode == null || !mode.equals(pairing.mode)) {
            return Response.jsonError(400, "wrongVerificationMode", "The vehicle expects " + pairing.mode);
        }
        if ("P_MILAGEENROLLMENT".equals(mode)) {
            final Response refused = checkMileage(vehicle, pairing, mileage, unit);
            if (refused != null) {
                return refused;
            }
            complete(vehicle, pairing);
        } else {
            pairing.verificationRequested = true;
            pairing.verificationRequestedAt = System.currentTimeMillis();
        }
        return pairingState(request, user, vin, mod3);
    }

    /**
     * Null when the reading matches the car's odometer, else the refusal (HTTP 403 with the error
     * counter and, after three errors, the time the check unlocks again).
     */
    private static Response checkMileage(BackendState.Vehicle vehicle, Pairing pairing, String mileage, String unit) {
        if (System.currentTimeMillis() < pairing.lockedUntil) {
            return odometerError(pairing, "Too many wrong readings");
        }
        int kilometers = intOr(mileage, -1);
        if ("Mi".equalsIgnoreCase(unit) && kilometers >= 0) {
            kilometers = (int) Math.round(kilometers * 1.609344);
        }
        if (kilometers >= 0 && Math.abs(kilometers - vehicle.mileage) <= MILEAGE_TOLERANCE_KM) {
            pairing.mileageErrors = 0;
            return null;
        }
        pairing.mileageErrors++;
        if (pairing.mileageErrors >= MAX_MILEAGE_ERRORS) {
            pairing.lockedUntil = System.currentTimeMillis() + 15 * 60000L;
        }
        return odometerError(pairing, "The mileage does not match the vehicle");
    }

    private static Response odometerError(Pairing pairing, String message) {
        return Response.json(403, Json.obj("ErrorCounter", pairing.mileageErrors,
                "UnlockTimestamp", pairing.lockedUntil > 0 ? utc(new java.util.Date(pairing.lockedUntil)) : null,
                "errorMessage", message));
    }

    private void complete(BackendState.Vehicle vehicle, Pairing pairing) {
        pairings.remove(vehicle.vin);
        state().enroll(pairing.user, vehicle, BackendState.PRIMARY_USER);
    }
}
