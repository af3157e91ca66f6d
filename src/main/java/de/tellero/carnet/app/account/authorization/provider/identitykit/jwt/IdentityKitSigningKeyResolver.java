/*
 * Looks up the RSA public key that verifies a JWT, given its key id and the stage. For each lookup
 * it builds a Retrofit client against the stage's authorization base URL, using the injected HTTP
 * client and Jackson mapper. It fetches the key set and searches it for the matching id. A request
 * exception, an unsuccessful response, an empty body or an unknown id is logged and yields null
 * rather than an exception; only errors from building the key itself propagate.
 */
package de.tellero.carnet.app.account.authorization.provider.identitykit.jwt;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.tellero.carnet.app.account.authorization.provider.identitykit.IdentityKitConfiguration;
import de.tellero.carnet.app.account.authorization.provider.identitykit.IdentityKitRestApi;
import de.tellero.carnet.app.backend.model.XmlBackendResponse;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.utils.L;

import java.security.Key;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class IdentityKitSigningKeyResolver {

    private final OkHttpClient unauthorizedRetrofitClient;
    private final ObjectMapper objectMapper;

    public IdentityKitSigningKeyResolver(OkHttpClient unauthorizedRetrofitClient, ObjectMapper objectMapper) {
        this.unauthorizedRetrofitClient = unauthorizedRetrofitClient;
        this.objectMapper = objectMapper;
    }

    /**
     * Returns null when no key can be produced, so callers must treat null as no verification key.
     * A new Retrofit instance is created on every call, so nothing is kept between lookups.
     */
    public Key resolveSigningKey(String keyId, Stage stage) throws Exception {
        IdentityKitRestApi identityKitRestApi = createRestApiForStage(stage);
        XmlBackendResponse<JwtPublicKeys> backendResponse = call(identityKitRestApi.fetchJwtPublicKeys());
        if (backendResponse.isSuccessful()) {
            return findPublicKeyWithId(backendResponse.body(), keyId);
        }

        L.e("Could not load public keys from identity kit endpoind.");
        return null;
    }

    /**
     * A null body and a missing id both return null after logging. The key is built only for the
     * matched entry, so KeyFactory errors reach the caller as exceptions.
     */
    private Key findPublicKeyWithId(JwtPublicKeys publicKeys, String keyId) throws Exception {
        if (publicKeys == null) {
            L.e("Public keys response body is null.");
            return null;
        }
        JwtPublicKey jwtPublicKey = publicKeys.findKey(keyId);
        if (jwtPublicKey == null) {
            L.e("Public key with id %s not found in response.", keyId);
            return null;
        }
        return jwtPublicKey.getPublicKey();
    }

    private IdentityKitRestApi createRestApiForStage(Stage stage) {
        String baseUrl = IdentityKitConfiguration.getAuthorizationBaseUrlForStage(stage);
        Retrofit retrofit = new Retrofit.Builder()
            .client(unauthorizedRetrofitClient)
            .baseUrl(baseUrl)
            .addConverterFactory(JacksonConverterFactory.create(objectMapper))
            .build();
        return retrofit.create(IdentityKitRestApi.class);
    }

    /**
     * Network or conversion exceptions never escape: they are logged, and a wrapper built from a
     * null response is returned instead.
     */
    private <T> XmlBackendResponse<T> call(Call<T> call) {
        try {
            Response<T> response = call.execute();
            return new XmlBackendResponse<>(response);
        } catch (Exception e) {
            L.e(e, "Error executing backend request");
            return new XmlBackendResponse<>(null);
        }
    }
}
