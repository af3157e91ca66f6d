// Stand-in for the personalization and key-value stores, the profile-data deletion and the E2E diagnosis collector (replaces the remote storage services): kept per user in memory.
package backendstub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

import backendstub.BackendStub.Response;

/**
 * <ul>
 * <li>GET /pso/v1/{brand}/{country}/users/{mbbUserId}/settingids: the setting ids the store takes;
 * GET .../settings: the stored values; PUT .../settings (settingValueList): stores each value by its
 * id, a factory setting (isFactorySetting true) clears it; unknown ids are refused (400);</li>
 * <li>PUT /kvs/v1/{brand}/{country}/users/{profileId}/vehicles/{vin}/values/volatileImport
 * (valueUpdate with a Base64 value): stored for the car; GET of the same path: what the car fetches;</li>
 * <li>DELETE /usermanagement/users/v1/users/{mbbUserId}/vehicles/{vin}: the car leaves the user's list;</li>
 * <li>DELETE /usermanagement/users/v1/portals/mySeat/users/{profileId}: the user's stored
 * personalization and key values are deleted;</li>
 * <li>POST /e2e-diagnosis/api/sensor/rest1: diagnosis records are collected (the last 100);
 * GET /stub/v1/diagnosis?from=N answers those still kept from the N-th received on (counted from
 * 0), one a line in plain text.</li>
 * </ul>
 */
final class StorageHandlers extends AreaHandlers {

    static final long[] SETTING_IDS = {1291862633L, 1258307202L, 1493189725L, 1258307205L, 1258307206L, 1258307213L, 1258307214L, 1258307215L};

    private final Map<String, Map<Long, String>> settings = new ConcurrentHashMap<>();
    private final Map<String, String> keyValues = new ConcurrentHashMap<>();
    private final List<String> diagnosis = new CopyOnWriteArrayList<>();
    /**
     * The diagnosis records received since the start, also those no longer kept.
     */
    private int diagnosisReceived;

    StorageHandlers(BackendStub stub) {
        super(stub);
    }

    @Override
    void register() {
        final String pso = "/pso/v1/[^/]+/[^/]+/users/([^/]+)";
        stub.route("GET", pso + "/settingids", r -> withMbbUser(r, u -> {
            final StringBuilder ids = new StringBuilder();
            for (long id : SETTING_IDS) {
                ids.append(Xml.el("settingId", id));
            }
            return Response.xml(200, Xml.node("settingIdList", ids.toString()));
        }));
        stub.route("GET", pso + "/settings", r -> withMbbUser(r, u -> {
            final StringBuilder values = new StringBuilder();
            for (String value : settings(u).values()) {
                values.append(value);
            }
            return Response.xml(200, Xml.node("settingValueList", values.toString()));
        }));
        stub.route("PUT", pso + "/settings", r -> withMbbUser(r, u -> {
            final Element list = Xml.parse(r.body);
            if (list == null) {
                return Response.xmlError(400, "pso.error.invalidBody", "No settingValueList");
            }
            final Map<Long, String> changed = new LinkedHashMap<>();
            final List<Long> cleared = new ArrayList<>();
            for (Element value : Xml.children(list, "settingValue")) {
                final long id = intOr(Xml.text(value, "settingId"), -1);
                if (!isSettingId(id)) {
                    return Response.xmlError(400, "pso.error.unknownSettingId", "Unknown setting id " + id);
                }
                if (Boolean.parseBoolean(Xml.text(value, "isFactorySetting"))) {
                    cleared.add(id);
                } else {
                    changed.put(id, Xml.write(value));
                }
            }
            final Map<Long, String> stored = settings(u);
            for (long id : cleared) {
                stored.remove(id);
            }
            stored.putAll(changed);
            return Response.empty(204);
        }));
        stub.route("PUT", "/kvs/v1/[^/]+/[^/]+/users/([^/]+)/vehicles/([^/]+)/values/volatileImport", r -> withUser(r, u -> {
            if (!u.profileId.equals(r.param(0)) && !u.mbbUserId.equals(r.param(0))) {
                return Response.xmlError(403, "gw.error.authorization", "Not your user");
            }
            if (u.vehicle(r.param(1)) == null) {
                return Response.xmlError(404, "kvs.error.vehicleNotFound", "Unknown vehicle");
            }
            final String value = Xml.text(Xml.parse(r.body), "value");
            if (value == null || !value.matches("[A-Za-z0-9+/=\\s]*")) {
                return Response.xmlError(400, "kvs.error.invalidValue", "The value must be Base64");
            }
            keyValues.put(u.profileId + "/" + r.param(1), value);
            return Response.empty(204);
        }));
        stub.route("GET", "/kvs/v1/[^/]+/[^/]+/users/([^/]+)/vehicles/([^/]+)/values/volatileImport", r -> withVehicle(r, 1, (u, v) -> {
            final String value = keyValues.get(u.profileId + "/" + v.vin);
            return value == null ? Response.xmlError(404, "kvs.error.valueNotFound", "No value")
                    : Response.xml(200, Xml.node("keyValue", Xml.el("value", value)));
        }));
        stub.route("DELETE", "/usermanagement/users/v1/users/([^/]+)/vehicles/([^/]+)", r -> withVehicle(r, 1, (u, v) -> {
            if (!u.mbbUserId.equals(r.param(0))) {
                return Response.xmlError(403, "gw.error.authorization", "Not your user");
            }
            stub.state().unenroll(u, v);
            return Response.empty(204);
        }));
        stub.route("DELETE", "/usermanagement/users/v1/portals/[^/]+/users/([^/]+)", r -> withUser(r, u -> {
            if (!u.profileId.equals(r.param(0)) && !u.mbbUserId.equals(r.param(0))) {
                return Response.xmlError(403, "gw.error.authorization", "Not your user");
            }
            settings.remove(u.mbbUserId);
            keyValues.keySet().removeIf(key -> key.startsWith(u.profileId + "/"));
            return Response.empty(204);
        }));
        stub.route("POST", "/e2e-diagnosis/api/sensor/rest1", r -> {
            if (Json.parse(r.body) == null) {
                return Response.jsonError(400, "badRequest", "No JSON body");
            }
            synchronized (diagnosis) {
                diagnosis.add(r.body);
                diagnosisReceived++;
                while (diagnosis.size() > 100) {
                    diagnosis.remove(0);
                }
            }
            return Response.empty(204);
        });
        stub.route("GET", "/stub/v1/diagnosis", r -> {
            final StringBuilder lines = new StringBuilder();
            synchronized (diagnosis) {
                final int first = diagnosisReceived - diagnosis.size();
                for (int i = Math.max(0, intOr(r.query.get("from"), 0) - first); i < diagnosis.size(); i++) {
                    lines.append(diagnosis.get(i).replaceAll("\\s*\n\\s*", " ").trim()).append('\n');
                }
            }
            return Response.text(200, lines.toString());
        });
    }

    private Response withMbbUser(BackendStub.Request request, UserAnswer answer) throws Exception {
        return withUser(request, user -> {
            if (!user.mbbUserId.equals(request.param(0))) {
                return Response.xmlError(403, "gw.error.authorization", "Not your user");
            }
            return answer.answer(user);
        });
    }

    private Map<Long, String> settings(BackendState.User user) {
        return settings.computeIfAbsent(user.mbbUserId, k -> java.util.Collections.synchronizedMap(new LinkedHashMap<Long, String>()));
    }

    private static boolean isSettingId(long id) {
        for (long settingId : SETTING_IDS) {
            if (settingId == id) {
                return true;
            }
        }
        return false;
    }
}
