// Stand-in for the MBB user-management vehicle list and operation lists (replaces the remote vehicle services): answers from the stand-in's vehicles.
package backendstub;

import backendstub.BackendStub.Request;
import backendstub.BackendStub.Response;

/**
 * A user's vehicles (MBB access token):
 * GET /usermanagement/users/v1/users/{mbbUserId}/vehicles (VIN list),
 * GET /usermanagement/users/v1/users/{mbbUserId}/vehicles/{vin} (metadata),
 * GET /rolesrights/operationlist/v1/users/{mbbUserId}/vehicles/{vin} (operation list),
 * DELETE /usermanagement/users/v1/users/{mbbUserId}/vehicles/{vin}.
 */
final class VehicleListHandlers {

    private final BackendStub stub;

    VehicleListHandlers(BackendStub stub) {
        this.stub = stub;
    }

    void register() {
        stub.route("GET", "/usermanagement/users/v1/users/([^/]+)/vehicles", r -> withUser(r, u -> {
            final StringBuilder sb = new StringBuilder();
            synchronized (u.vehicles) {
                for (BackendState.Vehicle vehicle : u.vehicles) {
                    sb.append(Xml.el("vehicle", vehicle.vin));
                }
            }
            return Response.xml(200, Xml.node("userVehicles", sb.toString()));
        }));
        stub.route("GET", "/usermanagement/users/v1/users/([^/]+)/vehicles/([^/]+)", r -> withVehicle(r, (u, v) ->
                Response.xml(200, Xml.node("vehicleMetadata",
                        Xml.el("vin", v.vin)
                                + Xml.node("carportData", Xml.el("countryCode", v.country) + Xml.el("modelCode", v.modelCode)
                                + Xml.el("modelName", v.modelName) + Xml.el("modelYear", v.modelYear))
                                + "<vehicleDevices/>"
                                + Xml.el("country", v.country)
                                + Xml.el("brand", v.brand)
                                + Xml.el("isConnect", v.connected)))));
        stub.route("DELETE", "/usermanagement/users/v1/users/([^/]+)/vehicles/([^/]+)", r -> withVehicle(r, (u, v) -> {
            synchronized (u.vehicles) {
                u.vehicles.remove(v);
            }
            return Response.empty(204);
        }));
        stub.route("GET", "/rolesrights/operationlist/v1/users/([^/]+)/vehicles/([^/]+)", r -> withVehicle(r, (u, v) -> {
            final StringBuilder services = new StringBuilder();
            for (String serviceId : v.services) {
                services.append("<serviceInfo serviceId=\"").append(Xml.esc(serviceId)).append("\"><serviceStatus status=\"Enabled\"/></serviceInfo>");
            }
            return Response.xml(200, "<operationList vin=\"" + Xml.esc(v.vin) + "\" role=\"" + Xml.esc(v.role)
                    + "\" userId=\"" + Xml.esc(u.mbbUserId) + "\" securityLevel=\"HG_2a\">" + services + "</operationList>");
        }));
    }

    interface UserAnswer {
        Response answer(BackendState.User user) throws Exception;
    }

    interface VehicleAnswer {
        Response answer(BackendState.User user, BackendState.Vehicle vehicle) throws Exception;
    }

    /**
     * The MBB token's user, which must be the user of the path.
     */
    Response withUser(Request request, UserAnswer answer) throws Exception {
        final BackendState.Token token = stub.state().findToken(request.bearerToken(), "mbb-access");
        if (token == null) {
            return Response.xmlError(401, "gw.error.authentication", "Missing or invalid access token");
        }
        if (!token.user.mbbUserId.equals(request.param(0))) {
            return Response.xmlError(403, "gw.error.authorization", "Not your user");
        }
        return answer.answer(token.user);
    }

    Response withVehicle(Request request, VehicleAnswer answer) throws Exception {
        return withUser(request, user -> {
            final BackendState.Vehicle vehicle = user.vehicle(request.param(1));
            if (vehicle == null) {
                return Response.xmlError(404, "mbbc.rolesandrights.vehicleNotFound", "Unknown vehicle");
            }
            return answer.answer(user, vehicle);
        });
    }
}
