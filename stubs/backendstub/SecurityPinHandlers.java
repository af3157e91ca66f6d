// Stand-in for the security PIN services (replaces the remote roles-and-rights and S-PIN management services): challenges, change and reset of the stand-in users' PINs.
package backendstub;

import java.util.Map;

import backendstub.BackendStub.Request;
import backendstub.BackendStub.Response;

/**
 * JSON; the user of the path is the caller's profile id (identity provider or MBB token):
 * <ul>
 * <li>GET /securitypin/v1/users/{profileId}/challenge: {challenge, hashProcedure, remainingTries,
 * securityToken};</li>
 * <li>GET /rolesrights/authorization/v2/users/{profileId}/securitypin/challenge:
 * {"securityPinAuthInfo": {securityToken, securityPinTransmission: {challenge,
 * hashProcedureVersion, userChallenge}}};</li>
 * <li>GET /spin/v1/users/{profileId}/challenge, PUT /spin/v1/users/{profileId}/spin {challenge,
 * spinHash, newSpin} (change; a wrong hash: 400 spin.change.incorrect_spin_hash), PUT
 * .../spin/reset {spin} (a new PIN; the secondary users of the user's cars must then be confirmed
 * again).</li>
 * </ul>
 * A challenge is answered with the upper-case hex SHA-512 of the PIN followed by the challenge
 * bytes. Three wrong PINs lock the PIN for five minutes (errorCode spin.prepare_challenge.spin_locked).
 */
final class SecurityPinHandlers extends AreaHandlers {

    private final PermissionHandlers permissions;

    SecurityPinHandlers(BackendStub stub, PermissionHandlers permissions) {
        super(stub);
        this.permissions = permissions;
    }

    @Override
    void register() {
        stub.route("GET", "/securitypin/v1/users/([^/]+)/challenge", r -> withPathUser(r, u -> Response.json(200, Json.obj(
                "challenge", state().issueChallenge(u), "hashProcedure", "SHA512",
                "remainingTries", String.valueOf(BackendState.SECURITY_PIN_TRIES - u.securityPinErrors),
                "securityToken", state().issueToken(u, "spin-security", 300).value))));
        stub.route("GET", "/rolesrights/authorization/v2/users/([^/]+)/securitypin/challenge", r -> withPathUser(r, u -> Response.json(200, Json.obj(
                "securityPinAuthInfo", Json.raw(Json.obj("securityToken", state().issueToken(u, "spin-security", 300).value,
                        "securityPinTransmission", Json.raw(Json.obj("challenge", state().issueChallenge(u), "hashProcedureVersion", "1",
                                "userChallenge", state().issueChallenge(u)))))))));
        stub.route("GET", "/spin/v1/users/([^/]+)/challenge", r -> withPathUser(r, u -> Response.json(200, Json.obj(
                "challenge", state().issueChallenge(u), "hashProcedureVersion", "1"))));
        stub.route("PUT", "/spin/v1/users/([^/]+)/spin", r -> withPathUser(r, u -> {
            final Map<String, Object> body = Json.parseObject(r.body);
            final String newSpin = Json.string(body, "newSpin");
            if (newSpin == null || !newSpin.matches("\\d{4}")) {
                return spinError(400, "spin.change.invalid_new_spin", "The new PIN must have four digits");
            }
            if (!state().checkSecurityPinHash(u, Json.string(body, "challenge"), Json.string(body, "spinHash"))) {
                return spinError(400, "spin.change.incorrect_spin_hash", "Wrong security PIN");
            }
            u.securityPin = newSpin;
            return Response.empty(204);
        }));
        stub.route("PUT", "/spin/v1/users/([^/]+)/spin/reset", r -> withPathUser(r, u -> {
            final String spin = Json.string(Json.parseObject(r.body), "spin");
            if (spin == null || !spin.matches("\\d{4}")) {
                return spinError(400, "spin.reset.invalid_spin", "The PIN must have four digits");
            }
            u.securityPin = spin;
            u.securityPinErrors = 0;
            u.securityPinLockedUntil = 0;
            permissions.disableSecondaryUsers(u);
            return Response.empty(204);
        }));
    }

    /**
     * The caller, who must be the user of the path; a locked PIN refuses challenges.
     */
    private Response withPathUser(Request request, UserAnswer answer) throws Exception {
        return withUser(request, user -> {
            if (!user.profileId.equals(request.param(0)) && !user.mbbUserId.equals(request.param(0))) {
                return Response.jsonError(403, "forbidden", "Not your user");
            }
            if (state().isSecurityPinLocked(user)) {
                return spinError(403, "spin.prepare_challenge.spin_locked", "The security PIN is locked");
            }
            return answer.answer(user);
        });
    }

    static Response spinError(int status, String code, String message) {
        return Response.json(status, Json.obj("errorCode", code, "errorMessage", message));
    }
}
