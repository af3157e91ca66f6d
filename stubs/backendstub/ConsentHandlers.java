// Stand-in for the identity provider's consent service and the legal-text and document-consent services (replaces the remote consent servers): answers from the stand-in's users.
package backendstub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import backendstub.BackendStub.Response;

/**
 * GET /consent/v3/users/{profileId}/{clientId}/scopes?scopes= (the asked scopes the user has not
 * agreed to), POST /consent/v1/contracts (contract dates), GET /consent/v1/texts/{app}?countryCode=
 * (the legal texts of the country in German and English, each a page this stand-in serves under
 * /consent/v1/documents/...), GET /consent/v1/texts/{app}/{country}/{language}/{type}/latest/html
 * (the latest text of a type as a page), POST /consent/v1/legal-text-consents/{app}/{userId}/{type}/{country},
 * and the document consents GET /api/v2/consents/required, POST /api/v2/consents, PUT
 * /api/v2/consents/{consentId} (a stored decision changed).
 */
final class ConsentHandlers extends AreaHandlers {

    private static final String[] TEXT_TYPES = {"termsOfUse", "dataPrivacy", "termsofuse_DKY_MOD3"};
    private static final String[] LANGUAGES = {"de", "en"};

    /**
     * Per user: contract dates, legal texts agreed to (type/country -> version), document
     * consents (document id -> decision).
     */
    private final Map<String, Map<String, Object>> contracts = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> legalTextConsents = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Boolean>> documentConsents = new ConcurrentHashMap<>();
    private final Map<String, String> consentIds = new ConcurrentHashMap<>();

    ConsentHandlers(BackendStub stub) {
        super(stub);
    }

    @Override
    void register() {
        stub.route("GET", "/consent/v3/users/([^/]+)/([^/]+)/scopes", r -> withUser(r, u -> {
            if (!u.profileId.equals(r.param(0))) {
                return Response.jsonError(403, "forbidden", "Not your consents");
            }
            final List<Object> missing = new ArrayList<>();
            final String asked = r.query.get("scopes");
            if (asked != null) {
                for (String scope : asked.trim().split("\\s+")) {
                    if (!scope.isEmpty() && !u.consentedScopes.contains(scope)) {
                        missing.add(scope);
                    }
                }
            }
            return Response.json(200, Json.obj("scopes", Json.raw(Json.arr(missing))));
        }));
        stub.route("POST", "/consent/v1/contracts", r -> withUser(r, u -> {
            final Map<String, Object> contract = Json.parseObject(r.body);
            if (Json.string(contract, "validFrom") == null) {
                return Response.jsonError(400, "badRequest", "validFrom missing");
            }
            contracts.put(u.profileId, contract);
            return Response.empty(204);
        }));
        stub.route("GET", "/consent/v1/texts/([^/]+)", r -> {
            final String country = r.query.get("countryCode") != null ? r.query.get("countryCode").toLowerCase() : "de";
            final List<Object> items = new ArrayList<>();
            for (String language : LANGUAGES) {
                for (String type : TEXT_TYPES) {
                    items.add(Json.raw(Json.obj("majorVersion", "1", "minorVersion", "0",
                            "location", "http://" + r.header("Host") + "/consent/v1/documents/" + country + "/" + language + "/" + type + "/1/index.html")));
                }
            }
            return Response.json(200, Json.arr(items));
        });
        stub.route("GET", "/consent/v1/texts/([^/]+)/([^/]+)/([^/]+)/([^/]+)/latest/html", r -> Response.html(200,
                "<!DOCTYPE html><html><body><h1>" + Xml.esc(r.param(3)) + "</h1><p>" + Xml.esc(r.param(0)) + ", latest version for "
                        + Xml.esc(r.param(1).toUpperCase()) + " (" + Xml.esc(r.param(2)) + ").</p></body></html>"));
        stub.route("GET", "/consent/v1/documents/([^/]+)/([^/]+)/([^/]+)/([^/]+)/index\\.html", r -> Response.html(200,
                "<!DOCTYPE html><html><body><h1>" + Xml.esc(r.param(2)) + "</h1><p>Version " + Xml.esc(r.param(3)) + " for "
                        + Xml.esc(r.param(0).toUpperCase()) + " (" + Xml.esc(r.param(1)) + ").</p></body></html>"));
        stub.route("POST", "/consent/v1/legal-text-consents/([^/]+)/([^/]+)/([^/]+)/([^/]+)", r -> withUser(r, u -> {
            final Map<String, Object> confirmation = Json.parseObject(r.body);
            legalTextConsents.computeIfAbsent(u.profileId, k -> new ConcurrentHashMap<>())
                    .put(r.param(2) + "/" + r.param(3), Json.string(confirmation, "majorVersion") + "." + Json.string(confirmation, "minorVersion"));
            return Response.json(200, "{}");
        }));
        stub.route("GET", "/api/v2/consents/required", r -> withUser(r, u -> {
            final String documentId = r.query.get("document-id");
            final Boolean decision = documentConsents.getOrDefault(u.profileId, new ConcurrentHashMap<>()).get(documentId);
            final String locale = r.query.get("locale") != null ? r.query.get("locale") : "de-DE";
            return Response.json(200, Json.obj(
                    "consentRequired", decision == null,
                    "versionDetails", Json.raw(Json.obj("id", documentId + "-v1", "versionId", "1", "locale", locale,
                            "title", "Consent " + documentId, "text", "Do you agree to " + documentId + "?", "disclaimer", "")),
                    "consent", decision == null ? null : Json.raw(consent(u, documentId, decision))));
        }));
        stub.route("POST", "/api/v2/consents", r -> withUser(r, u -> {
            final Map<String, Object> request = Json.parseObject(r.body);
            final String versionDetailsId = Json.string(request, "versionDetailsId");
            if (versionDetailsId == null) {
                return Response.jsonError(400, "badRequest", "versionDetailsId missing");
            }
            final String documentId = versionDetailsId.endsWith("-v1") ? versionDetailsId.substring(0, versionDetailsId.length() - 3) : versionDetailsId;
            final boolean decision = Boolean.TRUE.equals(request.get("decision"));
            documentConsents.computeIfAbsent(u.profileId, k -> new ConcurrentHashMap<>()).put(documentId, decision);
            return Response.json(201, consent(u, documentId, decision));
        }));
        stub.route("PUT", "/api/v2/consents/([^/]+)", r -> withUser(r, u -> {
            final Map<String, Boolean> decisions = documentConsents.computeIfAbsent(u.profileId, k -> new ConcurrentHashMap<>());
            // the path names the consent by its id (a document id is taken too)
            String documentId = r.param(0);
            for (Map.Entry<String, String> id : consentIds.entrySet()) {
                if (id.getValue().equals(r.param(0)) && id.getKey().startsWith(u.profileId + "/")) {
                    documentId = id.getKey().substring(u.profileId.length() + 1);
                }
            }
            if (!decisions.containsKey(documentId)) {
                return Response.jsonError(404, "notFound", "No consent " + r.param(0));
            }
            final boolean decision = Boolean.TRUE.equals(Json.parseObject(r.body).get("decision"));
            decisions.put(documentId, decision);
            return Response.json(200, consent(u, documentId, decision));
        }));
    }

    private String consent(BackendState.User user, String documentId, boolean decision) {
        final String id = consentIds.computeIfAbsent(user.profileId + "/" + documentId, k -> UUID.randomUUID().toString());
        return Json.obj("collector", "app", "decision", decision, "id", id, "updatedAt", utcNow(),
                "userId", user.profileId, "versionDetailsId", documentId + "-v1");
    }
}
