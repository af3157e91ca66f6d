package backend.mapping.remote.rest.service;

import de.tellero.carnet.app.evreza.model.mapping.Mapping;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Finds the user of an e-mail address (JSON {userId, email, emailVerified}); 404 when none.
 */
public interface MappingServiceRestApi {

    @GET("/mapping/v1/users")
    Call<Mapping> mapUser(@Query("email") String email);
}
