// Stand-in for the digital key services: mobile keys, permissions, vouchers, vTANs, secure element / TEE management and trusted devices (replaces the car maker's remote mobile key and device management services).
package backendstub;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

import backendstub.BackendStub.Request;
import backendstub.BackendStub.Response;

/**
 * JSON unless noted; userId = profile id. Per car and user, in memory:
 * <ul>
 * <li>/mobilekey/v1/users/{userId}/userview?region= (PRIMARY holds every key and permission the
 * user grants or holds; SECONDARY none), .../activities (the key history);</li>
 * <li>granting (primary user, security PIN in X-SecurityPin, HTTP 403 when wrong): by vTAN, POST
 * /mobilekey/v1/vehicles/{vin}/permissions (Pending, a vTAN valid 15 minutes is issued, three tries)
 * then POST .../permissions/{id}/vtan; or by TUI, POST .../permissions/teeorder then POST
 * .../permissions/{id}/teeorder/confirmation (an empty signed message, or the mock TUI's CANCELED:
 * cancelled in the TUI). A
 * confirmed permission takes one free voucher of the car (none left: 409
 * mobilekey.no_free_voucher) and ends with it, one year on;</li>
 * <li>the holder: POST .../permissions/{id}/acceptance (with the secure element), POST
 * .../mobilekeys (the key binary for the secure element), POST .../mobilekeys/confirmation (key in
 * use); DELETE .../permissions/{id}?role=granted|received|used, DELETE .../mobilekeys/{id}, PUT
 * .../permissions/{id}/name, POST .../permissions/{id}/renewal (one more year for a free voucher);</li>
 * <li>GET .../vehicles/{vin}/vouchers (BackendState.Vehicle.keyVouchers: none unless test code gives some), GET .../servicestatus (XML);</li>
 * <li>GET /mapping/v1/users?email= (404 for an address without an account);</li>
 * <li>device management: secure element eligibility and cardlet installation as requests that
 * complete after the job duration (GET /mdm/v1/secureelements/{seId}/requests/{id}), the status
 * information, two-step personalization tasks; TEE eligibility, trustlet installation, status
 * reports and one personalization task;</li>
 * <li>trusted devices (XML): GET/POST /mdm/v1/users/{mbbUserId}/trusteddevices (a registration
 * issues a vTAN), PUT .../confirmation (errors mdm.vtan.invalid, mdm.vtan.expired,
 * mdm.vtan.no_try_left), DELETE .../{teeId}.</li>
 * </ul>
 * The vTANs stand for what the car shows or sends: GET /stub/v1/vtans lists those issued, POST
 * /stub/v1/car/vtan?vin= answers the one the car shows now (the last issued for it).
 */
final class KeyHandlers extends AreaHandlers {

    private static final long VTAN_MILLIS = 15 * 60000L;
    private static final long YEAR_MILLIS = 365L * 24 * 3600 * 1000;
    private static final int VTAN_TRIES = 3;

    private static final class Permission {
        final String id = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L));
        final String vin;
        final BackendState.User verwalter;
        final String nutzerPortalId;
        final String nutzerUserName;
        volatile String alias;
        volatile String state = "Pending";
        volatile String endingReason;
        volatile String installationState;
        volatile String removalState;
        volatile String secureElementId;
        volatile String vTan;
        volatile int vTanTries;
        volatile long vTanExpires;
        volatile long expires;
        final long created = System.currentTimeMillis();
        volatile long stateChanged = created;
        volatile long confirmed;
        volatile long accepted;
        volatile long ended;
        volatile long installed;
        volatile Voucher voucher;

        Permission(String vin, BackendState.User verwalter, String nutzerPortalId, String nutzerUserName) {
            this.vin = vin;
            this.verwalter = verwalter;
            this.nutzerPortalId = nutzerPortalId;
            this.nutzerUserName = nutzerUserName;
        }

        void setState(String newState) {
            state = newState;
            stateChanged = System.currentTimeMillis();
        }
    }

    private static final class Voucher {
        final String id = UUID.randomUUID().toString();
        final String vin;
        volatile String state = "Free";
        final long created = System.currentTimeMillis();
        volatile long assigned;
        volatile long used;
        volatile long returned;
        final long expires = created + 2 * YEAR_MILLIS;

        Voucher(String vin) {
            this.vin = vin;
        }
    }

    private static final class SecureElement {
        volatile boolean eligible = true;
        volatile boolean cardletInstalled;
        volatile boolean cardletPersonalized;
        volatile int personalizationStep;
    }

    private static final class Tee {
        volatile boolean trustletInstalled;
        volatile boolean trustletPersonalized;
        volatile int personalizationStep;
    }

    private static final class TrustedDevice {
        final String vin;
        final String secureElementId;
        final String secureElementType;
        final String teeId;
        final String imei;
        volatile String status = "IN_REGISTRATION";
        volatile String vTan;
        volatile long vTanExpires;
        volatile int vTanTries;

        TrustedDevice(String vin, String secureElementId, String secureElementType, String teeId, String imei) {
            this.vin = vin;
            this.secureElementId = secureElementId;
            this.secureElementType = secureElementType;
            this.teeId = teeId;
            this.imei = imei;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Permission> permissions = new ConcurrentHashMap<>();
    private final Map<String, List<String>> activities = new ConcurrentHashMap<>();
    private final Map<String, List<Voucher>> vouchers = new ConcurrentHashMap<>();
    private final Map<String, SecureElement> secureElements = new ConcurrentHashMap<>();
    private final Map<String, Tee> tees = new ConcurrentHashMap<>();
    private final Map<String, String> requestTypes = new ConcurrentHashMap<>();
    private final Map<String, List<TrustedDevice>> trustedDevices = new ConcurrentHashMap<>();
    private final List<String> issuedVtans = new CopyOnWriteArrayList<>();
    /**
     * The vTAN each car shows: the last one issued for it.
     */
    private final Map<String, String> shownVtans = new ConcurrentHashMap<>();

    KeyHandlers(BackendStub stub) {
        super(stub);
    }

    @Override
    void register() {
        registerMobileKeys();
        registerDeviceManagement();
        registerTrustedDevices();
        stub.route("GET", "/mapping/v1/users", r -> withUser(r, u -> {
            final BackendState.User mapped = state().findUser(r.query.get("email"));
            if (mapped == null) {
                return Response.jsonError(404, "mapping.user_not_found", "No account for this address");
            }
            return Response.json(200, Json.obj("userId", mapped.profileId, "email", mapped.email, "emailVerified", true));
        }));
        stub.route("GET", "/stub/v1/vtans", r -> Response.json(200, Json.arr(rawList(issuedVtans))));
        carRoute("vtan", (vehicle, value) -> shownVtans.containsKey(vehicle.vin) ? Response.text(200, shownVtans.get(vehicle.vin))
                : Response.text(404, vehicle.vin + " shows no vTAN"));
    }

    private void registerMobileKeys() {
        stub.route("GET", "/mobilekey/v1/users/([^/]+)/userview", r -> withPathUser(r, u -> {
            final List<Object> elements = new ArrayList<>();
            if (!"SECONDARY".equalsIgnoreCase(r.query.get("region"))) {
                for (Permission permission : permissions.values()) {
                    if (permission.verwalter == u || isNutzer(permission, u)) {
                        elements.add(Json.raw(element(permission)));
                    }
                }
            }
            return Response.json(200, Json.obj("userViewKeySystem", Json.raw(Json.obj("mobileKeyElement", Json.raw(Json.arr(elements))))));
        }));
        stub.route("GET", "/mobilekey/v1/users/([^/]+)/activities", r -> withPathUser(r, u ->
                Response.json(200, Json.obj("activityList", Json.raw(Json.obj("activity", Json.raw(Json.arr(rawList(activities(u))))))))));

        final String vehicle = "/mobilekey/v1/vehicles/([^/]+)";
        stub.route("POST", vehicle + "/permissions", r -> withOwnVehicle(r, 0, (u, v) -> {
            if (!isSecurityPinCorrect(r, u)) {
                return securityPinRefused();
            }
            final Object request = unwrap(r.body, "permission");
            final String nutzerPortalId = Json.string(request, "mkNutzerPortalId");
            final String nutzerUserName = Json.string(request, "mkNutzerUserName");
            if (nutzerUserName == null && nutzerPortalId == null) {
                return Response.jsonError(400, "mobilekey.invalid_user", "No user to grant the key to");
            }
            final Permission permission = new Permission(v.vin, u, nutzerPortalId, nutzerUserName);
            permission.vTan = issueVtan("permission", permission.id, v.vin);
            permission.vTanExpires = System.currentTimeMillis() + VTAN_MILLIS;
            permissions.put(permission.id, permission);
            return Response.json(201, Json.obj("permission", Json.raw(permission(permission))));
        }));
        stub.route("POST", vehicle + "/permissions/([^/]+)/vtan", r -> withPermission(r, (u, permission) -> {
            if (permission.verwalter != u || !"Pending".equals(permission.state)) {
                return Response.jsonError(409, "mobilekey.invalid_state", "The permission waits for no vTAN");
            }
            if (System.currentTimeMillis() > permission.vTanExpires || permission.vTanTries >= VTAN_TRIES) {
                addActivity(permission, "PermissionVTanRejected");
                permission.setState("Failed");
                return Response.jsonError(400, "mobilekey.vtan.expired", "The vTAN has expired");
            }
            if (!String.valueOf(permission.vTan).equals(Json.string(unwrap(r.body, "vTanConfirmation"), "vTan"))) {
                permission.vTanTries++;
                return Response.jsonError(400, "mobilekey.vtan.invalid", "Wrong vTAN, " + (VTAN_TRIES - permission.vTanTries) + " tries left");
            }
            return confirm(permission);
        }));
        stub.route("POST", vehicle + "/permissions/teeorder", r -> withOwnVehicle(r, 0, (u, v) -> {
            if (!isSecurityPinCorrect(r, u)) {
                return securityPinRefused();
            }
            final Object order = unwrap(r.body, "permissionTeeOrder");
            final String nutzerUserName = Json.string(order, "mkNutzerUserName");
            final BackendState.User nutzer = state().findUser(nutzerUserName);
            final Permission permission = new Permission(v.vin, u, nutzer != null ? nutzer.profileId : null, nutzerUserName);
            permissions.put(permission.id, permission);
            final String message = Base64.getEncoder().encodeToString(("grant " + v.vin + " to " + nutzerUserName + " " + permission.id)
                    .getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return Response.json(201, Json.obj("permissionTeeOrderResult", Json.raw(Json.obj("permissionId", permission.id,
                    "state", permission.state, "mkNutzerUserName", nutzerUserName, "orderAuthRequestMessage", message))));
        }));
        stub.route("POST", vehicle + "/permissions/([^/]+)/teeorder/confirmation", r -> withPermission(r, (u, permission) -> {
            if (permission.verwalter != u || !"Pending".equals(permission.state)) {
                return Response.jsonError(409, "mobilekey.invalid_state", "The permission waits for no confirmation");
            }
            final String signed = Json.string(unwrap(r.body, "permissionTeeConf"), "confirmDataMessage");
            if (signed == null || signed.isEmpty() || "CANCELED".equals(signed)) {
                permission.setState("Discarded");
                return Response.jsonError(400, "tui.canceled", "The confirmation was cancelled");
            }
            return confirm(permission);
        }));
        stub.route("POST", vehicle + "/permissions/([^/]+)/acceptance", r -> withPermission(r, (u, permission) -> {
            if (!isNutzer(permission, u)) {
                return Response.jsonError(403, "mobilekey.invalid_user", "The permission is not yours");
            }
            if (!"Confirmed".equals(permission.state)) {
                return Response.jsonError(409, "mobilekey.invalid_state", "The permission cannot be accepted");
            }
            final String secureElementId = Json.string(unwrap(r.body, "secureElement"), "id");
            if (secureElementId == null) {
                return Response.jsonError(400, "mobilekey.no_secure_element", "No secure element");
            }
            permission.secureElementId = secureElementId;
            permission.accepted = System.currentTimeMillis();
            permission.setState("Accepted");
            return Response.json(200, element(permission));
        }));
        stub.route("POST", vehicle + "/mobilekeys", r -> withUser(r, u -> {
            final Object creation = unwrap(r.body, "mkCreation");
            final String secureElementId = Json.string(creation, "secureElement", "id");
            final Permission permission = acceptedPermission(u, r.param(0), secureElementId);
            if (permission == null) {
                return Response.jsonError(409, "mobilekey.no_accepted_permission", "No accepted permission for this secure element");
            }
            final byte[] key = new byte[32];
            random.nextBytes(key);
            return Response.json(200, Json.obj("mkCreation", Json.raw(Json.obj("secureElement", Json.raw(Json.obj("id", secureElementId, "type", Json.string(creation, "secureElement", "type"))),
                    "taskData", Json.string(creation, "taskData"), "mkBinary", Base64.getEncoder().encodeToString(key)))));
        }));
        stub.route("POST", vehicle + "/mobilekeys/confirmation", r -> withUser(r, u -> {
            final Object confirmation = unwrap(r.body, "mkCreationConfirmation");
            final Permission permission = acceptedPermission(u, r.param(0), Json.string(confirmation, "secureElement", "id"));
            if (permission == null) {
                return Response.jsonError(409, "mobilekey.no_accepted_permission", "No key waiting for installation");
            }
            permission.installationState = "Succeeded";
            permission.installed = System.currentTimeMillis();
            permission.setState("Used");
            if (permission.voucher != null) {
                permission.voucher.state = "Used";
                permission.voucher.used = System.currentTimeMillis();
            }
            addActivity(permission, "MkInstalled");
            return Response.empty(204);
        }));
        stub.route("DELETE", vehicle + "/permissions/([^/]+)", r -> withPermission(r, (u, permission) -> {
            final String role = r.query.get("role");
            // the app deletes a key in use with role=used, also when the granting user takes back another user's key
            if (("granted".equals(role) || "used".equals(role) && !isNutzer(permission, u)) && permission.verwalter == u) {
                end(permission, "Revoked", "Used".equals(permission.state) ? "PermissionAndMkRevokedVerwalter" : "PermissionRevokedVerwalter");
            } else if (("received".equals(role) || "used".equals(role)) && isNutzer(permission, u)) {
                end(permission, "Accepted".equals(permission.state) || "Used".equals(permission.state) ? "Returned" : "Declined",
                        "Accepted".equals(permission.state) || "Used".equals(permission.state) ? "PermissionReturned" : "PermissionDeclined");
            } else {
                return Response.jsonError(403, "mobilekey.invalid_user", "Not your permission");
            }
            return Response.empty(204);
        }));
        stub.route("DELETE", vehicle + "/mobilekeys/([^/]+)", r -> withPermission(r, (u, permission) -> {
            if (!isNutzer(permission, u) && permission.verwalter != u) {
                return Response.jsonError(403, "mobilekey.invalid_user", "Not your key");
            }
            end(permission, "Returned", permission.verwalter == u && !isNutzer(permission, u) ? "MkRemovalSucceededVerwalter" : "MkReturned");
            return Response.empty(204);
        }));
        stub.route("PUT", vehicle + "/permissions/([^/]+)/name", r -> withPermission(r, (u, permission) -> {
            if (!isNutzer(permission, u) && permission.verwalter != u) {
                return Response.jsonError(403, "mobilekey.invalid_user", "Not your permission");
            }
            final String name = Json.string(unwrap(r.body, "renamePermission"), "name");
            if (name == null || name.trim().isEmpty()) {
                return Response.jsonError(400, "mobilekey.invalid_name", "No name");
            }
            permission.alias = name.trim();
            return Response.json(200, Json.obj("permission", Json.raw(permission(permission))));
        }));
        stub.route("POST", vehicle + "/permissions/([^/]+)/renewal", r -> withPermission(r, (u, permission) -> {
            if (permission.verwalter != u) {
                return Response.jsonError(403, "mobilekey.invalid_user", "Only the primary user renews");
            }
            if ("Ended".equals(permission.state) || "Failed".equals(permission.state) || "Discarded".equals(permission.state)) {
                return Response.jsonError(409, "mobilekey.invalid_state", "The permission has ended");
            }
            final Voucher voucher = freeVoucher(permission.vin);
            if (voucher == null) {
                return Response.jsonError(409, "mobilekey.no_free_voucher", "No free voucher");
            }
            voucher.state = "Used";
            voucher.used = System.currentTimeMillis();
            permission.expires = Math.max(permission.expires, System.currentTimeMillis()) + YEAR_MILLIS;
            addActivity(permission, "MkExtended");
            return Response.json(200, Json.obj("permission", Json.raw(permission(permission))));
        }));
        stub.route("GET", vehicle + "/vouchers", r -> withVehicle(r, 0, (u, v) -> {
            final List<Object> list = new ArrayList<>();
            for (Voucher voucher : vouchers(v.vin)) {
                list.add(Json.raw(Json.obj("keyVoucherId", voucher.id, "partNo", "DKY-VOUCHER-1Y", "transactionId", "tx-" + voucher.id.substring(0, 8),
                        "vin", voucher.vin, "state", voucher.state, "timestampCreated", utc(new Date(voucher.created)),
                        "timestampAssigned", time(voucher.assigned), "voucherExpirationTimestamp", utc(new Date(voucher.expires)),
                        "timestampReturned", time(voucher.returned), "timestampUsed", time(voucher.used))));
            }
            return Response.json(200, Json.obj("keyVoucherList", Json.raw(Json.obj("keyVoucher", Json.raw(Json.arr(list))))));
        }));
        stub.route("GET", vehicle + "/servicestatus", r -> withVehicle(r, 0, (u, v) -> {
            int free = 0;
            for (Voucher voucher : vouchers(v.vin)) {
                if ("Free".equals(voucher.state)) {
                    free++;
                }
            }
            final int total = vouchers(v.vin).size();
            return Response.xml(200, Xml.node("serviceStatusMobileKey", Xml.el("userActivationStatus", "activated")
                    + Xml.el("mobileKeyActivated", true) + Xml.el("smartCardActivated", false) + Xml.el("fleetMode", false)
                    + Xml.el("userRole", u.role(v.vin)) + Xml.el("userRoleSecurityLevel", "HG_2a")
                    + Xml.el("mkLicensesCount", total) + Xml.el("mkLicensesFreeCount", free)
                    + Xml.el("keyVoucherMaxValidity", utc(new Date(System.currentTimeMillis() + 2 * YEAR_MILLIS)))
                    + Xml.el("keyVoucherMinValidity", utc(new Date(System.currentTimeMillis() + YEAR_MILLIS)))
                    + Xml.el("keyVoucherFreeCount", free)));
        }));
    }

    private void registerDeviceManagement() {
        stub.route("POST", "/mdm/v1/secureelements/eligibility", r -> withUser(r, u -> {
            final String seId = Json.string(unwrap(r.body, "checkEligibility"), "secureElement", "id");
            if (seId == null) {
                return Response.jsonError(400, "mdm.invalid_request", "No secure element");
            }
            secureElement(seId);
            return statusRequest(seId, "ELIGIBILITY", null);
        }));
        stub.route("GET", "/mdm/v1/secureelements/([^/]+)/requests/([^/]+)", r -> withUser(r, u -> {
            final BackendState.Job job = state().findJob(r.param(1), r.param(0));
            if (job == null) {
                return Response.jsonError(404, "mdm.request_not_found", "Unknown request");
            }
            final String status = job.status();
            return Response.json(200, Json.obj("status", Json.raw(Json.obj("status", "in_progress".equals(status) ? "PENDING"
                    : "succeeded".equals(status) ? "COMPLETED" : "FAILED", "type", requestTypes.get(job.id)))));
        }));
        stub.route("POST", "/mdm/v1/secureelements/cardlet", r -> withUser(r, u -> {
            final String seId = Json.string(unwrap(r.body, "installCardlet"), "secureElement", "id");
            if (seId == null) {
                return Response.jsonError(400, "mdm.invalid_request", "No secure element");
            }
            final SecureElement secureElement = secureElement(seId);
            return statusRequest(seId, "CARDLET_INSTALLATION", () -> secureElement.cardletInstalled = true);
        }));
        stub.route("GET", "/mdm/v1/secureelements/([^/]+)/statusinformation", r -> withUser(r, u -> {
            final SecureElement secureElement = secureElements.get(r.param(0));
            if (secureElement == null) {
                return Response.jsonError(404, "mdm.secure_element_not_found", "Unknown secure element");
            }
            return Response.json(200, Json.obj("statusInformation", Json.raw(Json.obj("statusInfoItem", Json.raw("[" + Json.obj(
                    "eligibilityStatus", secureElement.eligible ? "ELIGIBLE" : "NOT_ELIGIBLE", "cardletInstalled", secureElement.cardletInstalled,
                    "cardletPersonalized", secureElement.cardletPersonalized, "failureReason", null) + "]")))));
        }));
        stub.route("GET", "/mdm/v1/secureelements/([^/]+)/tasks", r -> withUser(r, u -> {
            final SecureElement secureElement = secureElement(r.param(0));
            final boolean open = secureElement.cardletInstalled && !secureElement.cardletPersonalized;
            return Response.json(200, Json.obj("taskIds", Json.raw(Json.obj("taskId", Json.raw(open ? "[\"se-perso-" + r.param(0) + "\"]" : "[]")))));
        }));
        stub.route("GET", "/mdm/v1/secureelements/([^/]+)/tasks/([^/]+)", r -> withUser(r, u -> {
            final SecureElement secureElement = secureElement(r.param(0));
            if (!secureElement.cardletInstalled || secureElement.cardletPersonalized || !r.param(1).equals("se-perso-" + r.param(0))) {
                return Response.jsonError(404, "mdm.task_not_found", "Unknown task");
            }
            return Response.json(200, Json.obj("deviceTask", Json.raw(Json.obj("taskInformation", Json.raw(task(r.param(1), "CARDLET_PERSONALIZATION",
                    secureElement.personalizationStep + 1))))));
        }));
        stub.route("POST", "/mdm/v1/secureelements/([^/]+)/tasks", r -> withUser(r, u -> {
            final SecureElement secureElement = secureElement(r.param(0));
            final Object information = Json.get(unwrap(r.body, "taskResponse"), "taskInformation");
            if (!secureElement.cardletInstalled || information == null) {
                return Response.jsonError(409, "mdm.invalid_state", "No personalization running");
            }
            secureElement.personalizationStep = Math.max(secureElement.personalizationStep, intOr(Json.string(information, "sequenceStep"), 0));
            if (secureElement.personalizationStep >= 2) {
                secureElement.cardletPersonalized = true;
                return Response.empty(204);
            }
            return Response.json(200, Json.obj("deviceTask", Json.raw(Json.obj("taskInformation", Json.raw(task(Json.string(information, "id"),
                    "CARDLET_PERSONALIZATION", secureElement.personalizationStep + 1))))));
        }));

        stub.route("POST", "/mdm/v1/tees/eligibility", r -> withUser(r, u -> {
            final String teeId = Json.string(unwrap(r.body, "checkTEEEligibility"), "teeId");
            if (teeId == null) {
                return Response.jsonError(400, "mdm.invalid_request", "No TEE");
            }
            tee(teeId);
            return Response.json(200, Json.obj("TEEEligibilityResult", Json.raw(Json.obj("eligibilityResult", "ELIGIBLE", "errorReason", null))));
        }));
        stub.route("POST", "/mdm/v1/tees/trustlet", r -> withUser(r, u -> {
            final Object order = unwrap(r.body, "installTrustlet");
            final String teeId = Json.string(order, "teeId");
            if (teeId == null) {
                return Response.jsonError(400, "mdm.invalid_request", "No TEE");
            }
            final Tee tee = tee(teeId);
            if (!"INITIALDEPLOYMENT".equals(Json.string(order, "deploymentKind"))) {
                tee.trustletPersonalized = false;
                tee.personalizationStep = 0;
            }
            return statusRequest(teeId, "TRUSTLET_INSTALLATION", null);
        }));
        stub.route("GET", "/mdm/v1/tees/([^/]+)/statusinformation", r -> withUser(r, u -> Response.json(200, teeStatus(tee(r.param(0))))));
        stub.route("PUT", "/mdm/v1/tees/([^/]+)/statusinformation", r -> withUser(r, u -> {
            final Tee tee = tee(r.param(0));
            final String status = r.query.get("status");
            if ("INSTALLED".equals(status)) {
                tee.trustletInstalled = true;
            } else if ("PERSONALIZED".equals(status)) {
                tee.trustletInstalled = true;
                tee.trustletPersonalized = true;
            } else {
                return Response.jsonError(400, "mdm.invalid_status", "Unknown status " + status);
            }
            return Response.json(200, teeStatus(tee));
        }));
        stub.route("GET", "/mdm/v1/tees/([^/]+)/tasks", r -> withUser(r, u -> {
            final Tee tee = tee(r.param(0));
            final boolean open = tee.trustletInstalled && !tee.trustletPersonalized;
            return Response.json(200, Json.obj("teeTaskIds", Json.raw(Json.obj("taskId", Json.raw(open ? "[\"tee-perso-" + r.param(0) + "\"]" : "[]")))));
        }));
        stub.route("GET", "/mdm/v1/tees/([^/]+)/tasks/([^/]+)", r -> withUser(r, u -> {
            final Tee tee = tee(r.param(0));
            if (!tee.trustletInstalled || tee.trustletPersonalized || !r.param(1).equals("tee-perso-" + r.param(0))) {
                return Response.jsonError(404, "mdm.task_not_found", "Unknown task");
            }
            return Response.json(200, Json.obj("teeTask", Json.raw(Json.obj("taskInformation", Json.raw(task(r.param(1), "TRUSTLET_PERSONALISATION", 1)),
                    "teeId", r.param(0)))));
        }));
        stub.route("POST", "/mdm/v1/tees/([^/]+)/tasks", r -> withUser(r, u -> {
            final Tee tee = tee(r.param(0));
            final Object information = Json.get(unwrap(r.body, "processTeeTask"), "taskInformation");
            if (!tee.trustletInstalled || information == null) {
                return Response.jsonError(409, "mdm.invalid_state", "No personalization running");
            }
            tee.trustletPersonalized = true;
            return Response.empty(204);
        }));
    }

    private void registerTrustedDevices() {
        final String devices = "/mdm/v1/users/([^/]+)/trusteddevices";
        stub.route("GET", devices, r -> withMbbPathUser(r, u -> {
            final StringBuilder list = new StringBuilder();
            for (TrustedDevice device : trustedDevices(u)) {
                list.append(Xml.node("trustedDevice", Xml.el("primaryUserID", u.mbbUserId) + Xml.el("vin", device.vin)
                        + Xml.node("secureElement", Xml.el("id", device.secureElementId) + Xml.el("type", device.secureElementType))
                        + Xml.el("teeId", device.teeId) + Xml.el("imei", device.imei) + Xml.el("status", device.status)
                        + ("IN_REGISTRATION".equals(device.status) ? Xml.el("vTanExpirationDate", utc(new Date(device.vTanExpires))) : "")));
            }
            return Response.xml(200, Xml.node("trustedDeviceList", list.toString()));
        }));
        stub.route("POST", devices, r -> withMbbPathUser(r, u -> {
            final Element registration = Xml.parse(r.body);
            final String vin = Xml.text(registration, "vin");
            final String teeId = Xml.text(registration, "teeId");
            if (vin == null || u.vehicle(vin) == null || !u.isPrimaryUser(vin)) {
                return Response.xmlError(403, "mdm.invalid_vehicle", "Trusted devices are registered for the primary user's cars");
            }
            if (teeId == null) {
                return Response.xmlError(400, "mdm.invalid_request", "No TEE");
            }
            final Element secureElement = Xml.find(registration, "secureElement");
            final String imei = Xml.text(registration, "imei");
            trustedDevices(u).removeIf(device -> device.teeId.equals(teeId) && device.vin.equals(vin));
            final TrustedDevice device = new TrustedDevice(vin, Xml.text(secureElement, "id"), Xml.text(secureElement, "type"), teeId,
                    imei != null ? imei : "-----");
            device.vTan = issueVtan("trustedDevice", teeId, vin);
            device.vTanExpires = System.currentTimeMillis() + VTAN_MILLIS;
            trustedDevices(u).add(device);
            return Response.xml(200, Xml.node("trustedDeviceRegistrationResult", Xml.el("vtanExpirationDate", utc(new Date(device.vTanExpires)))));
        }));
        stub.route("PUT", devices + "/confirmation", r -> withMbbPathUser(r, u -> {
            final Element confirmation = Xml.parse(r.body);
            final String vin = Xml.text(confirmation, "vin");
            final String teeId = Xml.text(confirmation, "teeId");
            for (TrustedDevice device : trustedDevices(u)) {
                if (device.teeId.equals(teeId) && device.vin.equals(vin) && "IN_REGISTRATION".equals(device.status)) {
                    if (device.vTanTries >= VTAN_TRIES) {
                        device.status = "FAILED";
                        return Response.xmlError(403, "mdm.vtan.no_try_left", "No tries left");
                    }
                    if (System.currentTimeMillis() > device.vTanExpires) {
                        return Response.xmlError(403, "mdm.vtan.expired", "The vTAN has expired");
                    }
                    if (!device.vTan.equals(Xml.text(confirmation, "vTan"))) {
                        device.vTanTries++;
                        return Response.xmlError(403, device.vTanTries >= VTAN_TRIES ? "mdm.vtan.no_try_left" : "mdm.vtan.invalid",
                                "Wrong vTAN, " + (VTAN_TRIES - device.vTanTries) + " tries left");
                    }
                    device.status = "REGISTERED";
                    return Response.empty(204);
                }
            }
            return Response.xmlError(404, "mdm.device_not_found", "No registration waiting for a vTAN");
        }));
        stub.route("DELETE", devices + "/([^/]+)", r -> withMbbPathUser(r, u ->
                trustedDevices(u).removeIf(device -> device.teeId.equals(r.param(1))) ? Response.empty(204)
                        : Response.xmlError(404, "mdm.device_not_found", "Unknown trusted device")));
    }

    interface PermissionAnswer {
        Response answer(BackendState.User user, Permission permission) throws Exception;
    }

    /**
     * The permission of the path (vin, id) of the caller's car.
     */
    private Response withPermission(Request request, PermissionAnswer answer) throws Exception {
        return withUser(request, user -> {
            final Permission permission = permissions.get(request.param(1));
            if (permission == null || !permission.vin.equals(request.param(0))) {
                return Response.jsonError(404, "mobilekey.permission_not_found", "Unknown permission");
            }
            return answer.answer(user, permission);
        });
    }

    private Response withPathUser(Request request, UserAnswer answer) throws Exception {
        return withUser(request, user -> user.profileId.equals(request.param(0)) || user.mbbUserId.equals(request.param(0))
                ? answer.answer(user) : Response.jsonError(403, "forbidden", "Not your user"));
    }

    private Response withMbbPathUser(Request request, UserAnswer answer) throws Exception {
        return withUser(request, user -> user.mbbUserId.equals(request.param(0)) || user.profileId.equals(request.param(0))
                ? answer.answer(user) : Response.xmlError(403, "gw.error.authorization", "Not your user"));
    }

    private Response confirm(Permission permission) {
        final Voucher voucher = freeVoucher(permission.vin);
        if (voucher == null) {
            return Response.jsonError(409, "mobilekey.no_free_voucher", "No free voucher");
        }
        voucher.state = "Assigned";
        voucher.assigned = System.currentTimeMillis();
        permission.voucher = voucher;
        permission.confirmed = System.currentTimeMillis();
        permission.expires = permission.confirmed + YEAR_MILLIS;
        permission.setState("Confirmed");
        addActivity(permission, "PermissionGranted");
        return Response.json(200, Json.obj("permission", Json.raw(permission(permission))));
    }

    private void end(Permission permission, String reason, String activity) {
        permission.endingReason = reason;
        permission.ended = System.currentTimeMillis();
        permission.setState("Ended");
        if (permission.voucher != null && "Assigned".equals(permission.voucher.state)) {
            permission.voucher.state = "Returned";
            permission.voucher.returned = System.currentTimeMillis();
        }
        addActivity(permission, activity);
    }

    private static boolean isNutzer(Permission permission, BackendState.User user) {
        return user.profileId.equals(permission.nutzerPortalId) || user.email.equalsIgnoreCase(String.valueOf(permission.nutzerUserName));
    }

    private Permission acceptedPermission(BackendState.User user, String vin, String secureElementId) {
        for (Permission permission : permissions.values()) {
            if (permission.vin.equals(vin) && isNutzer(permission, user) && "Accepted".equals(permission.state)
                    && (secureElementId == null || secureElementId.equals(permission.secureElementId))) {
                return permission;
            }
        }
        return null;
    }

    private List<Voucher> vouchers(String vin) {
        return vouchers.computeIfAbsent(vin, k -> {
            final List<Voucher> list = new CopyOnWriteArrayList<>();
            for (int i = 0; i < state().findVehicle(vin).keyVouchers; i++) {
                list.add(new Voucher(vin));
            }
            return list;
        });
    }

    private Voucher freeVoucher(String vin) {
        for (Voucher voucher : vouchers(vin)) {
            if ("Free".equals(voucher.state) && voucher.expires > System.currentTimeMillis()) {
                return voucher;
            }
        }
        return null;
    }

    private List<String> activities(BackendState.User user) {
        return activities.computeIfAbsent(user.profileId, k -> new CopyOnWriteArrayList<>());
    }

    /**
     * The activity goes into the history of the granting and of the holding user.
     */
    private void addActivity(Permission permission, String type) {
        final String activity = Json.obj("id", UUID.randomUUID().toString(), "vin", permission.vin, "permissionId", permission.id,
                "secureElementId", permission.secureElementId, "mkNutzerPortalId", permission.nutzerPortalId,
                "mkNutzerUserName", permission.nutzerUserName, "frontendAlias", permission.alias, "timestamp", utcNow(),
                "expirationTimestamp", time(permission.expires), "activityType", type);
        activities(permission.verwalter).add(0, activity);
        final BackendState.User nutzer = permission.nutzerPortalId != null ? state().findUserByProfileId(permission.nutzerPortalId)
                : state().findUser(permission.nutzerUserName);
        if (nutzer != null && nutzer != permission.verwalter) {
            activities(nutzer).add(0, activity);
        }
    }

    private List<TrustedDevice> trustedDevices(BackendState.User user) {
        return trustedDevices.computeIfAbsent(user.mbbUserId, k -> new CopyOnWriteArrayList<>());
    }

    private String issueVtan(String kind, String id, String vin) {
        final String vTan = String.format("%06d", random.nextInt(1000000));
        issuedVtans.add(Json.obj("kind", kind, "id", id, "vin", vin, "vTan", vTan, "issued", utcNow()));
        shownVtans.put(vin, vTan);
        return vTan;
    }

    private Response statusRequest(String deviceId, String type, Runnable effect) {
        final BackendState.Job job = state().startJob(deviceId, type, false, effect);
        requestTypes.put(job.id, type);
        return Response.json(202, Json.obj("statusRequest", Json.raw(Json.obj("id", job.id))));
    }

    private SecureElement secureElement(String seId) {
        return secureElements.computeIfAbsent(seId, k -> new SecureElement());
    }

    private Tee tee(String teeId) {
        return tees.computeIfAbsent(teeId, k -> new Tee());
    }

    private static String teeStatus(Tee tee) {
        return Json.obj("statusInformation", Json.raw(Json.obj("statusInfoItem", Json.raw("[" + Json.obj("eligibilityStatus", "ELIGIBLE",
                "trustletInstalled", tee.trustletInstalled, "trustletPersonalized", tee.trustletPersonalized, "failureReason", null) + "]"))));
    }

    /**
     * One personalization step: a SELECT and a STORE DATA APDU for the applet.
     */
    private static String task(String id, String type, int step) {
        final Base64.Encoder encoder = Base64.getEncoder();
        final List<Object> apdus = new ArrayList<>();
        apdus.add(encoder.encodeToString(new byte[]{0x00, (byte) 0xA4, 0x04, 0x00, 0x08, (byte) 0xA0, 0x00, 0x00, 0x01, 0x51, 0x00, 0x00, 0x00}));
        apdus.add(encoder.encodeToString(new byte[]{(byte) 0x80, (byte) 0xE2, (byte) (step == 2 ? 0x80 : 0x00), (byte) step, 0x02, 0x01, (byte) step}));
        return Json.obj("id", id, "type", type, "sequenceStep", step, "dataList", Json.raw(Json.obj("data", Json.raw(Json.arr(apdus)))));
    }

    private static String permission(Permission p) {
        return Json.obj("id", p.id, "timestampStateChanged", utc(new Date(p.stateChanged)), "vin", p.vin, "state", p.state,
                "mkVerwalterUserName", p.verwalter.email, "endingReason", p.endingReason, "mkNutzerUserName", p.nutzerUserName,
                "frontendAlias", p.alias, "vTanExpirationTimestamp", time(p.vTanExpires), "expirationTimestamp", time(p.expires),
                "mkVerwalterPortalId", p.verwalter.profileId, "mkNutzerPortalId", p.nutzerPortalId);
    }

    private static String element(Permission p) {
        return Json.obj("permissionId", p.id, "vin", p.vin, "secureElementId", p.secureElementId,
                "mkNutzerPortalId", p.nutzerPortalId, "mkNutzerUserName", p.nutzerUserName,
                "mkVerwalterPortalId", p.verwalter.profileId, "mkVerwalterUserName", p.verwalter.email,
                "frontendAlias", p.alias, "state", p.state, "endingReason", p.endingReason, "installationState", p.installationState,
                "removalState", p.removalState, "vTanExpirationTimestamp", time(p.vTanExpires), "expirationTimestamp", time(p.expires),
                "timestampStateChanged", utc(new Date(p.stateChanged)), "timestampCreated", utc(new Date(p.created)),
                "timestampConfirmed", time(p.confirmed), "timestampAccepted", time(p.accepted), "timestampEnded", time(p.ended),
                "timestampInstalled", time(p.installed));
    }

    private static String time(long millis) {
        return millis > 0 ? utc(new Date(millis)) : null;
    }

    /**
     * The object of a JSON body, the member under the root name when the body is wrapped in it.
     */
    private static Object unwrap(String body, String root) {
        final Map<String, Object> parsed = Json.parseObject(body);
        return parsed.size() == 1 && parsed.containsKey(root) ? parsed.get(root) : parsed;
    }

    private static List<Object> rawList(List<String> json) {
        final List<Object> raw = new ArrayList<>();
        for (String value : json) {
            raw.add(Json.raw(value));
        }
        return raw;
    }
}
