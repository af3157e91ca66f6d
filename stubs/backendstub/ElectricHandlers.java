// Stand-in for the electric-car services: charger, climater and departure timers (replaces the car maker's remote e-mobility services): answers from the stand-in's cars.
package backendstub;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

import backendstub.BackendStub.Request;
import backendstub.BackendStub.Response;

/**
 * Per electric car of the caller (MBB access token):
 * <ul>
 * <li>charger: GET /bs/batterycharge/v1/{brand}/{country}/vehicles/{vin}/charger, POST
 * .../charger/actions (start, stop, setSettings with maxChargeCurrent), GET
 * .../charger/actions/{id}. While charging the battery level rises by 1 % a minute per 16 A of
 * the maximum current until it is full (state completed). A car whose charging service has the
 * parameter max_current_reduced takes only the two codes 254 (the maximum, its max_current) and
 * 252 (reduced, 10 A), and starts with 254. The plug is connected and locked unless
 * the car's status says plugState disconnected (POST /stub/v1/car/plug?vin= and .../unplug?vin=
 * are a person plugging the cable in and pulling it out, which ends the charging);</li>
 * <li>climater: GET /bs/climatisation/v1/.../vehicles/{vin}/climater, POST .../climater/actions
 * (startClimatisation[El] with optional settings, stopClimatisation, startWindowHeating,
 * stopWindowHeating, setSettings), GET .../climater/actions/{id}. Climatisation runs 30 minutes,
 * heating or cooling towards the target temperature; window heating 10 minutes. A start with the
 * auxiliary heater needs the security PIN (X-SecurityPin, HTTP 403 when wrong);</li>
 * <li>departure timers: GET /bs/departuretimer/v1/.../vehicles/{vin}/timer, POST
 * .../timer/actions (setTimersAndProfiles stores timers, profiles and basic setting as sent;
 * setChargeMinLimit the minimum battery level), GET .../timer/actions/{id}. A single timer whose
 * time has passed is reported expired.</li>
 * </ul>
 * Each action answers actionState queued, is fetched by the car halfway through the job duration,
 * and then succeeded (its effect applied) or failed with errorCode timeout when the car is offline.
 */
final class ElectricHandlers extends AreaHandlers {

    static final int OUTDOOR_TEMPERATURE = 2831;
    static final int MAX_CURRENT_AUTO = 254;
    static final int MAX_CURRENT_REDUCED = 252;
    static final int REDUCED_AMPERE = 10;

    /**
     * The charger, climater and timers of one car.
     */
    private static final class Ev {
        int maxChargeCurrent = 32;
        boolean charging;
        long chargingSince;
        int socAtStart;
        String targetTemperature = "2955";
        String heaterSource = "electric";
        boolean withoutHvPower;
        String elementSettings;
        long climatisationSince;
        String climatisationMode;
        long windowHeatingSince;
        String timersAndProfiles;
    }

    private final Map<String, Ev> cars = new ConcurrentHashMap<>();
    private final Map<String, String> actionTypes = new ConcurrentHashMap<>();

    ElectricHandlers(BackendStub stub) {
        super(stub);
    }

    @Override
    void register() {
        final String charger = "/bs/batterycharge/v1/[^/]+/[^/]+/vehicles/([^/]+)/charger";
        stub.route("GET", charger, r -> withEv(r, (u, v, ev) -> Response.xml(200, charger(v, ev))));
        stub.route("POST", charger + "/actions", r -> withEv(r, (u, v, ev) -> {
            final Element action = Xml.parse(r.body);
            final String type = Xml.text(action, "type");
            final Integer current = parseInt(Xml.text(action, "maxChargeCurrent"));
            final Runnable effect;
            if ("start".equals(type)) {
                effect = () -> {
                    synchronized (ev) {
                        if (current != null) {
                            ev.maxChargeCurrent = current;
                        }
                        if (!ev.charging) {
                            ev.charging = true;
                            ev.chargingSince = System.currentTimeMillis();
                            ev.socAtStart = VehicleStatusHandlers.fuelLevel(v);
                        }
                    }
                };
            } else if ("stop".equals(type)) {
                effect = () -> {
                    synchronized (ev) {
                        v.status.put(VehicleStatusHandlers.FUEL_LEVEL, String.valueOf(soc(v, ev)));
                        ev.charging = false;
                    }
                };
            } else if ("setSettings".equals(type)) {
                if (isReduced(v) && (current == null || (current != MAX_CURRENT_AUTO && current != MAX_CURRENT_REDUCED))) {
                    return Response.xmlError(400, "bs.batterycharge.invalidSettings", "maxChargeCurrent must be 252 or 254");
                }
                if (!isReduced(v) && (current == null || current <= 0 || current > 32)) {
                    return Response.xmlError(400, "bs.batterycharge.invalidSettings", "maxChargeCurrent must be 1..32");
                }
                effect = () -> {
                    synchronized (ev) {
                        v.status.put(VehicleStatusHandlers.FUEL_LEVEL, String.valueOf(soc(v, ev)));
                        ev.socAtStart = soc(v, ev);
                        ev.chargingSince = System.currentTimeMillis();
                        ev.maxChargeCurrent = current;
                    }
                };
            } else {
                return Response.xmlError(400, "bs.batterycharge.invalidAction", "Unknown action " + type);
            }
            return startAction(v, type, effect);
        }));
        stub.route("GET", charger + "/actions/([^/]+)", r -> withEv(r, (u, v, ev) -> pollAction(v, r.param(1))));

        final String climater = "/bs/climatisation/v1/[^/]+/[^/]+/vehicles/([^/]+)/climater";
        stub.route("GET", climater, r -> withEv(r, (u, v, ev) -> Response.xml(200, climater(ev))));
        stub.route("POST", climater + "/actions", r -> withEv(r, (u, v, ev) -> {
            final Element action = Xml.parse(r.body);
            final String type = Xml.text(action, "type");
            final Element settings = Xml.find(action, "settings");
            final String heaterSource = settings != null && Xml.text(settings, "heaterSource") != null ? Xml.text(settings, "heaterSource") : ev.heaterSource;
            if ((r.header("X-SecurityPin") != null || ("startClimatisation".equals(type) && "auxiliary".equals(heaterSource)))
                    && !isSecurityPinCorrect(r, u)) {
                return securityPinRefused();
            }
            final Runnable effect;
            if ("startClimatisation".equals(type) || "startClimatisationEl".equals(type)) {
                effect = () -> {
                    synchronized (ev) {
                        applySettings(ev, settings);
                        ev.climatisationSince = System.currentTimeMillis();
                        ev.climatisationMode = "auxiliary".equals(ev.heaterSource) && "startClimatisation".equals(type) ? "heatingAuxiliary"
                                : intOr(ev.targetTemperature, 2955) >= OUTDOOR_TEMPERATURE ? "heating" : "cooling";
                    }
                };
            } else if ("stopClimatisation".equals(type)) {
                effect = () -> ev.climatisationMode = null;
            } else if ("startWindowHeating".equals(type)) {
                effect = () -> ev.windowHeatingSince = System.currentTimeMillis();
            } else if ("stopWindowHeating".equals(type)) {
                effect = () -> ev.windowHeatingSince = 0;
            } else if ("setSettings".equals(type)) {
                if (settings == null) {
                    return Response.xmlError(400, "bs.climatisation.invalidSettings", "No settings");
                }
                effect = () -> {
                    synchronized (ev) {
                        applySettings(ev, settings);
                    }
                };
            } else {
                return Response.xmlError(400, "bs.climatisation.invalidAction", "Unknown action " + type);
            }
            return startAction(v, type, effect);
        }));
        stub.route("GET", climater + "/actions/([^/]+)", r -> withEv(r, (u, v, ev) -> pollAction(v, r.param(1))));

        final String timer = "/bs/departuretimer/v1/[^/]+/[^/]+/vehicles/([^/]+)/timer";
        stub.route("GET", timer, r -> withEv(r, (u, v, ev) -> Response.xml(200, timers(ev))));
        stub.route("POST", timer + "/actions", r -> withEv(r, (u, v, ev) -> {
            final Element action = Xml.parse(r.body);
            final String type = Xml.text(action, "type");
            final Element timersAndProfiles = Xml.find(action, "timersAndProfiles");
            if (r.header("X-SecurityPin") != null && !isSecurityPinCorrect(r, u)) {
                return securityPinRefused();
            }
            final Runnable effect;
            if ("setTimersAndProfiles".equals(type)) {
                if (timersAndProfiles == null || Xml.find(timersAndProfiles, "timerBasicSetting") == null) {
                    return Response.xmlError(400, "bs.departuretimer.invalidTimers", "No timers and profiles");
                }
                final String stored = Xml.write(timersAndProfiles);
                effect = () -> ev.timersAndProfiles = stored;
            } else if ("setChargeMinLimit".equals(type)) {
                final Integer limit = parseInt(Xml.text(action, "chargeMinLimit"));
                if (limit == null || limit < 0 || limit > 100) {
                    return Response.xmlError(400, "bs.departuretimer.invalidLimit", "chargeMinLimit must be 0..100");
                }
                effect = () -> {
                    synchronized (ev) {
                        final Element current = Xml.parse(ev.timersAndProfiles);
                        final Element basic = Xml.find(current, "timerBasicSetting");
                        Xml.set(basic, "chargeMinLimit", String.valueOf(limit));
                        basic.setAttribute("timestamp", utcNow());
                        ev.timersAndProfiles = Xml.write(current);
                    }
                };
            } else {
                return Response.xmlError(400, "bs.departuretimer.invalidAction", "Unknown action " + type);
            }
            return startAction(v, type, effect);
        }));
        stub.route("GET", timer + "/actions/([^/]+)", r -> withEv(r, (u, v, ev) -> pollAction(v, r.param(1))));

        carRoute("plug", (v, value) -> plug(v, true));
        carRoute("unplug", (v, value) -> plug(v, false));
    }

    /**
     * A person plugs the charging cable in or pulls it out; pulling it out ends the charging.
     */
    private Response plug(BackendState.Vehicle vehicle, boolean plugged) {
        if (!vehicle.isElectric()) {
            return Response.text(400, vehicle.vin + " has no charging socket");
        }
        final Ev ev = cars.computeIfAbsent(vehicle.vin, k -> newEv(vehicle));
        synchronized (ev) {
            if (!plugged && ev.charging) {
                vehicle.status.put(VehicleStatusHandlers.FUEL_LEVEL, String.valueOf(soc(vehicle, ev)));
                ev.charging = false;
            }
            vehicle.status.put("plugState", plugged ? "connected" : "disconnected");
        }
        return Response.text(200, vehicle.vin + (plugged ? " plugged in" : " unplugged"));
    }

    interface EvAnswer {
        Response answer(BackendState.User user, BackendState.Vehicle vehicle, Ev ev) throws Exception;
    }

    /**
     * The caller's car, which must be electric (HTTP 404 for others: no such service).
     */
    private Response withEv(Request request, EvAnswer answer) throws Exception {
        return withVehicle(request, 0, (user, vehicle) -> {
            if (!vehicle.isElectric()) {
                return Response.xmlError(404, "bs.error.serviceNotAvailable", "The car has no such service");
            }
            final Ev ev = cars.computeIfAbsent(vehicle.vin, k -> newEv(vehicle));
            return answer.answer(user, vehicle, ev);
        });
    }

    private static Ev newEv(BackendState.Vehicle vehicle) {
        final Ev ev = new Ev();
        if (isReduced(vehicle)) {
            ev.maxChargeCurrent = MAX_CURRENT_AUTO;
        }
        final StringBuilder profiles = new StringBuilder();
        final String[] names = {"Home", "Work", "Public"};
        for (int i = 0; i < names.length; i++) {
            profiles.append(Xml.node("timerProfile", Xml.el("profileName", names[i]) + Xml.el("profileID", i + 1)
                    + Xml.el("operationCharging", true) + Xml.el("operationClimatisation", i == 0)
                    + Xml.el("targetChargeLevel", 80) + Xml.el("nightRateActive", i == 0)
                    + Xml.el("nightRateTimeStart", "22:00") + Xml.el("nightRateTimeEnd", "06:00")
                    + Xml.el("chargeMaxCurrent", i == 2 ? 16 : 32) + Xml.el("heaterSource", "electric")));
        }
        final StringBuilder timers = new StringBuilder();
        for (int i = 1; i <= 3; i++) {
            timers.append(Xml.node("timer", Xml.el("timerID", i) + Xml.el("profileID", i == 3 ? 1 : i)
                    + Xml.el("timerProgrammedStatus", "notProgrammed") + Xml.el("timerFrequency", "cyclic")
                    + Xml.el("departureTimeOfDay", String.format("%02d:00", 6 + i)) + Xml.el("departureWeekdayMask", "yyyyynn")));
        }
        ev.timersAndProfiles = Xml.node("timersAndProfiles", Xml.node("timerProfileList", profiles.toString())
                + Xml.node("timerList", timers.toString())
                + "<timerBasicSetting timestamp=\"" + utcNow() + "\">" + Xml.el("heaterSource", "electric")
                + Xml.el("chargeMinLimit", 20) + Xml.el("targetTemperature", 2955) + "</timerBasicSetting>");
        return ev;
    }

    private Response startAction(BackendState.Vehicle vehicle, String type, Runnable effect) {
        final BackendState.Job job = state().startJob(vehicle.vin, type, !vehicle.connected, effect);
        actionTypes.put(job.id, type);
        return Response.xml(200, action(type, job.id, "queued", null));
    }

    private Response pollAction(BackendState.Vehicle vehicle, String actionId) {
        final BackendState.Job job = state().findJob(actionId, vehicle.vin);
        if (job == null) {
            return Response.xmlError(404, "bs.error.actionNotFound", "Unknown action");
        }
        final String status = job.status();
        final String actionState;
        if ("in_progress".equals(status)) {
            actionState = System.currentTimeMillis() < job.endsAt - state().getJobDurationMillis() / 2 ? "queued" : "fetched";
        } else {
            actionState = "succeeded".equals(status) ? "succeeded" : "failed";
        }
        return Response.xml(200, action(actionTypes.get(actionId), actionId, actionState, "failed".equals(actionState) ? "timeout" : null));
    }

    private static String action(String type, String actionId, String actionState, String errorCode) {
        return Xml.node("action", Xml.el("type", type) + Xml.el("actionState", actionState)
                + (errorCode != null ? Xml.el("errorCode", errorCode) : "") + Xml.el("actionId", actionId));
    }

    /**
     * The battery level now: while charging it rises from the level at the start.
     */
    private static int soc(BackendState.Vehicle vehicle, Ev ev) {
        if (!ev.charging) {
            return VehicleStatusHandlers.fuelLevel(vehicle);
        }
        final double minutes = (System.currentTimeMillis() - ev.chargingSince) / 60000.0;
        return (int) Math.min(100, ev.socAtStart + minutes * ampere(vehicle, ev) / 16.0);
    }

    /**
     * Whether the car's charging offers only the maximum and the reduced current.
     */
    private static boolean isReduced(BackendState.Vehicle vehicle) {
        final BackendState.ServiceSpec charging = vehicle.service("rbatterycharge_v1");
        return charging != null && "true".equals(charging.parameters.get("max_current_reduced"));
    }

    /**
     * The current the car charges with, in ampere: the code 254 stands for its max_current, 252
     * for the reduced current.
     */
    private static int ampere(BackendState.Vehicle vehicle, Ev ev) {
        if (ev.maxChargeCurrent == MAX_CURRENT_AUTO) {
            return Integer.parseInt(vehicle.service("rbatterycharge_v1").parameters.getOrDefault("max_current", "32"));
        }
        return ev.maxChargeCurrent == MAX_CURRENT_REDUCED ? REDUCED_AMPERE : ev.maxChargeCurrent;
    }

    private String charger(BackendState.Vehicle vehicle, Ev ev) {
        synchronized (ev) {
            final int soc = soc(vehicle, ev);
            vehicle.status.put(VehicleStatusHandlers.FUEL_LEVEL, String.valueOf(soc));
            final boolean full = soc >= 100;
            final boolean plugged = !"disconnected".equals(vehicle.status.get("plugState"));
            final String chargingState = ev.charging ? (full ? "completed" : "charging") : "off";
            final long remainingMinutes = ev.charging && !full ? Math.round((100 - soc) * 16.0 / ampere(vehicle, ev)) : 0;
            return Xml.node("charger", Xml.node("settings", Xml.el("maxChargeCurrent", ev.maxChargeCurrent))
                    + Xml.node("status",
                    Xml.node("chargingStatusData", Xml.el("chargingState", chargingState) + Xml.el("chargingStateErrorCode", 0)
                            + Xml.el("externalPowerSupplyState", plugged ? "stationConnected" : "unavailable")
                            + Xml.el("chargingMode", ev.charging && !full ? "AC" : "off")
                            + Xml.el("energyFlow", ev.charging && !full ? "on" : "off")
                            + Xml.el("chargingReason", ev.charging ? "immediate" : "invalid"))
                            + Xml.node("batteryStatusData", Xml.el("remainingChargingTime", remainingMinutes) + Xml.el("stateOfCharge", soc))
                            + Xml.node("cruisingRangeStatusData", Xml.el("primaryEngineRange", VehicleStatusHandlers.range(vehicle))
                            + Xml.el("engineTypeFirstEngine", "typeIsElectric"))
                            + Xml.node("plugStatusData", Xml.el("plugState", plugged ? "connected" : "disconnected")
                            + Xml.el("lockState", plugged ? "locked" : "unlocked"))));
        }
    }

    private static void applySettings(Ev ev, Element settings) {
        if (settings == null) {
            return;
        }
        if (Xml.text(settings, "targetTemperature") != null) {
            ev.targetTemperature = Xml.text(settings, "targetTemperature");
        }
        if (Xml.text(settings, "heaterSource") != null) {
            ev.heaterSource = Xml.text(settings, "heaterSource");
        }
        if (Xml.text(settings, "climatisationWithoutHVpower") != null) {
            ev.withoutHvPower = Boolean.parseBoolean(Xml.text(settings, "climatisationWithoutHVpower"));
        }
        final Element elementSettings = Xml.find(settings, "climaterElementSettings");
        if (elementSettings != null) {
            ev.elementSettings = Xml.write(elementSettings);
        }
    }

    private String climater(Ev ev) {
        synchronized (ev) {
            final long now = System.currentTimeMillis();
            final int remaining = ev.climatisationMode == null ? 0 : (int) (30 - (now - ev.climatisationSince) / 60000);
            if (remaining <= 0) {
                ev.climatisationMode = null;
            }
            final boolean windowHeating = ev.windowHeatingSince > 0 && now - ev.windowHeatingSince < 10 * 60000L;
            final String windowState = windowHeating ? "on" : "off";
            return Xml.node("climater", Xml.node("settings", Xml.el("targetTemperature", ev.targetTemperature)
                    + Xml.el("climatisationWithoutHVpower", ev.withoutHvPower) + Xml.el("heaterSource", ev.heaterSource)
                    + (ev.elementSettings != null ? ev.elementSettings : ""))
                    + Xml.node("status",
                    Xml.node("climatisationStatusData", Xml.el("climatisationState", ev.climatisationMode != null ? ev.climatisationMode : "off")
                            + Xml.el("climatisationStateErrorCode", 0)
                            + Xml.el("remainingClimatisationTime", Math.max(0, remaining))
                            + Xml.el("climatisationReason", ev.climatisationMode != null ? "pushButton" : "invalid"))
                            + Xml.node("windowHeatingStatusData", Xml.el("windowHeatingStateFront", windowState)
                            + Xml.el("windowHeatingStateRear", windowState) + Xml.el("windowHeatingErrorCode", 0))
                            + Xml.node("temperatureStatusData", Xml.el("outdoorTemperature", OUTDOOR_TEMPERATURE))));
        }
    }

    private String timers(Ev ev) {
        final Element timersAndProfiles = Xml.parse(ev.timersAndProfiles);
        final StringBuilder status = new StringBuilder();
        for (Element timer : Xml.children(Xml.child(timersAndProfiles, "timerList"), null)) {
            final String dateTime = Xml.text(timer, "departureDateTime");
            boolean expired = false;
            if ("single".equals(Xml.text(timer, "timerFrequency")) && dateTime != null) {
                try {
                    final java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
                    expired = format.parse(dateTime).before(new Date());
                } catch (java.text.ParseException e) {
                    expired = false;
                }
            }
            status.append(Xml.node("timer", Xml.el("timerID", Xml.text(timer, "timerID"))
                    + Xml.el("timerExpiredStatus", expired ? "expired" : "notExpired")));
        }
        return Xml.node("timer", ev.timersAndProfiles + Xml.node("status", status.toString()));
    }

    private static Integer parseInt(String value) {
        try {
            return value == null ? null : Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
