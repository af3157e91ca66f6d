/*
 * Builds E2eData records that describe the outcome of backend calls for the PSO and DKY services.
 * Each public builder sets the service, action and state code. putE2eCommonData then adds the
 * active vehicle's VIN, a UTC event time, the user id and type, and the deduplicated brand list,
 * plus a tracking id from the response headers when a response is given. The DKY builders call
 * setIdData last, after any header-based tracking id has been set. State codes come from the HTTP
 * status and, for DKY, also from the action and use case.
 */
package de.tellero.carnet.app.utils;

import android.text.TextUtils;

import de.tellero.carnet.app.ModApp;
import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.account.profile.provider.weprofile.WeProfileUserProfile;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.evreza.diagnosis.ActionName;
import de.tellero.carnet.app.evreza.diagnosis.UseCase;
import de.tellero.carnet.app.evreza.manager.EvreZaManager3;
import de.tellero.carnet.app.evreza.manager.EvreZaManager4;
import de.tellero.carnet.app.e2e.model.E2eData;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class E2eUtils {

    /**
     * Used with DateTime.now in UTC, so the literal 'Z' matches the zone the time is actually
     * produced in.
     */
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * PSO records get a fresh random UUID as trace id and no secure element or TEE data;
     * backendResponse must be non-null because the state code is read from it.
     */
    public static E2eData getE2eDataForPSO(String actionName, BaseBackendResponse backendResponse, User user) {
        E2eData e2eData = new E2eData();

        e2eData.setService(E2eData.Service.PSO);
        e2eData.setActionName(actionName);
        e2eData.setStateCode(getStateCodeFromPSOResponse(backendResponse));
        e2eData.setTraceId(UUID.randomUUID().toString());

        putE2eCommonData(e2eData, backendResponse, user);

        return e2eData;
    }

    /**
     * Variant for callers that already know the state code; with no response, putE2eCommonData
     * reads no tracking id from headers.
     */
    public static E2eData getE2eDataForDKY(UseCase useCase, ActionName actionName, String stateCode,
                                           String traceId, User user) {
        E2eData e2eData = new E2eData();

        e2eData.setService(E2eData.Service.DKY);
        e2eData.setUseCase(useCase.getUseCaseName());
        e2eData.setActionName(actionName.getActionName());
        e2eData.setStateCode(stateCode);

        putE2eCommonData(e2eData, null, user);

        setIdData(e2eData, traceId);
        return e2eData;
    }

    /**
     * Variant that derives the state code from the response status, so backendResponse must be
     * non-null here.
     */
    public static E2eData getE2eDataForDKY(UseCase useCase, ActionName actionName, String traceId,
                                           BaseBackendResponse backendResponse, User user) {
        E2eData e2eData = new E2eData();

        e2eData.setService(E2eData.Service.DKY);
        e2eData.setUseCase(useCase.getUseCaseName());
        e2eData.setActionName(actionName.getActionName());
        e2eData.setStateCode(E2eUtils.getStateCodeFromDKYResponse(backendResponse, useCase, actionName));

        putE2eCommonData(e2eData, backendResponse, user);

        setIdData(e2eData, traceId);
        return e2eData;
    }

    /**
     * Appends the secure element serial to the trace id when one exists, e.g. trace 't1' and
     * serial 'S9' give 't1_S9'; a null or empty serial leaves the trace id unchanged.
     */
    private static void setIdData(E2eData e2eData, String traceId) {
        final EvreZaManager3 evreZaHandler = EvreZaManager4.getInstance(ModApp.getAppContext());
        String seSerial = evreZaHandler.getSecureElementSerial();
        e2eData.setTraceId(!TextUtils.isEmpty(seSerial) ? traceId + "_" + seSerial : traceId);
        // Called after putE2eCommonData in both DKY builders, so it runs after any tracking id
        // already taken from the response headers.
        e2eData.modifyTrackingId(evreZaHandler.getTeeId());
    }

    /**
     * Requires a user with a profile and an active vehicle; backendResponse may be null, in which
     * case no tracking id is set here.
     */
    private static void putE2eCommonData(E2eData e2eData, BaseBackendResponse backendResponse, User user) {
        UserProfile userProfile = user.getUserProfile();

        e2eData.setVin(user.getActiveVehicleMetadata().getVin());
        e2eData.setEventTime(DateTime.now(DateTimeZone.UTC).toString(DATE_TIME_PATTERN));
        e2eData.setUserId(userProfile.getProfileId());
        // Profiles of type WeProfileUserProfile are reported as VW_ID, and every other profile
        // type as VW_Profile.
        e2eData.setUserIdType(userProfile instanceof WeProfileUserProfile ?
                E2eData.UserIdType.VW_ID : E2eData.UserIdType.VW_Profile);
        e2eData.setBrand(getBrandForAllVehicles(user));

        if (backendResponse != null) {
            e2eData.setTrackingId(backendResponse.getHeaders().get("X-FS-Tracking-ID"));
        }
    }

    /**
     * Collects the mapped brand of every vehicle, e.g. brands 'vw', 'VW' and an unmapped one give
     * [V, V], which is deduplicated to [V]. If the user has no vehicles, or no brand maps, the
     * result falls back to the single default Brand.V and an error is logged.
     */
    private static List<String> getBrandForAllVehicles(User user) {
        List<String> brands = new ArrayList<>();
        if (user.hasVehicles()) {
            Iterator<VehicleMetadata> iterator = user.getUserVehicles().getVehicles().iterator();
            while (iterator.hasNext()) {
                VehicleMetadata vehicle = iterator.next();
                if (!TextUtils.isEmpty(vehicle.getBrand())) {
                    String brand = mapBrand(vehicle.getBrand());
                    if (brand != null) {
                        brands.add(brand);
                    }
                }
            }
            if (brands.isEmpty()) {
                brands.add(E2eData.Brand.V.name());
                L.e("No brand set for known vehicles!");
            } else {
                return getFilteredBrands(brands);
            }
        } else {
            L.e("No known vehicles! Setting default brand.");
            brands.add(E2eData.Brand.V.name());
        }
        return brands;
    }

    /**
     * Duplicates are removed through a HashSet, so the returned order need not follow the order of
     * the vehicles.
     */
    private static List<String> getFilteredBrands(List<String> brands) {
        Set<String> uniqueBrands = new HashSet<>(brands);
        return new ArrayList<>(uniqueBrands);
    }

    /**
     * Matching is case-insensitive because the brand is upper-cased first; any other brand returns
     * null and the caller skips it.
     */
    private static String mapBrand(String brand) {
        switch (brand.toUpperCase()) {
            case "VW":
                return E2eData.Brand.V.name();
            case "VWN":
                return E2eData.Brand.N.name();
        }
        return null;
    }

    /**
     * Starts from the numeric status, e.g. '200', and appends a suffix chosen by status, action
     * and use case. A status without a case, such as 503, returns the bare number.
     */
    private static String getStateCodeFromDKYResponse(BaseBackendResponse backendResponse, UseCase useCase, ActionName actionName) {
        int status = backendResponse.getResponseCode();
        String stateCode = String.valueOf(status);

        switch (status) {
            case 200:
                switch (actionName) {
                    case PERMISSION_MAPPING:
                        stateCode += "_MappingEntryWasFoundAndDelivered";
                        break;
                    case SE_TASK_LIST_GET:
                    case SE_TASK_GET:
                    case SE_PROCESS_TASK:
                    case SE_STATUS:
                    case KEY_CREATE:
                    case KEY_CONFIRM:
                        stateCode += "_Success";
                        break;
                    case SE_STATUS_REQUEST:
                        // SE_STATUS_REQUEST gives '200_Success' only for ELIGIBILITY_CHECK_SE, and
                        // '200_OK' for every other use case.
                        stateCode += useCase == UseCase.ELIGIBILITY_CHECK_SE ? "_Success" : "_OK";
                        break;
                    case TEE_STATUS:
                        // The test is inverted compared with the line above: TEE_STATUS yields
                        // '200_OK' only in TA_INSTALLATION, and '200_Success' otherwise.
                        stateCode += useCase != UseCase.TA_INSTALLATION ? "_Success" : "_OK";
                        break;
                    case TEE_TASK_LIST_GET:
                    case TEE_TASK_GET:
                        stateCode += "_Success";
                        break;
                    default:
                        stateCode += "_OK";
                        break;
                }
                break;

            case 202:
                switch (actionName) {
                    case SE_INSTALL:
                        stateCode += "_AcceptedCardletInstallation";
                        break;
                    case SE_ELIGIBILITY:
                    case TEE_ELIGIBILITY:
                        stateCode += "_Success";
                        break;
                    default:
                        stateCode += "_OK";
                        break;
                }
                break;

            case 204:
                switch (actionName) {
                    case PERMISSION_REVOKE:
                    case KEY_RETURN:
                        stateCode += "_OK";
                        break;

                    default:
                        stateCode += "_NoContent";
                        break;
                }
                break;

            case 400:
                // These two cases assign the whole code. All other actions append the backend
                // error code, e.g. 'abc' gives '400_abc', and an empty code leaves plain '400'.
                if (actionName == ActionName.PERMISSION_MAPPING) {
                    stateCode = "400_MappingEntryWasFoundAndDelivered";
                } else if (actionName == ActionName.SE_STATUS_REQUEST && useCase == UseCase.CARDLET_INSTALLATION) {
                    stateCode = "400_BadRequest";
                } else {
                    String backendErrorCode = backendResponse.getBackendErrorCode();
                    if (!TextUtils.isEmpty(backendErrorCode)) {
                        stateCode = stateCode + "_" + backendErrorCode;
                    }
                }
                break;

            case 401:
                stateCode += "_Unauthorized";
                break;

            case 403:
                stateCode += (actionName == ActionName.PERMISSION_MAPPING ? "_CurrentRequestWasNotAuthenticated" : "_Forbidden");
                break;

            case 404:
                // Defaults to '404_NotFound'; the branches below replace only the suffix,
                // depending on the action.
                String backendErrorCode = "_NotFound";

                if (actionName == ActionName.PERMISSION_REVOKE || actionName == ActionName.KEY_RETURN) {
                    backendErrorCode = "_mobilekey.bs.entitynotfound";
                } else if (actionName == ActionName.PERMISSION_MAPPING) {
                    backendErrorCode = "_MappingEntryCouldNotBeFound";
                } else if (actionName != ActionName.PERMISSION_CONFIRM_TEE) {
                    if (actionName == ActionName.TEE_STATUS && useCase != UseCase.TA_INSTALLATION) {
                        backendErrorCode = "_mbbc.mobiledevicemanagement.mobiledevice.unknown.tee.id";
                    }
                } else {
                    // the backend's own error code is reported for this action
                    String responseErrorCode = backendResponse.getBackendErrorCode();
                    // For example, a backend code 'abc' gives '404_abc', and with no code the
                    // result is just '404'.
                    backendErrorCode = TextUtils.isEmpty(responseErrorCode) ? "" : "_" + responseErrorCode;
                }
                stateCode += backendErrorCode;
                break;

            case 409:
                stateCode += "_Conflict";
                break;

            case 415:
                stateCode += "_UnsupportedMediaType";
                break;

            case 500:
                // Reuses the variable declared in the 404 case, which is in scope for the whole
                // switch block; any action not listed below keeps '_InternalServerError'.
                backendErrorCode = "_InternalServerError";
                if (actionName == ActionName.SE_INSTALL) {
                    backendErrorCode = "_mbbc.mobiledevicemanagement.mobiledevice.error";
                } else if (actionName == ActionName.SE_TASK_LIST_GET || actionName == ActionName.SE_TASK_GET ||
                        actionName == ActionName.SE_PROCESS_TASK) {
                    backendErrorCode = "_mbbc.mobiledevicemanagement.mobiledevice.internal-server-error";
                } else if (actionName == ActionName.SE_ELIGIBILITY || actionName == ActionName.TEE_ELIGIBILITY) {
                    backendErrorCode = "_mbbc.mobiledevicemanagement.mobiledevice.mobilekey.fazit.error";
                } else if (actionName == ActionName.TEE_STATUS) {
                    if (useCase != UseCase.TA_INSTALLATION) {
                        backendErrorCode = "_mbbc.mobiledevicemanagement.mobiledevice.error";
                    } else {
                        backendErrorCode = "_mbbc.mobiledevicemanagement.mobiledevice.internal-server-error";
                    }
                } else if (actionName == ActionName.TEE_TASK_LIST_GET || actionName == ActionName.TEE_TASK_GET) {
                    backendErrorCode = "_mbbc.mobiledevicemanagement.mobiledevice.internal-server-error";
                }
                stateCode += backendErrorCode;
                break;

            case 502:
                // Only KEY_CREATE and KEY_CONFIRM get a suffix; every other action yields the bare
                // '502'.
                backendErrorCode = "";
                if (actionName == ActionName.KEY_CREATE || actionName == ActionName.KEY_CONFIRM) {
                    backendErrorCode = "_mobilekey.bs.badgateway";
                }
                stateCode += backendErrorCode;
                break;

            default:
                /* nothing */
                break;
        }
        return stateCode;
    }

    /**
     * Unlike the DKY mapping, success uses a lower-case '_ok' suffix, e.g. 200 gives '200_ok',
     * while 403, 405 and 406 return the bare number.
     */
    private static String getStateCodeFromPSOResponse(BaseBackendResponse backendResponse) {
        int status = backendResponse.getResponseCode();

        switch (status) {
            case 200:
            case 204:
                return String.valueOf(status) + "_ok";
            case 403:
            case 405:
            case 406:
                return String.valueOf(status);
            default:
                // Any other status appends the backend error code, e.g. 500 with 'abc' gives
                // '500_abc'. With no code the result is 'gw.error.unknown', with no status prefix.
                String backendErrorCode = backendResponse.getBackendErrorCode();
                if (TextUtils.isEmpty(backendErrorCode)) {
                    return "gw.error.unknown";
                } else {
                    return String.valueOf(status) + "_" + backendErrorCode;
                }
        }
    }

}
