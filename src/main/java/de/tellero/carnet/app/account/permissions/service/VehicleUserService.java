/*
 * Loads the user list of one vehicle. It builds the token request, runs the Retrofit call through
 * the inherited executeCall, and maps each response outcome to a VehicleUserList. Failed responses
 * are not returned as null. They come back as an empty list flagged with either a network error or
 * a generic error.
 */
package de.tellero.carnet.app.account.permissions.service;

import de.tellero.carnet.app.account.authorization.token.IdentityToken;
import de.tellero.carnet.app.account.permissions.model.VehicleUserList;
import de.tellero.carnet.app.backend.JsonBackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;

public class VehicleUserService extends JsonBackendService {

    private final VehicleUserRestApi vehicleUserRestApi;

    public VehicleUserService(VehicleUserRestApi vehicleUserRestApi, CancelJobsContext cancelJobsContext) {
        super(cancelJobsContext);
        this.vehicleUserRestApi = vehicleUserRestApi;
    }

    public VehicleUserList loadVehicleUserList(VehicleMetadata vehicleMetadata, IdentityToken identityToken){
        // A null token produces a request with an empty token string rather than a null field.
        String identityTokenValue = "";
        if (identityToken != null){
            identityTokenValue = identityToken.identityTokenString;
        }
        GetVehicleUserListRequest getVehicleUserListRequest = new GetVehicleUserListRequest(identityTokenValue);

        // vehicleMetadata must be non-null, because its VIN is read without a check.
        BaseBackendResponse<VehicleUserList> response = executeCall(vehicleUserRestApi.getVehicleUsers(vehicleMetadata.getVin(), getVehicleUserListRequest));

        if (response.isSuccessful()) {
            // A successful response with no content maps to a fresh list with no error flags, so
            // callers never receive a null body on this path.
            if (response.isEmpty()) {
                return new VehicleUserList();
            } else {
                return response.body();
            }
        } else {
            VehicleUserList vehicleUserList = new VehicleUserList();
            // Network failures are flagged separately; any other unsuccessful response ends in
            // setGenericError.
            if (response.isNetworkError()) {
                vehicleUserList.setNetworkError();
            } else {
                vehicleUserList.setGenericError();
            }
            return vehicleUserList;
        }
    }
}
