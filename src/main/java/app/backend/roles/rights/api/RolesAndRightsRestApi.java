package app.backend.roles.rights.api;

import de.tellero.carnet.app.security.spin.model.SecurityPinAuthenticationInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Roles and rights API of the Mod2 backend: the security PIN challenge of a user (JSON, wrapped in
 * "securityPinAuthInfo").
 */
public interface RolesAndRightsRestApi {

    @GET("/rolesrights/authorization/v2/users/{userId}/securitypin/challenge")
    Call<SecurityPinAuthenticationInfo> getSecurityPinAuthInfo(@Path("userId") String userId);
}
