/*
 * Loads a user's vehicles in steps over UserVehiclesRestApi: first the VIN list, then for each VIN
 * its metadata and operation list, which are joined into one VehicleMetadata. Every request passes
 * SessionContextInterceptor, which routes it to the MSG_URLS endpoint, and
 * AuthorizationInterceptor, which adds the default access token. The service gets a new
 * CancelJobsContext of its own, not one shared with other services.
 */
package de.tellero.carnet.app.backend;

import java.util.ArrayList;

import de.tellero.carnet.app.account.authorization.AuthorizationService;
import de.tellero.carnet.app.backend.interceptors.AuthorizationInterceptor;
import de.tellero.carnet.app.backend.interceptors.SessionContextInterceptor;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.backend.model.UserVehicleList;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.UserVehicles;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.state.vehicle.operationlist.OperationList;
import de.tellero.carnet.app.utils.L;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Loads a user's vehicles: the VIN list, then each vehicle's metadata and operation list.
 */
public class UserVehiclesService extends BackendService {

    private final UserVehiclesRestApi restApi;

    public UserVehiclesService(SessionContext sessionContext, AuthorizationService authorizationService) {
        super(new CancelJobsContext(), sessionContext);
        // Interceptors run in the order they are added, so the URL is rewritten before the
        // Authorization header is set.
        final OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new SessionContextInterceptor(sessionContext, BackendEndpoints.MSG_URLS))
                .addInterceptor(new AuthorizationInterceptor(authorizationService, AuthorizationKeys.DEFAULT))
                .build();
        // On each request SessionContextInterceptor replaces the scheme, host and port of this
        // base URL with those configured for MSG_URLS. The non-strict XML converter ignores
        // elements the model classes do not map.
        this.restApi = new Retrofit.Builder()
                .baseUrl("http://dummy")
                .client(client)
                .addConverterFactory(SimpleXmlConverterFactory.createNonStrict())
                .build()
                .create(UserVehiclesRestApi.class);
    }

    /**
     * Null when the list could not be loaded; a vehicle whose operation list cannot be loaded is
     * left out.
     */
    public UserVehicles loadUserVehicles(User user) {
        final String mbbUserId = user.getMbbUserId();
        final UserVehicles userVehicles = new UserVehicles();
        // Without an MBB user id no request is sent, and the result is an empty UserVehicles
        // rather than null.
        if (mbbUserId == null || mbbUserId.isEmpty()) {
            L.i("User has no MBB user id, so no vehicles");
            return userVehicles;
        }
        final BaseBackendResponse<UserVehicleList> listResponse = executeRequest(restApi.getUserVehicles(mbbUserId));
        if (!listResponse.isSuccessful()) {
            L.w("Could not load vehicle list: %s", listResponse);
            // An auth failure returns a UserVehicles marked invalid with the AuthError, which
            // keeps it apart from other failures such as a network error; those return null.
            if (listResponse.isAuthError()) {
                userVehicles.markInvalid(listResponse.getAuthError());
                return userVehicles;
            }
            return null;
        }
        final ArrayList<String> vins = new ArrayList<>();
        // A successful response without a body counts as a user with no vehicles: the VIN list
        // stays empty and no further request is sent.
        if (!listResponse.isEmpty()) {
            vins.addAll(listResponse.body().getVins());
        }
        // Every listed VIN is stored, including those whose metadata fails to load below, so the
        // VIN list can hold more entries than the metadata.
        userVehicles.setVehicleVins(vins);
        // Each VIN costs two requests, one after the other: with 3 VINs this method sends 1 + 3 ×
        // 2 = 7 requests when all succeed.
        for (String vin : vins) {
            final VehicleMetadata metadata = loadVehicleMetadata(mbbUserId, vin);
            if (metadata != null) {
                userVehicles.addVehicleMetadata(metadata);
            }
        }
        return userVehicles;
    }

    /**
     * Returns metadata only when both calls succeed with a body. The operation list is requested
     * only after the metadata has arrived, so a failed metadata call costs a single request.
     */
    private VehicleMetadata loadVehicleMetadata(String mbbUserId, String vin) {
        final BaseBackendResponse<VehicleMetadata> metadataResponse = executeRequest(restApi.getVehicleMetadata(mbbUserId, vin));
        if (!metadataResponse.isSuccessful() || metadataResponse.isEmpty()) {
            L.w("Could not load metadata of %s: %s", vin, metadataResponse);
            return null;
        }
        final BaseBackendResponse<OperationList> operationListResponse = executeRequest(restApi.getOperationList(mbbUserId, vin));
        if (!operationListResponse.isSuccessful() || operationListResponse.isEmpty()) {
            L.w("Could not load operation list of %s: %s", vin, operationListResponse);
            return null;
        }
        final VehicleMetadata metadata = metadataResponse.body();
        // The VIN is set from the argument and overwrites any VIN from the XML body, so the
        // metadata matches the VIN it was requested for.
        metadata.setVin(vin);
        metadata.setOperationList(operationListResponse.body());
        return metadata;
    }
}
