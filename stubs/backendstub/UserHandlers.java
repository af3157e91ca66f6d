// Stand-in for the customer profile, vehicle user management and profile-check services (replaces the remote user services): answers from the stand-in's users.
package backendstub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backendstub.BackendStub.Request;
import backendstub.BackendStub.Response;

/**
 * The signed-in user (identity provider access token) and its profile:
 * /v1/customers/{profileId}/identityData|personalData|mbbStatusData|realCarData (GET, PUT with
 * If-Match against the profile version: a stale one gets HTTP 412), PUT
 * /v2/customers/{mbbUserId}/mbbStatusData, /v2/users/me/relations, PUT
 * /v1/dataStorageManagement/users/me/relations (a car's nickname), DELETE /users/me/vehicles?vin=,
 * GET /v1/vehicles/{vin}/fleet, POST /iaa/pic/v1/users/{profileId}/check-profile, POST
 * /iaa/pic/v1/prepare (profile completion page: its form's first and last name complete the profile,
 * then it redirects to the success URL it was given).
 */
final class UserHandlers {

    private final BackendStub stub;
    private final Map<String, Integer> profileVersions = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, String> nicknames = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, String[]> dealers = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, String> completionSuccessUrls = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, BackendState.User> completionUsers = new java.util.concurrent.ConcurrentHashMap<>();

    UserHandlers(BackendStub stub) {
        this.stub = stub;
    }

    void register() {
        stub.route("GET", "/v1/customers/([^/]+)/identityData", r -> withUser(r, u -> Response.json(200, Json.obj(
                "emailAddresses", Json.raw("[" + Json.obj("email", u.email, "primary", true) + "]"))).header("Etag", etag(u))));
        stub.route("GET", "/v1/customers/([^/]+)/personalData", r -> withUser(r, u -> Response.json(200, personalData(u))
                .header("Etag", etag(u))));
        stub.route("PUT", "/v1/customers/([^/]+)/personalData", r -> withUser(r, u -> writeProfile(r, u, () -> {
            final Map<String, Object> data = Json.parseObject(r.body);
            if (data.containsKey("firstName")) {
                u.firstName = Json.string(data, "firstName");
            }
            if (data.containsKey("lastName")) {
                u.lastName = Json.string(data, "lastName");
            }
            if (data.containsKey("nickname")) {
                u.nickname = Json.string(data, "nickname");
            }
            u.profileComplete = u.firstName != null && !u.firstName.isEmpty() && u.lastName != null && !u.lastName.isEmpty();
        })));
        stub.route("GET", "/v1/customers/([^/]+)/mbbStatusData", r -> withUser(r, u -> Response.json(200, mbbStatusData(u))
                .header("Etag", etag(u))));
        stub.route("PUT", "/v1/customers/([^/]+)/mbbStatusData", r -> withUser(r, u -> writeProfile(r, u, () -> updateMbbStatus(u, r.body))));
        stub.route("PUT", "/v2/customers/([^/]+)/mbbStatusData", r -> withToken(r, u -> {
            // the app names the user by its profile id here (the data deletion) or by its MBB user id
            if (!u.mbbUserId.equals(r.param(0)) && !u.profileId.equals(r.param(0))) {
                return Response.jsonError(403, "forbidden", "Not your profile");
            }
            return writeProfile(r, u, () -> updateMbbStatus(u, r.body));
        }));
        stub.route("GET", "/v1/customers/([^/]+)/realCarData", r -> withUser(r, u -> Response.json(200, relations(u)).header("Etag", etag(u))));
        stub.route("PUT", "/v1/customers/([^/]+)/realCarData", r -> withUser(r, u -> writeProfile(r, u, () -> saveNicknames(u, r.body))));
        stub.route("GET", "/v2/users/me/relations", r -> withToken(r, u -> Response.json(200, relations(u))));
        stub.route("PUT", "/v1/dataStorageManagement/users/me/relations", r -> withToken(r, u -> {
            saveNicknames(u, r.body);
            return Response.json(200, relations(u));
        }));
        stub.route("DELETE", "/users/me/vehicles", r -> withToken(r, u -> {
            final BackendState.Vehicle vehicle = u.vehicle(r.query.get("vin"));
            if (vehicle == null) {
                return Response.jsonError(404, "notFound", "Unknown vehicle");
            }
            stub.state().unenroll(u, vehicle);
            return Response.empty(204);
        }));
        stub.route("GET", "/v1/vehicles/([^/]+)/fleet", r -> withToken(r, u -> Response.json(200, Json.obj(
                "vin", r.param(0), "isPartOfFleet", false))));
        stub.route("POST", "/iaa/pic/v1/users/([^/]+)/check-profile", r -> withUser(r, u -> Response.json(200, Json.obj(
                "mbbIdStatus", true, "spinStatus", u.securityPin != null, "mandatoryFieldsStatus", u.profileComplete,
                "missingMandatoryFields", Json.raw(u.profileComplete ? "[]" : "[" + Json.obj("name", "PersonalData.firstName") + "]")))));
        stub.route("POST", "/iaa/pic/v1/prepare", r -> withToken(r, u -> {
            final Map<String, Object> preparation = Json.parseObject(r.body);
            final String id = java.util.UUID.randomUUID().toString();
            completionSuccessUrls.put(id, String.valueOf(Json.string(preparation, "url_success")));
            completionUsers.put(id, u);
            return Response.json(200, Json.obj("url", "http://" + r.header("Host") + "/iaa/pic/v1/form/" + id));
        }));
        stub.route("GET", "/iaa/pic/v1/form/([^/]+)", r -> Response.html(200,
                "<!DOCTYPE html><html><body><h1>Complete your profile</h1><form method=\"post\" action=\"/iaa/pic/v1/form/"
                        + Xml.esc(r.param(0)) + "\"><input id=\"firstName\" name=\"firstName\"/><input id=\"lastName\" name=\"lastName\"/>"
                        + "<button id=\"submit\" type=\"submit\">Save</button></form></body></html>"));
        stub.route("POST", "/iaa/pic/v1/form/([^/]+)", r -> {
            final String successUrl = completionSuccessUrls.remove(r.param(0));
            if (successUrl == null) {
                return Response.html(404, "<html><body>Unknown form</body></html>");
            }
            final BackendState.User user = completionUsers.remove(r.param(0));
            synchronized (user) {
                // the form's names complete the profile when both are given
                user.firstName = r.form().get("firstName");
                user.lastName = r.form().get("lastName");
                user.profileComplete = user.firstName != null && !user.firstName.isEmpty() && user.lastName != null && !user.lastName.isEmpty();
            }
            return Response.redirect(successUrl);
        });
    }

    interface UserAnswer {
        Response answer(BackendState.User user) throws Exception;
    }

    /**
     * The token's user, which must be the user of the path.
     */
    private Response withUser(Request request, UserAnswer answer) throws Exception {
        final BackendState.Token token = stub.state().findToken(request.bearerToken(), "idp-access");
        if (token == null) {
            return Response.jsonError(401, "unauthorized", "Missing or invalid access token");
        }
        if (!token.user.profileId.equals(request.param(0))) {
            return Response.jsonError(403, "forbidden", "Not your profile");
        }
        return answer.answer(token.user);
    }

    private Response withToken(Request request, UserAnswer answer) throws Exception {
        final BackendState.Token token = stub.state().findToken(request.bearerToken(), "idp-access");
        if (token == null) {
            return Response.jsonError(401, "unauthorized", "Missing or invalid access token");
        }
        return answer.answer(token.user);
    }

    /**
     * A conditional write: the If-Match header must name the current profile version.
     */
    private Response writeProfile(Request request, BackendState.User user, Runnable change) {
        final String ifMatch = request.header("If-Match");
        synchronized (user) {
            if (ifMatch != null && !ifMatch.equals(etag(user))) {
                return Response.jsonError(412, "preconditionFailed", "Profile version is outdated");
            }
            change.run();
            profileVersions.merge(user.profileId, 1, Integer::sum);
            return Response.empty(204).header("Etag", etag(user));
        }
    }

    private static void updateMbbStatus(BackendState.User user, String body) {
        final Map<String, Object> data = Json.parseObject(body);
        if (data.get("profileCompleted") instanceof Boolean) {
            user.profileComplete = (Boolean) data.get("profileCompleted");
        }
        if (data.get("carnetEnrollmentCountry") != null) {
            user.country = Json.string(data, "carnetEnrollmentCountry");
        }
    }

    /**
     * Takes the nicknames and the service partner (dealer) fields of the relations in a body (one
     * relation or an object with "relations"); dealer fields left out are removed.
     */
    @SuppressWarnings("unchecked")
    private void saveNicknames(BackendState.User user, String body) {
        final Object parsed = Json.parse(body);
        final List<Object> relations = new ArrayList<>();
        if (Json.get(parsed, "relations") instanceof List) {
            relations.addAll((List<Object>) Json.get(parsed, "relations"));
        } else if (parsed != null) {
            relations.add(parsed);
        }
        for (Object relation : relations) {
            final String vin = Json.string(relation, "vehicle", "vin");
            final String nickname = Json.string(relation, "vehicleNickname");
            if (vin != null && user.vehicle(vin) != null && nickname != null) {
                nicknames.put(user.profileId + "/" + vin, nickname);
            }
            if (vin != null && user.vehicle(vin) != null) {
                dealers.put(user.profileId + "/" + vin, new String[]{Json.string(relation, "dealerId"),
                        Json.string(relation, "allocatedDealerCountry"), Json.string(relation, "dealerBrandCode")});
            }
        }
    }

    private static String personalData(BackendState.User user) {
        return Json.obj(
                "firstName", user.firstName,
                "lastName", user.lastName,
                "nickname", user.nickname,
                "preferredLanguage", "de",
                "businessIdentifierType", "BUSINESS_IDENTIFIER_TYPE:MBB_ID",
                "businessIdentifierValue", user.mbbUserId,
                "preferredContactChannel", "email");
    }

    private static String mbbStatusData(BackendState.User user) {
        return Json.obj("carnetEnrollmentCountry", user.country, "profileCompleted", user.profileComplete,
                "spinDefined", user.securityPin != null);
    }

    private String relations(BackendState.User user) {
        final List<String> relations = new ArrayList<>();
        for (BackendState.Vehicle vehicle : user.vehicles()) {
            final String nickname = nicknames.get(user.profileId + "/" + vehicle.vin);
            final String[] dealer = dealers.getOrDefault(user.profileId + "/" + vehicle.vin, new String[3]);
            relations.add(Json.obj("vehicle", Json.raw(Json.obj("vin", vehicle.vin)),
                    "vehicleNickname", nickname != null ? nickname : vehicle.modelName,
                    "dealerId", dealer[0], "allocatedDealerCountry", dealer[1], "dealerBrandCode", dealer[2],
                    "role", user.role(vehicle.vin)));
        }
        return Json.obj("relations", Json.raw("[" + String.join(",", relations) + "]"));
    }

    private String etag(BackendState.User user) {
        return "\"" + Integer.toHexString(user.profileId.hashCode()) + "-" + profileVersions.getOrDefault(user.profileId, 0) + "\"";
    }
}
