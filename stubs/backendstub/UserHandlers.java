// Stand-in for the customer profile and profile-check services (replaces the remote user services): answers from the stand-in's users.
package backendstub;

import java.util.ArrayList;
import java.util.List;

import backendstub.BackendStub.Request;
import backendstub.BackendStub.Response;

/**
 * The signed-in user (identity provider access token) and its profile:
 * /v1/customers/{profileId}/identityData|personalData|mbbStatusData|realCarData,
 * /v2/users/me/relations, /iaa/pic/v1/users/{profileId}/check-profile.
 */
final class UserHandlers {

    private final BackendStub stub;

    UserHandlers(BackendStub stub) {
        this.stub = stub;
    }

    void register() {
        stub.route("GET", "/v1/customers/([^/]+)/identityData", r -> withUser(r, u -> Response.json(200, Json.obj(
                "emailAddresses", Json.raw("[" + Json.obj("email", u.email, "primary", true) + "]")))));
        stub.route("GET", "/v1/customers/([^/]+)/personalData", r -> withUser(r, u -> Response.json(200, personalData(u))
                .header("Etag", etag(u))));
        stub.route("PUT", "/v1/customers/([^/]+)/personalData", r -> withUser(r, u -> Response.empty(204).header("Etag", etag(u))));
        stub.route("GET", "/v1/customers/([^/]+)/mbbStatusData", r -> withUser(r, u -> Response.json(200, Json.obj(
                "carnetEnrollmentCountry", "DE", "profileCompleted", u.profileComplete)).header("Etag", etag(u))));
        stub.route("PUT", "/v1/customers/([^/]+)/mbbStatusData", r -> withUser(r, u -> Response.empty(204)));
        stub.route("GET", "/v1/customers/([^/]+)/realCarData", r -> withUser(r, u -> Response.json(200, Json.obj("realCars", Json.raw("[]")))));
        stub.route("GET", "/v2/users/me/relations", r -> withToken(r, u -> Response.json(200, relations(u))));
        stub.route("POST", "/iaa/pic/v1/users/([^/]+)/check-profile", r -> withUser(r, u -> Response.json(200, Json.obj(
                "mbbIdStatus", true, "spinStatus", true, "mandatoryFieldsStatus", u.profileComplete,
                "missingMandatoryFields", Json.raw(u.profileComplete ? "[]" : "[" + Json.obj("field", "firstName") + "]")))));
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

    private static String personalData(BackendState.User user) {
        return Json.obj(
                "firstName", user.firstName,
                "lastName", user.lastName,
                "nickname", user.nickname,
                "preferredLanguage", "de",
                "businessIdentifierType", "MBB",
                "businessIdentifierValue", user.mbbUserId,
                "preferredContactChannel", "email");
    }

    private static String relations(BackendState.User user) {
        final List<String> relations = new ArrayList<>();
        synchronized (user.vehicles) {
            for (BackendState.Vehicle vehicle : user.vehicles) {
                relations.add(Json.obj("vehicle", Json.raw(Json.obj("vin", vehicle.vin)), "vehicleNickname", vehicle.modelName));
            }
        }
        return Json.obj("relations", Json.raw("[" + String.join(",", relations) + "]"));
    }

    private static String etag(BackendState.User user) {
        return "\"" + Integer.toHexString(user.profileId.hashCode()) + "\"";
    }
}
