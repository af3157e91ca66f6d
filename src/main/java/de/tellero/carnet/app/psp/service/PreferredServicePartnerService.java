/*
 * Runs blocking requests against the preferred-service-partner API and turns every outcome into a
 * model object. Each method first fetches an identity-provider access token; if that throws, no
 * request is sent and an empty list flagged with an auth error is returned. Responses pass through
 * call, which wraps the Retrofit response and turns exceptions into empty responses, marking those
 * whose body could not be mapped. Failures come back as a PreferredServicePartnerList with a
 * network or generic error flag, even from storePSP, whose declared type is ModelBase.
 */
package de.tellero.carnet.app.psp.service;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.account.authorization.AuthorizationService;
import de.tellero.carnet.app.account.authorization.token.AccessToken;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.backend.model.ErrorBackendResponse;
import de.tellero.carnet.app.backend.model.JsonBackendResponse;
import de.tellero.carnet.app.psp.model.PreferredServicePartner;
import de.tellero.carnet.app.psp.model.PreferredServicePartnerList;
import de.tellero.carnet.app.psp.model.SaveServicePartnerDataModel;
import de.tellero.carnet.app.utils.L;

import de.tellero.carnet.app.backend.BackendCallback;
import de.tellero.carnet.app.backend.AccessTokenException;

import retrofit2.Call;
import retrofit2.Response;

import de.tellero.carnet.app.backend.model.ModelBase;

import java.net.HttpURLConnection;

public final class PreferredServicePartnerService {

    private PreferredServicePartnerRestApi preferredServicePartnerRestApi;

    private AuthorizationService authorizationService;

    public PreferredServicePartnerService(PreferredServicePartnerRestApi pspApi,
                                          AuthorizationService authorizationService) {
        this.preferredServicePartnerRestApi = pspApi;
        this.authorizationService = authorizationService;
    }

    /**
     * Returns the partner stored for the user and vehicle as a one-entry list; the callback, if
     * given, hears only of failures. On failure, a network error sets the network flag. A 404 that
     * is not a mapping error means no partner is stored and yields an empty list with no flag.
     * Every other failure gets the generic flag.
     */
    public final PreferredServicePartnerList requestPreferredServicePartnerForId(String profileId, String vin, BackendCallback callback) {
        AccessToken accessToken = null;
        try {
            accessToken = this.authorizationService.getAccessTokenForIdentityProvider();
        } catch (AccessTokenException e) {
            // Without a token no request is sent; the callback is told as for any failure.
            if (callback != null) {
                callback.onFailure(new ErrorBackendResponse<PreferredServicePartner>(e.getAuthError()));
            }
            return createAuthErrorList(e);
        }
        PreferredServicePartnerList apiPSPList = new PreferredServicePartnerList();
        // call catches every Exception and returns a response instead, so the code below always
        // has a response to test.
        BaseBackendResponse<PreferredServicePartner> response = call(preferredServicePartnerRestApi.getServicePartnersById(accessToken.asAuthorizationHeader(), profileId, vin));
        // A successful response with an empty body counts as a failure.
        if(response.isSuccessful() && !response.isEmpty()) {
            apiPSPList.addToList(response.body());
            return apiPSPList;
        } else {
            if(callback != null) {
                callback.onFailure(response);
            }

            // A mapping error skips both checks below and always ends with the generic flag.
            if(!response.isMappingError()) {
                if(response.isNetworkError()) {
                    apiPSPList.setNetworkError();
                    return apiPSPList;
                }

                // no service partner stored yet
                if(response.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                    return apiPSPList;
                }
            }

            apiPSPList.setGenericError();
            return apiPSPList;
        }
    }

    /**
     * Stores pspId, with spType as the preferred contact channel, for the user and vehicle. On
     * success the response body is returned. Otherwise the result is a PreferredServicePartnerList
     * carrying an auth, network or generic error flag, so callers tell failure from the returned
     * object's type or flags.
     */
    public final ModelBase storePSP(String profileId, String vinNr, String pspId, String spType) {
        AccessToken accessToken = null;
        try {
            accessToken = this.authorizationService.getAccessTokenForIdentityProvider();
        } catch (AccessTokenException e) {
            return createAuthErrorList(e);
        }
        SaveServicePartnerDataModel model = new SaveServicePartnerDataModel();
        model.setId(pspId);
        model.setPreferredContactChannel(spType);

        BaseBackendResponse<ModelBase> response = call(preferredServicePartnerRestApi.storeServicePartner(accessToken.asAuthorizationHeader(), vinNr, profileId, model));
        if(response.isSuccessful() && !response.isEmpty()) {
            return response.body();
        } else {
            PreferredServicePartnerList apiPSPList = new PreferredServicePartnerList();
            // Only a response that is not a mapping error and reports a network error sets the
            // network flag; every other failure sets the generic flag.
            if(!response.isMappingError() && response.isNetworkError()) {
                apiPSPList.setNetworkError();
            } else {
                apiPSPList.setGenericError();
            }

            return apiPSPList;
        }
    }

    /**
     * Searches partners around latlng, sending radius as the distance query parameter. Success
     * returns the backend list as is; failures are handled as in storePSP, with no 404 case and no
     * callback.
     */
    public final PreferredServicePartnerList requestPreferredServicePartnerLatLng(String countryCode, LatLng latlng, double radius) {
        AccessToken accessToken = null;
        try {
            accessToken = this.authorizationService.getAccessTokenForIdentityProvider();
        } catch (AccessTokenException e) {
            return createAuthErrorList(e);
        }
        BaseBackendResponse<PreferredServicePartnerList> response = call(preferredServicePartnerRestApi.getServicePartnersLatLng(accessToken.asAuthorizationHeader(), latlng.latitude, latlng.longitude, countryCode, radius));
        if(response.isSuccessful() && !response.isEmpty()) {
            return response.body();
        } else {
            PreferredServicePartnerList apiPSPList = new PreferredServicePartnerList();
            if(!response.isMappingError() && response.isNetworkError()) {
                apiPSPList.setNetworkError();
            } else {
                apiPSPList.setGenericError();
            }

            return apiPSPList;
        }
    }

    /**
     * The result of a request that could not be sent for want of an access token.
     */
    private static PreferredServicePartnerList createAuthErrorList(AccessTokenException e) {
        // Used by all three request methods. The list holds no partners, only the auth flag, which
        // is how callers tell it apart from the unflagged empty result of a 404.
        L.w("No access token for the service partner request: %s", e.getAuthError());
        PreferredServicePartnerList apiPSPList = new PreferredServicePartnerList();
        apiPSPList.setAuthError();
        return apiPSPList;
    }

    /**
     * Executes the call synchronously on the current thread. The JsonMappingException catch must
     * come before the general one because it is a subclass of Exception, and Java rejects a catch
     * that an earlier one already covers. Any other exception gives an empty response without the
     * mapping mark.
     */
    private static <T> BaseBackendResponse<T> call(Call<T> call) {
        try {
            return  new JsonBackendResponse(call.execute());
        } catch (JsonMappingException backendResponse) {
            L.e(backendResponse, "Mapping error, response seems to be invalid", new Object[0]);
            JsonBackendResponse backendResponse1 = new JsonBackendResponse((Response)null);
            // The request methods test this mark through isMappingError to choose the generic
            // flag.
            backendResponse1.markAsMappingError();
            return backendResponse1;
        } catch (Exception e) {
            L.e(e, "Network error", new Object[0]);
            return new JsonBackendResponse((Response)null);
        }
    }
}
