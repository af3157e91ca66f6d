// Stand-in helper of the backend stand-in (replaces nothing): what the handler classes of the areas share (who calls, which car, the security PIN).
package backendstub;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import backendstub.BackendStub.Request;
import backendstub.BackendStub.Response;

/**
 * Base of the handler classes: the caller from its MBB access token, the caller's car from the
 * VIN in the path, the security PIN check, and the request status answer of vehicle jobs.
 */
abstract class AreaHandlers {

    final BackendStub stub;

    AreaHandlers(BackendStub stub) {
        this.stub = stub;
    }

    abstract void register();

    BackendState state() {
        return stub.state();
    }

    interface UserAnswer {
        Response answer(BackendState.User user) throws Exception;
    }

    interface VehicleAnswer {
        Response answer(BackendState.User user, BackendState.Vehicle vehicle) throws Exception;
    }

    interface CarAnswer {
        Response answer(BackendState.Vehicle vehicle, String value) throws Exception;
    }

    /**
     * A control route for what a person does at the car: POST /stub/v1/car/{action}?vin=&amp;value=,
     * answered in plain text (HTTP 404 for a VIN the backend does not know).
     */
    void carRoute(String action, CarAnswer answer) {
        stub.route("POST", "/stub/v1/car/" + action, r -> {
            final BackendState.Vehicle vehicle = state().findVehicle(r.query.get("vin"));
            if (vehicle == null) {
                return Response.text(404, "No car " + r.query.get("vin"));
            }
            return answer.answer(vehicle, r.query.get("value"));
        });
    }

    /**
     * The user of the MBB access token (or, for the services the app calls with the identity
     * token, of the identity provider access token); HTTP 401 without a valid one.
     */
    Response withUser(Request request, UserAnswer answer) throws Exception {
        final BackendState.Token token = state().findToken(request.bearerToken(), "mbb-access", "idp-access");
        if (token == null) {
            return Response.xmlError(401, "gw.error.authentication", "Missing or invalid access token");
        }
        return answer.answer(token.user);
    }

    /**
     * The caller's car whose VIN is the path parameter at the given index; HTTP 404 when the car
     * is not in the caller's list.
     */
    Response withVehicle(Request request, int vinIndex, VehicleAnswer answer) throws Exception {
        return withUser(request, user -> {
            final BackendState.Vehicle vehicle = user.vehicle(request.param(vinIndex));
            if (vehicle == null) {
                return Response.xmlError(404, "mbbc.rolesandrights.vehicleNotFound", "Unknown vehicle");
            }
            return answer.answer(user, vehicle);
        });
    }

    /**
     * Like {@link #withVehicle}, and only for the car's primary user (HTTP 403 for others).
     */
    Response withOwnVehicle(Request request, int vinIndex, VehicleAnswer answer) throws Exception {
        return withVehicle(request, vinIndex, (user, vehicle) -> {
            if (!user.isPrimaryUser(vehicle.vin)) {
                return Response.xmlError(403, "gw.error.authorization", "Only the primary user may do this");
            }
            return answer.answer(user, vehicle);
        });
    }

    /**
     * True when the request carries the user's security PIN in the header X-SecurityPin (and the
     * PIN is not locked after three wrong ones).
     */
    boolean isSecurityPinCorrect(Request request, BackendState.User user) {
        return state().checkSecurityPin(user, request.header("X-SecurityPin"));
    }

    /**
     * The refusal of a missing or wrong security PIN: HTTP 403.
     */
    static Response securityPinRefused() {
        return Response.xmlError(403, "gw.error.securityPin", "Wrong security PIN");
    }

    /**
     * &lt;requestStatusResponse&gt; of a vehicle job: request_in_progress until it has ended, then
     * request_successful or request_fail; request_not_found for an unknown id.
     */
    static Response requestStatus(BackendState.Job job, String vin) {
        final String status;
        if (job == null) {
            status = "request_not_found";
        } else {
            final String jobStatus = job.status();
            status = "in_progress".equals(jobStatus) ? "request_in_progress"
                    : "succeeded".equals(jobStatus) ? "request_successful" : "request_fail";
        }
        return Response.xml(200, Xml.node("requestStatusResponse", Xml.el("status", status) + Xml.el("vin", vin)));
    }

    /**
     * The current time in UTC as ISO 8601 (2020-01-01T10:00:00Z).
     */
    static String utcNow() {
        return utc(new Date());
    }

    static String utc(Date date) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    static int intOr(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
