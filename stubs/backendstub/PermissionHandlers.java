// Stand-in for the secondary user management and vehicle user services (replaces the remote SUM/UIC and roles-and-rights services): invitations and users per car.
package backendstub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import backendstub.BackendStub.Request;
import backendstub.BackendStub.Response;

/**
 * JSON (MBB or identity provider token); ssoId = the user's profile id:
 * <ul>
 * <li>PUT /iaa/sum/v1/vin/{vin}/invitation {ssoIdPrimary, email, text}: the primary user invites
 * someone by e-mail (400 sum.inviteuser.cannot_invite_same_user for oneself, 409
 * sum.inviteuser.user_already_privileged for a user of the car);</li>
 * <li>POST .../invitation/{id}/accept | reject {email}: the invited user answers (409
 * sum.acceptinvitation.invalid_state when it was already answered);</li>
 * <li>POST .../invitation/{id}/confirm {challenge, spinHash}: the primary user confirms an accepted
 * invitation with the security PIN (400 sum.confirminvitation.incorrect_spin_hash); the invited
 * user then is a secondary user of the car (at most four; 409
 * sum.confirminvitation.maximum_users_for_role_reached);</li>
 * <li>DELETE .../invitation/{id} {ssoId}: removes the invitation; POST /iaa/sum/v1/vin/{vin}/user/revoke
 * {ssoIdPrimary, ssoIdSecondary}: the secondary user loses the car;</li>
 * <li>GET /iaa/sum/v1/sso/{ssoId}/invitations: {sentInvitations, receivedInvitations};</li>
 * <li>POST /iaa/uic/v1/vin/{vin}/users: the car's users with role and status;</li>
 * <li>POST /rolesrights/securitypin/v1/{brand}/{country}/vehicles/{vin}/users/{mbbUserId}/confirmed:
 * the primary user confirms a secondary user again (after a PIN reset disabled it).</li>
 * </ul>
 * Every answer without content is HTTP 204.
 */
final class PermissionHandlers extends AreaHandlers {

    private static final int MAX_SECONDARY_USERS = 4;

    private static final class Invitation {
        final String id = UUID.randomUUID().toString();
        final String vin;
        final BackendState.User primary;
        final String email;
        final String text;
        final long date = System.currentTimeMillis();
        volatile String status = "invited";
        volatile long acceptDate;

        Invitation(String vin, BackendState.User primary, String email, String text) {
            this.vin = vin;
            this.primary = primary;
            this.email = email;
            this.text = text;
        }
    }

    private final Map<String, Invitation> invitations = new ConcurrentHashMap<>();
    /**
     * Status of a secondary user per vin/profileId: ENABLED, or DISABLED_PU_SPIN_RESET after the primary user reset the PIN.
     */
    private final Map<String, String> userStatus = new ConcurrentHashMap<>();

    PermissionHandlers(BackendStub stub) {
        super(stub);
    }

    @Override
    void register() {
        stub.route("PUT", "/iaa/sum/v1/vin/([^/]+)/invitation", r -> withOwnVehicle(r, 0, (u, v) -> {
            final Map<String, Object> body = Json.parseObject(r.body);
            final String email = Json.string(body, "email");
            if (email == null || !email.contains("@")) {
                return sumError(400, "sum.inviteuser.invalid_email", "No valid e-mail address");
            }
            if (email.equalsIgnoreCase(u.email)) {
                return sumError(400, "sum.inviteuser.cannot_invite_same_user", "You cannot invite yourself");
            }
            final BackendState.User invited = state().findUser(email);
            if (invited != null && invited.vehicle(v.vin) != null) {
                return sumError(409, "sum.inviteuser.user_already_privileged", "The user already uses the vehicle");
            }
            final Invitation invitation = new Invitation(v.vin, u, email, Json.string(body, "text"));
            invitations.put(invitation.id, invitation);
            return Response.empty(204);
        }));
        stub.route("POST", "/iaa/sum/v1/vin/([^/]+)/invitation/([^/]+)/accept", r -> withInvitation(r, (u, invitation) -> {
            if (!invitation.email.equalsIgnoreCase(u.email)) {
                return sumError(403, "sum.acceptinvitation.invalid_user", "The invitation is not yours");
            }
            if (!"invited".equals(invitation.status)) {
                return sumError(409, "sum.acceptinvitation.invalid_state", "The invitation was already answered");
            }
            invitation.status = "accepted";
            invitation.acceptDate = System.currentTimeMillis();
            return Response.empty(204);
        }));
        stub.route("POST", "/iaa/sum/v1/vin/([^/]+)/invitation/([^/]+)/reject", r -> withInvitation(r, (u, invitation) -> {
            if (!invitation.email.equalsIgnoreCase(u.email)) {
                return sumError(403, "sum.rejectinvitation.invalid_user", "The invitation is not yours");
            }
            if (!"invited".equals(invitation.status) && !"accepted".equals(invitation.status)) {
                return sumError(409, "sum.rejectinvitation.invalid_state", "The invitation was already answered");
            }
            invitation.status = "rejected";
            return Response.empty(204);
        }));
        stub.route("POST", "/iaa/sum/v1/vin/([^/]+)/invitation/([^/]+)/confirm", r -> withInvitation(r, (u, invitation) -> {
            if (invitation.primary != u) {
                return sumError(403, "sum.confirminvitation.invalid_user", "Only the primary user confirms");
            }
            if (!"accepted".equals(invitation.status)) {
                return sumError(409, "sum.confirminvitation.no_valid_invitation_found", "The invitation is not accepted");
            }
            final Map<String, Object> body = Json.parseObject(r.body);
            if (!state().checkSecurityPinHash(u, Json.string(body, "challenge"), Json.string(body, "spinHash"))) {
                return sumError(400, "sum.confirminvitation.incorrect_spin_hash", "Wrong security PIN");
            }
            final BackendState.User invited = state().findUser(invitation.email);
            final BackendState.Vehicle vehicle = state().findVehicle(invitation.vin);
            if (invited == null) {
                return sumError(403, "sum.confirminvitation.invalid_user", "The invited user has no account");
            }
            if (invited.vehicle(vehicle.vin) != null) {
                return sumError(409, "sum.confirminvitation.user_already_privileged", "The user already uses the vehicle");
            }
            if (secondaryUsers(vehicle).size() >= MAX_SECONDARY_USERS) {
                return sumError(409, "sum.confirminvitation.maximum_users_for_role_reached", "The vehicle has the most secondary users");
            }
            state().enroll(invited, vehicle, BackendState.SECONDARY_USER);
            userStatus.put(vehicle.vin + "/" + invited.profileId, "ENABLED");
            invitation.status = "confirmed";
            return Response.empty(204);
        }));
        stub.route("DELETE", "/iaa/sum/v1/vin/([^/]+)/invitation/([^/]+)", r -> withInvitation(r, (u, invitation) -> {
            if (invitation.primary != u && !invitation.email.equalsIgnoreCase(u.email)) {
                return sumError(403, "sum.removeinvitation.invalid_user", "Not your invitation");
            }
            invitations.remove(invitation.id);
            return Response.empty(204);
        }));
        stub.route("POST", "/iaa/sum/v1/vin/([^/]+)/user/revoke", r -> withOwnVehicle(r, 0, (u, v) -> {
            final BackendState.User secondary = state().findUserByProfileId(Json.string(Json.parseObject(r.body), "ssoIdSecondary"));
            if (secondary == null || secondary == u || secondary.vehicle(v.vin) == null) {
                return sumError(409, "sum.revokeuser.invalid_user", "The user does not use the vehicle");
            }
            state().unenroll(secondary, v);
            userStatus.remove(v.vin + "/" + secondary.profileId);
            return Response.empty(204);
        }));
        stub.route("GET", "/iaa/sum/v1/sso/([^/]+)/invitations", r -> withUser(r, u -> {
            if (!u.profileId.equals(r.param(0))) {
                return sumError(403, "sum.getinvitations.invalid_user", "Not your user");
            }
            final List<Object> sent = new ArrayList<>();
            final List<Object> received = new ArrayList<>();
            for (Invitation invitation : invitations.values()) {
                if (invitation.primary == u) {
                    sent.add(Json.raw(invitation(invitation)));
                }
                if (invitation.email.equalsIgnoreCase(u.email)) {
                    received.add(Json.raw(invitation(invitation)));
                }
            }
            return Response.json(200, Json.obj("sentInvitations", Json.raw(Json.arr(sent)), "receivedInvitations", Json.raw(Json.arr(received))));
        }));
        stub.route("POST", "/iaa/uic/v1/vin/([^/]+)/users", r -> withVehicle(r, 0, (u, v) -> {
            final List<Object> users = new ArrayList<>();
            for (BackendState.User user : state().usersOf(v)) {
                users.add(Json.raw(Json.obj("inVehicle", false, "mbbUserId", user.mbbUserId, "idpID", user.profileId, "ssoId", user.profileId,
                        "role", user.role(v.vin), "nickname", user.nickname != null ? user.nickname : user.email,
                        "securityLevel", "HG_2a", "status", userStatus.getOrDefault(v.vin + "/" + user.profileId, "ENABLED"),
                        "spinStatus", state().isSecurityPinLocked(user) ? "LOCKED" : "DEFINED",
                        "spinLockedWaitingTime", Math.max(0, user.securityPinLockedUntil - System.currentTimeMillis()) / 1000)));
            }
            return Response.json(200, Json.obj("users", Json.raw(Json.arr(users)), "vin", v.vin));
        }));
        stub.route("POST", "/rolesrights/securitypin/v1/[^/]+/[^/]+/vehicles/([^/]+)/users/([^/]+)/confirmed", r -> withOwnVehicle(r, 0, (u, v) -> {
            final BackendState.User secondary = state().findUserByMbbUserId(r.param(1));
            if (secondary == null || secondary.vehicle(v.vin) == null || secondary == u) {
                return Response.jsonError(404, "userNotFound", "The user does not use the vehicle");
            }
            if (r.header("X-SecurityPin") != null && !isSecurityPinCorrect(r, u)) {
                return Response.jsonError(403, "gw.error.securityPin", "Wrong security PIN");
            }
            userStatus.put(v.vin + "/" + secondary.profileId, "ENABLED");
            return Response.json(200, Json.obj("vin", v.vin, "mbbUserId", secondary.mbbUserId, "status", "ENABLED"));
        }));
    }

    /**
     * After a PIN reset the secondary users of the user's own cars must be confirmed again.
     */
    void disableSecondaryUsers(BackendState.User primary) {
        for (BackendState.Vehicle vehicle : primary.vehicles()) {
            if (primary.isPrimaryUser(vehicle.vin)) {
                for (BackendState.User user : secondaryUsers(vehicle)) {
                    userStatus.put(vehicle.vin + "/" + user.profileId, "DISABLED_PU_SPIN_RESET");
                }
            }
        }
    }

    private List<BackendState.User> secondaryUsers(BackendState.Vehicle vehicle) {
        final List<BackendState.User> users = new ArrayList<>();
        for (BackendState.User user : state().usersOf(vehicle)) {
            if (!user.isPrimaryUser(vehicle.vin)) {
                users.add(user);
            }
        }
        return users;
    }

    interface InvitationAnswer {
        Response answer(BackendState.User user, Invitation invitation) throws Exception;
    }

    private Response withInvitation(Request request, InvitationAnswer answer) throws Exception {
        return withUser(request, user -> {
            final Invitation invitation = invitations.get(request.param(1));
            if (invitation == null || !invitation.vin.equals(request.param(0))) {
                return sumError(409, "sum.invitation.no_valid_invitation_found", "Unknown invitation");
            }
            return answer.answer(user, invitation);
        });
    }

    private static String invitation(Invitation invitation) {
        return Json.obj("id", invitation.id, "ssoId", invitation.primary.profileId, "invitedUserEmail", invitation.email,
                "vin", invitation.vin, "invitationDate", invitation.date, "invitationMessage", invitation.text,
                "status", invitation.status, "acceptDate", invitation.acceptDate);
    }

    private static Response sumError(int status, String code, String description) {
        return Response.jsonError(status, code, description);
    }
}
