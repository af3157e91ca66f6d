/*
 * Declares the three XML GET calls that UserVehiclesService sends in order: a user's VIN list,
 * then each vehicle's metadata and its operation list. The paths are relative;
 * SessionContextInterceptor puts them under the base path configured for the endpoint.
 */
package de.tellero.carnet.app.backend;

import de.tellero.carnet.app.backend.model.UserVehicleList;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.state.vehicle.operationlist.OperationList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

/**
 * The MBB user-management calls for a user's vehicles (XML).
 */
public interface UserVehiclesRestApi {

    @GET("/usermanagement/users/v1/users/{mbbUserId}/vehicles")
    @Headers("Accept: application/xml")
    Call<UserVehicleList> getUserVehicles(@Path("mbbUserId") String mbbUserId);

    @GET("/usermanagement/users/v1/users/{mbbUserId}/vehicles/{vin}")
    @Headers("Accept: application/xml")
    Call<VehicleMetadata> getVehicleMetadata(@Path("mbbUserId") String mbbUserId, @Path("vin") String vin);

    /**
     * This path lies under rolesrights, not usermanagement, but in this service it goes to the
     * same configured endpoint as the other two.
     */
    @GET("/rolesrights/operationlist/v1/users/{mbbUserId}/vehicles/{vin}")
    @Headers("Accept: application/xml")
    Call<OperationList> getOperationList(@Path("mbbUserId") String mbbUserId, @Path("vin") String vin);
}
