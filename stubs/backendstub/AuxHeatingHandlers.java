// Stand-in for the remote auxiliary heating service (replaces the car maker's remote standheizung service): answers from the stand-in's cars.
package backendstub;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

import backendstub.BackendStub.Response;

/**
 * Per combustion car of the caller (MBB access token):
 * GET /bs/rs/v1/{brand}/{country}/vehicles/{vin}/status (climatisation state off, heating or
 * ventilation with the minutes left, and the car's departure timers), POST .../action
 * (performAction start with startMode and duration in minutes, which needs the security PIN in
 * X-SecurityPin, HTTP 403 when wrong; or stop) as a job, GET .../requests/{id}/status. When a
 * start has ended the car heats or ventilates for the chosen duration.
 */
final class AuxHeatingHandlers extends AreaHandlers {

    private static final class Heater {
        volatile String mode;
        volatile long since;
        volatile int duration;
        volatile String timers;
    }

    private final Map<String, Heater> heaters = new ConcurrentHashMap<>();

    AuxHeatingHandlers(BackendStub stub) {
        super(stub);
    }

    @Override
    void register() {
        final String base = "/bs/rs/v1/[^/]+/[^/]+/vehicles/([^/]+)";
        stub.route("GET", base + "/status", r -> withVehicle(r, 0, (u, v) -> {
            if (v.service("rheating_v1") == null) {
                return Response.xmlError(404, "bs.error.serviceNotAvailable", "The car has no auxiliary heating");
            }
            return Response.xml(200, status(heater(v)));
        }));
        stub.route("POST", base + "/action", r -> withVehicle(r, 0, (u, v) -> {
            if (v.service("rheating_v1") == null) {
                return Response.xmlError(404, "bs.error.serviceNotAvailable", "The car has no auxiliary heating");
            }
            final Element action = Xml.parse(r.body);
            final String type = Xml.text(action, "type");
            final Heater heater = heater(v);
            final Runnable effect;
            if ("start".equals(type)) {
                if (!isSecurityPinCorrect(r, u)) {
                    return securityPinRefused();
                }
                final String mode = "ventilation".equals(Xml.text(action, "startMode")) ? "ventilation" : "heating";
                final int duration = intOr(Xml.text(action, "duration"), 30);
                if (duration < 10 || duration > 60) {
                    return Response.xmlError(400, "bs.rs.invalidDuration", "duration must be 10..60 minutes");
                }
                effect = () -> {
                    heater.mode = mode;
                    heater.duration = duration;
                    heater.since = System.currentTimeMillis();
                };
            } else if ("stop".equals(type)) {
                effect = () -> heater.mode = null;
            } else {
                return Response.xmlError(400, "bs.rs.invalidAction", "Unknown action " + type);
            }
            final BackendState.Job job = state().startJob(v.vin, "rs-" + type, !v.connected, effect);
            return Response.xml(200, Xml.node("auxiliaryHeatingRequest", Xml.el("requestId", job.id)));
        }));
        stub.route("GET", base + "/requests/([^/]+)/status", r -> withVehicle(r, 0, (u, v) ->
                requestStatus(state().findJob(r.param(1), v.vin), v.vin)));
    }

    private Heater heater(BackendState.Vehicle vehicle) {
        return heaters.computeIfAbsent(vehicle.vin, k -> {
            final Heater heater = new Heater();
            final Date tomorrow = new Date(System.currentTimeMillis() + 24L * 3600 * 1000);
            heater.timers = "<departureTimer id=\"1\">" + Xml.el("active", true)
                    + Xml.node("departureTimeCyclic", Xml.el("departureTimeOfDay", "06:30")) + "</departureTimer>"
                    + "<departureTimer id=\"2\">" + Xml.el("active", false)
                    + Xml.el("departureDateTime", utc(tomorrow).substring(0, 11) + "07:00:00Z") + "</departureTimer>";
            // as many timers as the car's timercount parameter says, three without it
            if (!"2".equals(vehicle.service("rheating_v1").parameters.get("timercount"))) {
                heater.timers += "<departureTimer id=\"3\">" + Xml.el("active", false)
                        + Xml.node("departureTimeCyclic", Xml.el("departureTimeOfDay", "17:00")) + "</departureTimer>";
            }
            return heater;
        });
    }

    private static String status(Heater heater) {
        long remaining = 0;
        if (heater.mode != null) {
            remaining = heater.duration - (System.currentTimeMillis() - heater.since) / 60000;
            if (remaining <= 0) {
                heater.mode = null;
                remaining = 0;
            }
        }
        final String mode = heater.mode;
        return Xml.node("auxiliaryHeatingStatus", Xml.el("climatisationState", mode != null ? mode : "off")
                + Xml.el("startMode", mode != null ? mode : "heating")
                + Xml.el("remainingClimatisationTime", remaining)
                + Xml.node("departureTimers", heater.timers));
    }
}
