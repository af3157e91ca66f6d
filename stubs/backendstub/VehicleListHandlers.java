// Stand-in for the MBB user-management vehicle list and operation lists (replaces the remote vehicle services): answers from the stand-in's vehicles.
package backendstub;

import backendstub.BackendStub.Request;
import backendstub.BackendStub.Response;

/**
 * A user's vehicles (MBB access token):
 * GET /usermanagement/users/v1/users/{mbbUserId}/vehicles (VIN list),
 * GET /usermanagement/users/v1/users/{mbbUserId}/vehicles/{vin} (metadata),
 * GET /rolesrights/operationlist/v1/users/{mbbUserId}/vehicles/{vin} (operation list with the
 * user's role, the services and their operations, parameters and licences; a car the user has
 * allocated and not yet proven to own is listed with every service disabled, primaryUserNotVerified),
 * DELETE /usermanagement/users/v1/users/{mbbUserId}/vehicles/{vin} (the car leaves the list).
 */
final class VehicleListHandlers extends AreaHandlers {

    VehicleListHandlers(BackendStub stub) {
        super(stub);
    }

    @Override
    void register() {
        stub.route("GET", "/usermanagement/users/v1/users/([^/]+)/vehicles", r -> withPathUser(r, u -> {
            final StringBuilder sb = new StringBuilder();
            for (BackendState.Vehicle vehicle : u.vehicles()) {
                sb.append(Xml.el("vehicle", vehicle.vin));
            }
            for (BackendState.Vehicle vehicle : state().pendingVehicles(u)) {
                sb.append(Xml.el("vehicle", vehicle.vin));
            }
            return Response.xml(200, Xml.node("userVehicles", sb.toString()));
        }));
        stub.route("GET", "/usermanagement/users/v1/users/([^/]+)/vehicles/([^/]+)", r -> withPathVehicle(r, (u, v) ->
                Response.xml(200, Xml.node("vehicleDataDetail",
                        Xml.el("vin", v.vin)
                                + Xml.node("carportData", Xml.el("countryCode", v.country) + Xml.el("modelCode", v.modelCode)
                                + Xml.el("modelName", v.modelName) + Xml.el("modelYear", v.modelYear))
                                + "<vehicleDevices/>"
                                + Xml.el("country", v.country)
                                + Xml.el("brand", v.brand)
                                + Xml.el("isConnect", v.connected)))));
        stub.route("DELETE", "/usermanagement/users/v1/users/([^/]+)/vehicles/([^/]+)", r -> withPathVehicle(r, (u, v) -> {
            state().unenroll(u, v);
            return Response.empty(204);
        }));
        stub.route("GET", "/rolesrights/operationlist/v1/users/([^/]+)/vehicles/([^/]+)", r -> withPathVehicle(r, (u, v) ->
                Response.xml(200, operationList(u, v))));
    }

    static String operationList(BackendState.User user, BackendState.Vehicle vehicle) {
        final boolean pending = user.vehicle(vehicle.vin) == null;
        final StringBuilder services = new StringBuilder();
        for (BackendState.ServiceSpec service : vehicle.services) {
            services.append("<serviceInfo serviceId=\"").append(Xml.esc(service.id)).append("\">")
                    .append(pending ? "<serviceStatus status=\"Disabled\"><reason>primaryUserNotVerified</reason></serviceStatus>"
                            : "<serviceStatus status=\"" + Xml.esc(service.status) + "\"/>");
            if (service.licenseRequired) {
                services.append(Xml.el("licenseRequired", true));
                if (service.licenseStatus != null) {
                    services.append("<cumulatedLicense status=\"").append(Xml.esc(service.licenseStatus)).append("\"/>");
                }
            }
            if (!service.parameters.isEmpty()) {
                services.append("<parameters>");
                for (java.util.Map.Entry<String, String> parameter : service.parameters.entrySet()) {
                    services.append("<parameter name=\"").append(Xml.esc(parameter.getKey())).append("\">")
                            .append(Xml.esc(parameter.getValue())).append("</parameter>");
                }
                services.append("</parameters>");
            }
            for (BackendState.OperationSpec operation : service.operations) {
                services.append("<operation id=\"").append(Xml.esc(operation.id)).append("\">")
                        .append(operation.externalAuthentication != null ? Xml.el("extAuth", operation.externalAuthentication) : "")
                        .append(Xml.el("requiredSecurityLevel", operation.securityLevel))
                        .append(Xml.el("requiredUserRole", operation.userRole))
                        .append("</operation>");
            }
            services.append("</serviceInfo>");
        }
        return "<operationList vin=\"" + Xml.esc(vehicle.vin) + "\" role=\"" + Xml.esc(user.role(vehicle.vin))
                + "\" userId=\"" + Xml.esc(user.mbbUserId) + "\" securityLevel=\"" + Xml.esc(vehicle.status.getOrDefault("securityLevel", "HG_2a")) + "\">" + ("true".equals(vehicle.status.get("garage")) ? "<vehicleLifeCycleStatus garage=\"true\"/>" : "") + services + "</operationList>";
    }

    /**
     * The MBB token's user, which must be the user of the path.
     */
    private Response withPathUser(Request request, UserAnswer answer) throws Exception {
        final BackendState.Token token = state().findToken(request.bearerToken(), "mbb-access");
        if (token == null) {
            return Response.xmlError(401, "gw.error.authentication", "Missing or invalid access token");
        }
        if (!token.user.mbbUserId.equals(request.param(0))) {
            return Response.xmlError(403, "gw.error.authorization", "Not your user");
        }
        return answer.answer(token.user);
    }

    /**
     * The car of the path in the user's list, also one the user has allocated and not yet proven
     * to own.
     */
    private Response withPathVehicle(Request request, VehicleAnswer answer) throws Exception {
        return withPathUser(request, user -> {
            final BackendState.Vehicle known = state().findVehicle(request.param(1));
            final BackendState.Vehicle vehicle = known != null && known.pendingUser == user ? known : user.vehicle(request.param(1));
            if (vehicle == null) {
                return Response.xmlError(404, "mbbc.rolesandrights.vehicleNotFound", "Unknown vehicle");
            }
            return answer.answer(user, vehicle);
        });
    }
}
